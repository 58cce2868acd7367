/*
 * Callbacks of ApiCallDialog's two buttons, each handed the value its button stands for.
 */
package vn.telbevik.app.ui.dialog;

/**
 * The two buttons of ApiCallDialog.
 */
public interface ApiCallListener {
    void onApiClick(String url);

    void onCallClick(String phone);
}
