/*
 * Base for fragments that keeps the Retrofit calls they start in a shared list and cancels the
 * ones still running when the fragment is destroyed. Subclasses add each call they enqueue to
 * calls. checkInternet asks NetworkUtils for the connection type and, when it is noneType,
 * notifies NetworkErrorHandler and shows a toast.
 */
package vn.telbevik.app.ui.base;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

import vn.telbevik.app.R;
import vn.telbevik.app.common.util.DialogUtils;
import vn.telbevik.app.common.util.NetworkErrorHandler;
import vn.telbevik.app.common.util.NetworkUtils;

public abstract class BaseFragment extends Fragment {
    public String title;
    public String subtitle;
    public List<Call<ResponseBody>> calls = new ArrayList<Call<ResponseBody>>();
    public boolean enabled = true;
    public boolean busy = false;
    public boolean active = true;
    public String message = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Only calls that have been executed and are not yet cancelled get cancelled. Null
            // entries and calls that never started are skipped, and any exception ends the loop
            // silently.
            for (int i = 0; i < calls.size(); i++) {
                if (calls.get(i) != null) {
                    if (calls.get(i).isExecuted() && !calls.get(i).isCanceled()) {
                        calls.get(i).cancel();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public boolean checkInternet() {
        int type = NetworkUtils.getNetworkType(getActivity().getApplicationContext());
        if(type == NetworkUtils.noneType) {
            NetworkErrorHandler.handleNoNetwork(getActivity().getApplicationContext());
            DialogUtils.showToast(getActivity().getApplicationContext(), getString(R.string.msg_not_internet_connection));
        }
        // The result depends only on the sign of the type code, so a code that is neither noneType
        // nor positive returns false and shows no toast.
        return type > 0;
    }
}
