// Stand-in for the FabSpeedDial library's SimpleMenuListenerAdapter, which is not served here: a
// menu listener that handles no item unless overridden.
package io.github.yavski.fabspeeddial;

import android.view.MenuItem;

/**
 * Every selection returns false, so no item is handled.
 */
public class SimpleMenuListenerAdapter implements FabSpeedDial.MenuListener {

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}
