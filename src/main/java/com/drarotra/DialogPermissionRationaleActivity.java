package com.drarotra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;

import com.drarotra.gcstartupactivity.R;

/**
 * Shown after a permission is refused. It ends either by asking again or by reporting
 * onRequestPermissionsResultDenied for the code passed in PERMISSION_CODE_KEY.
 */
public class DialogPermissionRationaleActivity extends Activity {

  public static final String PERMISSION_CODE_KEY = "com.drarotra.permission_code";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dialog_permission_rationale);

    // Together with the ignored back button, this means only the two buttons can close the dialog.
    setFinishOnTouchOutside(false);

    Intent intent = getIntent();
    // A missing extra gives -1, which is passed on unchanged.
    final int permission_code = intent.getIntExtra(PERMISSION_CODE_KEY, -1);
    // Get the name of the permission based on its unique ID code that gets passed to this Activity.
    final String permission_name = AndroidDangerousPermissions.get_permission(permission_code);

    Button button_try_again = findViewById(R.id.button_try_again);
    button_try_again.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Request the permission again through the main activity, then close this dialog
        ActivityCompat.requestPermissions(NativeUtilities.get_activity(),
                                          new String[] { permission_name },
                                          permission_code);
        // The answer to the new request goes to the main activity, not this one, so closing here
        // loses nothing.
        finish();
      }
    });

    Button button_no_thanks = findViewById(R.id.button_no_thanks);
    button_no_thanks.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "DialogPermissionRationaleActivity: Denied: " + permission_name);
        NativeUtilities.send_message("onRequestPermissionsResultDenied", String.valueOf(permission_code));
        finish();
      }
    });
  }

  /**
   * Ignoring back ensures the game always gets an outcome from one of the buttons.
   */
  @Override
  public void onBackPressed() {
    // Do nothing because we don't want the activity to finish
  }
}
