/*
 * Lets the user change their password. A Save tap runs validateInput, which checks the three
 * fields and then calls requestChangePassword; that method posts the request through the shared
 * RetrofitHttpApi and handles the JSON reply in a callback. The oldPassword and newPassword fields
 * carry the trimmed values from validation to the request, and newPassword is read again when
 * storing it on success. The inherited loading flag stops a second submission from being sent.
 */
package vn.telbevik.app.ui.screen;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.telbevik.app.R;
import vn.telbevik.app.common.util.AppHelper;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.common.util.DialogUtils;
import vn.telbevik.app.common.util.PreferenceUtils;
import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.common.webservice.ApiResponse;
import vn.telbevik.app.common.webservice.RequestBodies;
import vn.telbevik.app.common.webservice.RetrofitHttpApi;
import vn.telbevik.app.config.AppConstants;
import vn.telbevik.app.config.AppData;
import vn.telbevik.app.model.PasswordChangeRequest;
import vn.telbevik.app.ui.base.EmBaseActivity;

public class ChangePasswordActivity extends EmBaseActivity {

    @BindView(R.id.til_new_password)
    TextInputLayout tilNewPassword;

    @BindView(R.id.tied_new_password)
    TextInputEditText tiedNewassword;

    @BindView(R.id.til_reinput_new_password)
    TextInputLayout tilReInputNewPassword;

    @BindView(R.id.tied_reinput_new_password)
    TextInputEditText tiedReinputNewassword;

    @BindView(R.id.til_old_pass)
    TextInputLayout tilOldPass;

    @BindView(R.id.tied_old_password)
    TextInputEditText tiedOldPassword;

    private boolean isSubmitting = false;
    /**
     * These hold the trimmed values captured by validateInput and are overwritten on every Save
     * tap.
     */
    private String oldPassword = "";
    private String newPassword = "";

    @OnClick(R.id.btn_save)
    public void onBtnSavePasswordClick() {
        validateInput();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // ButterKnife.bind fills the annotated fields, so it must run before the listeners below
        // are attached to them.
        ButterKnife.bind(this);
        tiedOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An error is cleared as soon as the field has text. Errors are set only by
                // validateInput, so emptying the field again does not bring the error back.
                if (s.length() > 0) {
                    tilOldPass.setError(null);
                }
            }
        });

        tiedNewassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    tilNewPassword.setError(null);
                }
            }
        });

        tiedReinputNewassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    tilReInputNewPassword.setError(null);
                }
            }
        });
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        // readArguments is used here only to set the inherited titleText to the screen title.
        titleText.setText(R.string.change_password);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void validateInput() {
        // While the inherited loading flag is set, a Save tap does nothing.
        if (loading) {
            return;
        }

        // All three values are trimmed, so for example "  abc " is treated as "abc", and input
        // made only of spaces counts as empty.
        oldPassword = tiedOldPassword.getText().toString().trim();
        newPassword = tiedNewassword.getText().toString().trim();
        String reInputNewPassword = tiedReinputNewassword.getText().toString().trim();

        // The checks run in order and stop at the first failure, so only one field shows an error
        // at a time. For example, if the old password is empty and the new ones differ, only the
        // old-password error appears.
        if (CommonUtils.isNullOrBlank(oldPassword)) {
            tilOldPass.setError(getString(R.string.msg_input_old_pass));
            return;
        }

        if (CommonUtils.isNullOrBlank(newPassword)) {
            tilNewPassword.setError(getString(R.string.msg_input_new_pass));
            return;
        }

        if (CommonUtils.isNullOrBlank(reInputNewPassword)) {
            tilReInputNewPassword.setError(getString(R.string.msg_input_retype_pass));
            return;
        }

        // This is an exact comparison after trimming, so passwords that differ only in letter case
        // are rejected.
        if (!newPassword.equals(reInputNewPassword)) {
            tilReInputNewPassword.setError(getString(R.string.msg_input_retype_pass_not_match));
            return;
        }

        requestChangePassword();
    }

    private void requestChangePassword() {
        // The keyboard is hidden before the loading check, so it closes even when the request is
        // skipped.
        AppHelper.hideKeyboard(this);

        if (loading) {
            return;
        }

        // The request carries the command code, the current user's id from AppData.userProfile,
        // and both passwords.
        PasswordChangeRequest pwChangeRequest = new PasswordChangeRequest();
        pwChangeRequest.setCmdCode(ApiConstants.CHANGE_PASSWORD);
        pwChangeRequest.setUserId(AppData.userProfile.getUserId());
        pwChangeRequest.setOldPassword(oldPassword);
        pwChangeRequest.setNewPassword(newPassword);

        showLoading();

        // The shared client is reset and pointed at ApiConstants.BASE_URL before the service is
        // taken from it, so this call does not use a host left set by an earlier screen.
        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);
        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService().getContentFormServer(RequestBodies.toRequestBody(pwChangeRequest));
        // The call is added to the inherited calls list as well as being queued.
        calls.add(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The loading state is cleared first, so it ends on every reply path,
                    // including a parse error.
                    hideLoading();

                    String responseString = "";
                    try {
                        // If the body is null or cannot be read, the exception is caught here and
                        // the empty string leads to the generic HTTP error toast below.
                        responseString = response.body().string();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(responseString)) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        Type type = new TypeToken<ApiResponse>() {
                        }.getType();

                        ApiResponse apiResponse = gson.fromJson(responseString, type);
                        // An errCode of 0 means success. Any other code shows the server's errMsg.
                        // A null reply or a missing errCode is treated as an HTTP error.
                        if (apiResponse != null && apiResponse.getErrCode() != null) {
                            if (apiResponse.getErrCode() != 0) {
                                DialogUtils.showToast(getApplicationContext(), apiResponse.getErrMsg());
                            } else {
                                DialogUtils.showToast(getApplicationContext(), R.string.msg_change_pass_success);
                                // On success the new password is saved with
                                // PreferenceUtils.putSecret under AppConstants.KEY_PASSWORD, and
                                // then the screen closes.
                                PreferenceUtils.putSecret(getApplicationContext(), AppConstants.KEY_PASSWORD, newPassword);
                                finish();
                            }
                        } else {
                            DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                        }
                    } else {
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                    }
                } catch (JsonParseException ex) {
                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_parse_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the loading state is cleared and a toast is shown. Any
                // exception thrown while doing so is silently dropped.
                try {
                    hideLoading();
                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_error));
                } catch (Exception ex) {
                }
            }
        });
    }
}
