package com.drarotra;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The one banner layout that lies over the game's activity. Call it on the UI thread.
 */
public class AdvertisingUtilities
{
	public enum ViewPosition { Top, Bottom }

	private static RelativeLayout s_activity_layout = null;

	/**
	 * The shared layout, emptied of its views.
	 */
	public static RelativeLayout get_cleaned_activity_layout()
	{
		RelativeLayout layout = get_activity_layout();
		layout.removeAllViews();
		return layout;
	}

	/**
	 * Puts the layout over the activity's content, once.
	 */
	public static void add_layout_to_unity( RelativeLayout layout )
	{
		if ( layout.getParent() == null )
		{
			NativeUtilities.get_activity().addContentView( layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
		}
	}

	public static void set_layout_position( ViewPosition position )
	{
		int vertical = position == ViewPosition.Top ? Gravity.TOP : Gravity.BOTTOM;
		get_activity_layout().setGravity( vertical | Gravity.CENTER_HORIZONTAL );
	}

	/**
	 * Takes the view out of the shared layout.
	 */
	public static void reset_activity_layout( View view )
	{
		get_activity_layout().removeView( view );
	}

	public static void set_activity_layout_visible( boolean visible )
	{
		get_activity_layout().setVisibility( visible ? View.VISIBLE : View.GONE );
	}

	/**
	 * Made once for the game's activity.
	 */
	private static RelativeLayout get_activity_layout()
	{
		Activity activity = NativeUtilities.get_activity();
		if ( s_activity_layout == null || s_activity_layout.getContext() != activity )
		{
			s_activity_layout = new RelativeLayout( activity );
		}
		return s_activity_layout;
	}
}
