/*
 * Tracks whether the soft keyboard is shown by watching layout passes. The constructor registers
 * this object on the root view's tree observer, and every global layout compares the bottom of the
 * visible frame with the given screen height. Listeners are told only when the state changes, not
 * on every layout.
 */
package vn.telbevik.app.common.customView;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a root view's layouts and tells its listeners when the soft keyboard shows or hides.
 * The keyboard counts as shown when the visible part of the window ends more than a quarter of
 * the screen height above the bottom of the screen.
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    private final View rootView;
    private final int screenHeight;
    /**
     * Listeners are called in the order they were added, on every change.
     */
    private final List<KeyboardListener> listeners = new ArrayList<>();
    private boolean keyboardShown = false;

    public KeyboardVisibilityListener(View rootView, int screenHeight) {
        this.rootView = rootView;
        this.screenHeight = screenHeight;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // The height below the visible frame. For example, a screen of 2000 with a visible bottom
        // of 1200 gives 800, which is above the threshold of 500, so the keyboard counts as shown.
        int keyboardHeight = screenHeight - visible.bottom;
        boolean shown = keyboardHeight > screenHeight / 4;
        // Further layouts in the same state return here without notifying anyone.
        if (shown == keyboardShown) {
            return;
        }
        keyboardShown = shown;
        for (KeyboardListener listener : listeners) {
            if (shown) {
                listener.onKeyboardShown(keyboardHeight);
            } else {
                listener.onKeyboardHidden();
            }
        }
    }
}
