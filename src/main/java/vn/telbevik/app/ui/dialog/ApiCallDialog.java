/*
 * Builds its AlertDialog once, in the constructor, from the dialog_api_call layout. setContent
 * fills the message and setListener chooses who gets the button clicks. The click handlers read
 * listener at click time, so a listener set or replaced after construction is the one called. With
 * none set, a click does nothing and the dialog stays open.
 */
package vn.telbevik.app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import vn.telbevik.app.R;
import vn.telbevik.app.config.AppConstants;
import vn.telbevik.app.common.webservice.ApiConstants;

/**
 * A message with two buttons: the API button hands the listener the API address, the call button
 * the support number. What they do is the listener's; the caller shows and dismisses dialog.
 * Back and outside taps do nothing, so the only way out is a button.
 */
public class ApiCallDialog {

    public Dialog dialog;

    private final TextView contentText;
    private ApiCallListener listener;

    public ApiCallDialog(Activity activity, LayoutInflater inflater) {
        // Inflated with a null parent because the AlertDialog supplies the container; layout
        // parameters on the layout's root are then ignored.
        View view = inflater.inflate(R.layout.dialog_api_call, null);
        contentText = (TextView) view.findViewById(R.id.tv_api_call_content);
        view.findViewById(R.id.btn_api_call_api).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reads ApiConstants.BASE_URL when clicked, not when built, so a changed
                    // value, as AppTestBase assigns, is what the listener gets.
                    listener.onApiClick(ApiConstants.BASE_URL);
                }
            }
        });
        view.findViewById(R.id.btn_api_call_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCallClick(AppConstants.SUPPORT_PHONE);
                }
            }
        });
        dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .create();
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setListener(ApiCallListener listener) {
        this.listener = listener;
    }
}
