// Stand-in for SwipeBackLayout's SwipeBackActivity, which is not served here: the base activity
// type the app's screens extend. The app calls none of its swipe members, so it is a plain
// AppCompatActivity.
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;

/**
 * Offers no edge swipe to close, unlike the library's activity.
 */
public class SwipeBackActivity extends AppCompatActivity {
}
