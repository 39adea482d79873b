// Stand-in for Upsight's full-screen activity: the ad service is not here. It shows no content;
// its result hands the placement tag back to the activity that started it.
package com.playhaven.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.playhaven.android.Placement;

public class FullScreen extends Activity {
  public static final String PLACEMENT_TAG = "com.playhaven.android.placement_tag";

  public static Intent createIntent(Context context, Placement placement) {
    return new Intent(context, FullScreen.class).putExtra(PLACEMENT_TAG, placement.getPlacementTag());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setResult(RESULT_OK, new Intent().putExtra(PLACEMENT_TAG, getIntent().getStringExtra(PLACEMENT_TAG)));
  }
}
