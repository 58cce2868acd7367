package vn.telbevik.app.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.telbevik.app.R;
import vn.telbevik.app.common.util.AppHelper;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.common.util.DateHelper;
import vn.telbevik.app.common.util.DialogUtils;
import vn.telbevik.app.common.util.PreferenceUtils;
import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.common.webservice.ApiResponse;
import vn.telbevik.app.common.webservice.RequestBodies;
import vn.telbevik.app.common.webservice.RetrofitHttpApi;
import vn.telbevik.app.config.AppConstants;
import vn.telbevik.app.config.AppData;
import vn.telbevik.app.model.UserDeviceRequest;
import vn.telbevik.app.model.UserProfile;
import vn.telbevik.app.ui.base.EmBaseActivity;

/**
 * Settings screen showing the signed-in profile, the push toggle, and the change-password,
 * feedback and logout actions.
 */
public class SettingActivity extends EmBaseActivity {

    @BindView(R.id.tv_avatar)
    TextView tvAvatar;

    @BindView(R.id.tv_username)
    TextView tvUsername;

    @BindView(R.id.tv_create_date_value)
    TextView tvCreateDate;

    @BindView(R.id.tv_email_value)
    TextView tvEmail;

    @BindView(R.id.tv_phone_value)
    TextView tvPhone;

    @BindView(R.id.tv_account_description)
    TextView tvAccountDescription;

    @BindView(R.id.sw_push_notification)
    Switch swPushNotification;

    @BindView(R.id.tv_copyright)
    TextView tvCopyright;

    @OnClick({R.id.tv_icon_cp, R.id.tv_change_password})
    public void onChangePasswordClick() {
        openChangePassword();
    }

    @OnClick(R.id.tv_feedback)
    public void onFeedbackClick() {
        startActivity(new Intent(getApplicationContext(), FeedbackActivity.class));
    }

    @OnClick(R.id.tv_logout)
    public void onLogout() {
        performLogout();
    }

    @OnClick(R.id.tv_copyright)
    public void onCallHotlineClick() {
        startActivity(AppHelper.createCallIntent(AppConstants.SUPPORT_PHONE));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        // Uses tvCopyright and swPushNotification, so it needs the views that setupViews bound;
        // run before that, these fields would still be null.
        titleText.setText(R.string.setting);
        tvCopyright.setText(getCopyrightText());

        // The listener is attached before setChecked, so restoring the saved state also fires it
        // whenever that changes the switch, writing the same value back. With no stored value the
        // switch starts on, because the default passed is true.
        swPushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.putBoolean(getApplicationContext(), AppConstants.KEY_IS_ALLOW_PUSH, isChecked);
            }
        });

        swPushNotification.setChecked(PreferenceUtils.getBoolean(getApplicationContext(), AppConstants.KEY_IS_ALLOW_PUSH, true));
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

        // Reloading here, rather than once in setup, lets changes made to AppData.userProfile on
        // other screens show when the user comes back.
        loadAccountInfo();
    }

    private void loadAccountInfo() {

        UserProfile account = AppData.userProfile;

        // With no profile loaded nothing is written, so the views keep whatever text they already
        // had.
        if (account != null) {
            String fullName = account.getFullName();
            // An empty full name leaves both the avatar letter and the username untouched.
            if (!CommonUtils.isEmpty(fullName)) {
                // The avatar letter is the first character of the last space-separated word. For
                // example, "Tran Van Binh" gives "B". split drops trailing empty strings, so "Tran
                // Van Binh " gives "B" as well. A name of spaces alone gives no word and no letter.
                String[] names = fullName.split(" ");

                if (names.length > 0) {
                    String lastName = names[names.length - 1];
                    if (!CommonUtils.isEmpty(lastName)) {
                        tvAvatar.setText(lastName.subSequence(0, 1));
                    }
                }
                tvUsername.setText(fullName);
            }

            // Missing fields are written as empty text rather than skipped, so a value shown on an
            // earlier resume is cleared. The date goes through DateHelper.toDmySlash only when it
            // is present.
            tvCreateDate.setText(CommonUtils.isEmpty(account.getCreateDate()) ? "" : DateHelper.toDmySlash(account.getCreateDate()));
            tvEmail.setText(CommonUtils.isEmpty(account.getEmail()) ? "" : account.getEmail());
            tvPhone.setText(CommonUtils.isEmpty(account.getPhone()) ? "" : account.getPhone());
            tvAccountDescription.setText(CommonUtils.isEmpty(account.getDescription()) ? "" : account.getDescription());
        }
    }

    private void openChangePassword() {
        startActivity(new Intent(getApplicationContext(), ChangePasswordActivity.class));
    }

    private void performLogout() {

        // The inherited loading flag is checked first; while it is set, a logout tap returns
        // without sending anything.
        if (loading) {
            return;
        } else {
            showLoading();
        }
        UserDeviceRequest requestBodyData = new UserDeviceRequest();
        requestBodyData.setCmdCode(ApiConstants.LOGOUT);
        requestBodyData.setUserId(AppData.userProfile.getUserId());
        requestBodyData.setDeviceId(AppData.deviceToken);

        // The shared client is reset and given BASE_URL before getApiService is called, so the
        // logout call is built against that host.
        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);
        RequestBody postData = RequestBodies.toRequestBody(requestBodyData);
        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService().getContentFormServer(postData);

        calls.add(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // hideLoading runs before any branch, so it happens whether the response ends in
                // logout or in a toast.
                hideLoading();

                String responseString = "";
                try {
                    try {
                        // If the body is null, as Retrofit gives for an unsuccessful HTTP status,
                        // string() throws. The inner catch swallows that, and responseString stays
                        // empty, which leads to the generic error toast below.
                        responseString = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(responseString)) {
                        Gson gsonSerializeNull = new GsonBuilder().serializeNulls().create();
                        ApiResponse apiReponse = gsonSerializeNull.fromJson(responseString, new TypeToken<ApiResponse>() {
                        }.getType());
                        // No parsed object or no errCode gives the generic error toast, and a
                        // nonzero errCode shows the server's message. For example, an errCode of 3
                        // toasts the message and leaves the user signed in, while 0 logs out.
                        if (apiReponse == null || apiReponse.getErrCode() == null) {
                            DialogUtils.showToast(getApplicationContext(), R.string.msg_log_error);
                        } else {
                            if (apiReponse.getErrCode() != 0) {
                                DialogUtils.showToast(getApplicationContext(), apiReponse.getMessage());
                            } else {
                                logout();
                            }
                        }
                    } else {
                        DialogUtils.showToast(getApplicationContext(), R.string.msg_log_error);
                    }
                } catch (JsonParseException e) {
                    DialogUtils.showToast(getApplicationContext(), R.string.msg_log_error);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed request leaves the user signed in and only shows the error toast.
                hideLoading();
                DialogUtils.showToast(getApplicationContext(), R.string.msg_log_error);
            }
        });
    }
}
