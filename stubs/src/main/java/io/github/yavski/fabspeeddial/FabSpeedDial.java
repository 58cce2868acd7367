// Stand-in for the FabSpeedDial library's FabSpeedDial, which is not served here: a floating
// action button that, tapped, shows the items of the menu resource its layout names in
// app:fabMenu as a popup, and hands the chosen item to the listener set with setMenuListener.
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Unlike the library's speed dial, which fans its items out as small buttons beside the main one,
 * this stub lists them in a PopupMenu anchored to the button.
 */
public class FabSpeedDial extends FloatingActionButton {

    /**
     * The library's listener also has onPrepareMenu and onMenuClosed, but this stub keeps only
     * item selection.
     */
    public interface MenuListener {
        boolean onMenuItemSelected(MenuItem menuItem);
    }

    private final int menuId;
    private MenuListener menuListener;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuId = readMenuId(attrs);
        if (getDrawable() == null) {
            setImageResource(android.R.drawable.ic_input_add);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    private void showMenu() {
        if (menuId == 0) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(getContext(), this);
        popupMenu.inflate(menuId);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return menuListener != null && menuListener.onMenuItemSelected(item);
            }
        });
        popupMenu.show();
    }

    /**
     * The fabMenu attribute is read by name, so this class needs no R of its own.
     */
    private static int readMenuId(AttributeSet attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("fabMenu".equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        return 0;
    }
}
