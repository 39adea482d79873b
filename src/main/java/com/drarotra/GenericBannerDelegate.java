package com.drarotra;

import android.view.View;

/**
 * Hears the events of a banner.
 */
public interface GenericBannerDelegate
{
	void banner_loaded( View banner_view );
	void banner_closed();
	void banner_failed_to_load();
	void banner_clicked();
	void banner_left_application();
}
