package vn.telbevik.app.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.telbevik.app.R;
import vn.telbevik.app.common.customView.KeyboardVisibilityListener;
import vn.telbevik.app.common.util.AppHelper;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.common.util.DialogUtils;
import vn.telbevik.app.common.webservice.ApiResponse;
import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.common.webservice.RequestBodies;
import vn.telbevik.app.common.webservice.RetrofitHttpApi;
import vn.telbevik.app.config.AppConstants;
import vn.telbevik.app.model.EmailRequest;
import vn.telbevik.app.ui.base.EmBaseActivity;

public class ForgetPasswordActivity extends EmBaseActivity {
    @BindView(R.id.til_phone)
    TextInputLayout tilPhone;
    @BindView(R.id.tied_phone)
    TextInputEditText tiedPhone;
    @BindView(R.id.tv_copyright)
    TextView tvCopyright;
    /**
     * Holds the trimmed input from the last accepted tap, and requestNewPassword sends it. It is
     * set before validation, so it can hold an invalid address when no request follows.
     */
    private String email = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @OnClick(R.id.btn_get_password)
    public void onGetNewPasswordClick() {
        validateEmail();
    }

    @OnClick({R.id.iv_back})
    public void onBackClick() {
        finish();
    }

    @OnClick({R.id.tv_copyright})
    public void onCallHotlineClick() {
        Intent myIntent = AppHelper.createCallIntent(AppConstants.SUPPORT_PHONE);
        startActivity(myIntent);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Binding must happen before the watcher and keyboard listener below touch tiedPhone,
        // tilPhone and tvCopyright.
        ButterKnife.bind(this);
        tiedPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error is cleared as soon as any text is typed, not when the text becomes
                // valid. Validation runs again only on the next tap.
                if (s.length() > 0) {
                    tilPhone.setError(null);
                }
            }
        });
        KeyboardVisibilityListener keyboardVisibilityListener = new KeyboardVisibilityListener(findViewById(R.id.base_main_layout), CommonUtils.getScreenHeight(this));
        keyboardVisibilityListener.addListener(new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardSize) {
                tvCopyright.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                tvCopyright.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        tvCopyright.setText(getCopyrightText());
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

    @Override
    protected void initData() {

    }

    private void validateEmail() {
        // This check comes first, so a tap during a running request neither overwrites email nor
        // shows an error.
        if (loading)
            return;
        email = tiedPhone.getText().toString().trim();
        if (!CommonUtils.isValidEmail(email)) {
            tilPhone.setError(getString(R.string.msg_email_incorrect));
            return;
        }
        requestNewPassword();
    }

    private void requestNewPassword() {
        // The keyboard is hidden even when the loading check below returns early.
        AppHelper.hideKeyboard(this);

        if (loading)
            return;

        EmailRequest forgetPasswordRequest = new EmailRequest();
        forgetPasswordRequest.setCmdCode(ApiConstants.FORGET_PASSWORD);
        forgetPasswordRequest.setEmail(email);
        // The spinner is shown before the call is queued, and both callbacks call hideLoading.
        showLoading();
        // reset
        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);
        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService().getContentFormServer(RequestBodies.toRequestBody(forgetPasswordRequest));
        calls.add(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // hideLoading runs before the body is read, so the form is usable again
                    // whatever the reply holds.
                    hideLoading();
                    String res = "";
                    try {
                        // A null body or a read failure is caught here and leaves res empty, which
                        // is then reported as a response error below.
                        res = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(res)) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        ApiResponse apiResponse = gson.fromJson(res, new TypeToken<ApiResponse>() {
                        }.getType());
                        // errCode 0 shows the success toast and closes the screen. A non-zero code
                        // shows the server's errMsg. A null object or a missing code counts as a
                        // response error.
                        if (apiResponse != null && apiResponse.getErrCode() != null) {
                            if (apiResponse.getErrCode() == 0) {
                                DialogUtils.showToast(getApplicationContext(), R.string.msg_get_new_pass_success);
                                finish();
                            } else {
                                DialogUtils.showToast(getApplicationContext(), apiResponse.getErrMsg());
                            }
                        } else {
                            DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                        }
                    } else {
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                    }
                } catch (JsonParseException e) {
                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_parse_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any exception from hiding the spinner or showing the toast is swallowed here.
                try {
                    hideLoading();
                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_error));
                } catch (Exception ignored) {
                }
            }
        });
    }
}
