/*
 * Login screen that turns a username and password into a stored user profile and then moves on to
 * a city or station list. On a fresh start it plays a two-stage logo animation and then tries the
 * credentials kept in preferences; a manual login checks that both fields are filled first. Both
 * paths send one Retrofit request, parse the JSON reply with Gson, and put the profile into
 * AppData. The username and password fields carry the credentials from the form or preferences
 * into requestLogin, and back into preferences on success. The Firebase token is fetched in
 * readArguments and read from AppData.deviceToken when a request is built, and on the first resume
 * a background Jsoup fetch passes the store page's version text to checkAppUpdate.
 */
package vn.telbevik.app.ui.screen;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.telbevik.app.R;
import vn.telbevik.app.common.customView.KeyboardVisibilityListener;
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
import vn.telbevik.app.model.LoginRequest;
import vn.telbevik.app.model.StationItem;
import vn.telbevik.app.model.UserProfile;
import vn.telbevik.app.ui.base.EmBaseActivity;
import vn.telbevik.app.ui.base.WebViewActivity;

/**
 * Works with LoginPermissions, used below to request storage access and to route permission
 * results to accessStorage.
 */
@RuntimePermissions
public class LoginActivity extends EmBaseActivity {

    @BindView(R.id.rl_content)
    RelativeLayout rlContent;

    @BindView(R.id.til_account)
    TextInputLayout tilAccount;
    @BindView(R.id.tied_account)
    TextInputEditText tiedAccount;
    @BindView(R.id.til_password)
    TextInputLayout tilPassword;
    @BindView(R.id.tied_password)
    TextInputEditText tiedPassword;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_copyright)
    TextView tvCopyright;

    private boolean loginInProgress = false;
    /**
     * Credentials of the current attempt, filled by attemptLogin from the fields or by
     * loginWithSavedCredentials from preferences; requestLogin sends them and, on success, writes
     * these same values back to preferences.
     */
    private String username = "";
    private String password = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        tvCopyright.setText(getCopyrightText());

        // Asks for storage permission; accessStorage is the method run once it is granted, and it
        // does nothing.
        LoginPermissions.requestStoragePermission(this);

        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    // A failed token fetch leaves AppData.deviceToken as it was, so a later login
                    // sends that earlier value as its device id.
                    if (!task.isSuccessful()) {
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();

                    // Stored globally so requestLogin can put it in the request; this callback is
                    // asynchronous and may arrive after a login has already been sent.
                    AppData.deviceToken = token;
                }
            });


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // The station passed in the intent is kept in AppData so openHomeScreen can later show its
        // note; without one an empty StationItem is stored, so AppData.station is never null after
        // this point.
        StationItem item = (StationItem) getIntent().getSerializableExtra(AppConstants.KEY_ITEM);
        if (item != null) {
            AppData.station = item;
        } else {
            AppData.station = new StationItem();
        }
        // cold login
        if (!getIntent().getBooleanExtra(AppConstants.KEY_IS_LOGOUT, false)) {
            // Only when not arriving from a logout: the form stays hidden until the logo
            // animations finish, and only this path logs in with saved credentials; after a logout
            // the form shows at once and the error-clearing watchers below are not attached.
            rlContent.setVisibility(View.INVISIBLE);
            Animation holdAnimation = AnimationUtils.loadAnimation(this, R.anim.hold);
            final Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_scale);
            // When the second animation ends the form appears and the saved-credentials login
            // starts, so the automatic login never runs before the logo sequence has finished.
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ivLogo.clearAnimation();
                    rlContent.setVisibility(View.VISIBLE);
                    loginWithSavedCredentials();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Chains the animations: when the hold animation ends it is cleared from the logo and
            // the translate-scale animation starts on the same view.
            holdAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ivLogo.clearAnimation();
                    ivLogo.startAnimation(translateAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Starts the sequence hold, then translate-scale, then reveal and automatic login.
            ivLogo.startAnimation(holdAnimation);
            tiedAccount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clears the error set by attemptLogin once the user types something; deleting
                    // back to empty leaves the field's error state unchanged.
                    if (s.length() > 0) {
                        tilAccount.setError(null);
                    }
                }
            });
            tiedPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same rule for the password field's error.
                    if (s.length() > 0) {
                        tilPassword.setError(null);
                    }
                }
            });
        }

        new KeyboardVisibilityListener(findViewById(R.id.base_main_layout), CommonUtils.getScreenHeight(this)).addListener(new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                tvCopyright.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                tvCopyright.setVisibility(View.VISIBLE);
            }
        });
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
        // checkStoreVersion runs once per activity instance, on the first resume; the flag is
        // cleared before the task starts, so later resumes skip it.
        if (firstLoad) {
            firstLoad = false;
            checkStoreVersion();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so LoginPermissions can call accessStorage when the storage request
        // was granted.
        LoginPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnClick(R.id.btn_login)
    public void onBtnLoginClick() {
        // Ignored while a request is loading; attemptLogin and requestLogin check the same flag
        // again.
        if (loading) {
            return;
        }
        attemptLogin();
    }

    @OnClick(R.id.tv_forget_pass)
    public void onForgetPasswordClick() {
        openForgetPassword();
    }

    @OnClick(R.id.tv_copyright)
    public void onCallHotlineClick() {
        Intent intent = AppHelper.createCallIntent(AppConstants.SUPPORT_PHONE);
        startActivity(intent);
    }

    private void attemptLogin() {
        if (loading) {
            return;
        }
        // Both values are trimmed, so input of only spaces counts as blank and sets that field's
        // error instead of sending a request; the username is checked first, so with both blank
        // only its error shows.
        username = tiedAccount.getText().toString().trim();
        password = tiedPassword.getText().toString().trim();
        if (CommonUtils.isNullOrBlank(username)) {
            tilAccount.setError(getString(R.string.msg_input_username));
            return;
        }
        if (CommonUtils.isNullOrBlank(password)) {
            tilPassword.setError(getString(R.string.msg_input_pass));
            return;
        }
        // start task
        requestLogin();
    }

    /**
     * Logs in with the saved credentials, if both are present
     */
    private void loginWithSavedCredentials() {
        // Login starts only if both stored values are non-blank; with either one missing the form
        // simply stays open for manual entry. The fields are filled so the user sees the account
        // being used.
        username = PreferenceUtils.getString(getApplicationContext(), AppConstants.KEY_USERNAME, "");
        password = PreferenceUtils.getSecret(getApplicationContext(), AppConstants.KEY_PASSWORD, "");
        if (!CommonUtils.isNullOrBlank(username) && !CommonUtils.isNullOrBlank(password)) {
            tiedAccount.setText(username);
            tiedPassword.setText(password);
            requestLogin();
        }
    }

    private void openHomeScreen() {
        // Returns early while updateDialogShowing is set, leaving this screen open.
        if (updateDialogShowing) {
            return;
        }
        // A profile without a company id stops here with a toast, and the screen stays open for
        // another attempt.
        if (AppData.userProfile == null || AppData.userProfile.getCompanyId() == null) {
            DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_company_not_exist));
            return;
        }
        // A province count above 1 opens the city list; a null count or a count of 0 or 1 goes
        // straight to the station list with a fixed parameter.
        if (AppData.userProfile.getCountProvince() != null && AppData.userProfile.getCountProvince() > 1) {
            Intent intent = new Intent(getApplicationContext(), CityListActivity.class);
            intent.putExtra(AppConstants.KEY_PARAM, "");
            intent.putExtra(AppConstants.KEY_TITLE, getString(R.string.city_list));
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), StationListActivity.class);
            intent.putExtra(AppConstants.KEY_PARAM, "LCI");
            intent.putExtra(AppConstants.KEY_TITLE, getString(R.string.station_list));
            startActivity(intent);
        }
        if (AppData.station != null) {
            // The note screen is posted 200 ms later, after the list screen has been started and
            // this activity finished; it opens only when the station's content is non-blank.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isNullOrBlank(AppData.station.getContent())) {
                        // Builds HTML from a bold title, then the ISO time reformatted by
                        // DateHelper in italics, then the station's content.
                        String text = "<b>" + AppData.station.getTitle() + "</b><br/><i>" + DateHelper.formatHourMinuteDmy(DateHelper.parseTimeIsoDate(AppData.station.getTime())) + "</i><br/>" + AppData.station.getContent();
                        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                        intent.putExtra(AppConstants.KEY_CONTENT, text);
                        intent.putExtra(AppConstants.KEY_TITLE, getString(R.string.note));
                        startActivity(intent);
                    }
                }
            }, 200);
        }
        // Finishing removes the login screen, so going back from the list does not return here.
        finish();
    }

    private void openForgetPassword() {
        Intent intent = new Intent(getApplicationContext(), ForgetPasswordActivity.class);
        startActivity(intent);
    }

    // <------------------------ API ------------------------>

    /**
     * Execute task
     */
    private void requestLogin() {
        // The keyboard is hidden even when the loading check below returns without sending
        // anything.
        AppHelper.hideKeyboard(LoginActivity.this);
        if (loading) {
            return;
        }
        // Create request data
        LoginRequest request = new LoginRequest();
        request.setCmdCode(ApiConstants.LOGIN);
        request.setUsername(username);
        request.setPassword(password);
        // The device id is whatever token the Firebase callback has stored so far.
        request.setDeviceId(AppData.deviceToken);
        request.setPlatform(AppConstants.PLATFORM);
        // Start task
        showLoading();
        // The shared RetrofitHttpApi instance is reset and its host set to BASE_URL before the
        // service is obtained, so this call is built against that host.
        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);
        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService().getContentFormServer(RequestBodies.toRequestBody(request));
        // Added to calls, a list this activity inherits, alongside any other pending requests.
        this.calls.add(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Loading ends first on every reply, so the login button works again whatever
                    // the outcome.
                    hideLoading();
                    String resultString = "";
                    try {
                        // A null body, such as Retrofit gives for a non-2xx reply, or a read
                        // failure is caught here and leaves resultString empty, which leads to the
                        // generic HTTP error toast.
                        resultString = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(resultString)) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        ApiResponse<UserProfile> result = gson.fromJson(resultString,
                            new TypeToken<ApiResponse<UserProfile>>() {
                            }.getType());
                        // An errCode of 0 with a result means success; 0 without a result, or no
                        // errCode at all, shows the generic error, and any other code shows the
                        // server's errMsg.
                        if (result != null && result.getErrCode() != null) {
                            if (result.getErrCode().intValue() == 0) {
                                if (result.getResult() == null) {
                                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                                } else {
                                    AppData.userProfile = result.getResult();
                                    // Credentials are saved only after a successful login, so a
                                    // rejected attempt never overwrites the stored pair.
                                    PreferenceUtils.putSecret(getApplicationContext(), AppConstants.KEY_PASSWORD, password);
                                    PreferenceUtils.putString(getApplicationContext(), AppConstants.KEY_USERNAME, username);
                                    openHomeScreen();
                                }
                            } else {
                                DialogUtils.showToast(getApplicationContext(), result.getErrMsg());
                            }
                        } else {
                            DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                        }
                    } else {
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                    }
                } catch (JsonParseException jsEx) {
                    // Malformed JSON reported by Gson ends up here with a parse-error toast.
                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_parse_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    // On network failure, loading is cleared and a generic HTTP error is shown;
                    // any exception while doing so is ignored.
                    hideLoading();
                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_error));
                } catch (Exception e) {
                }
            }
        });
    }

    private void checkStoreVersion() {
        // A new task is created on every call, because an AsyncTask instance can be executed only
        // once.
        new StoreVersionTask().execute();
    }

    /**
     * Fetches the store page in doInBackground and parses it in onPostExecute on the main thread;
     * document carries the page between the two steps and stays null when the fetch failed.
     */
    public class StoreVersionTask extends AsyncTask<Void, String, Void> {

        Document document;

        @Override
        protected Void doInBackground(Void... params) {
            return fetchStorePage(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showStoreVersion(aVoid);
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        protected Void fetchStorePage(Void ... params) {
            try {
                String url = ApiConstants.STORE_URL;
                // The timeout is 1000 × 30 ms, i.e. 30 seconds; an IOException leaves document
                // null, so showStoreVersion then does nothing.
                document = Jsoup.connect(url).timeout(1000 * 30)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showStoreVersion(Void aVoid) {
            try {
                if (document != null) {
                    // The version is the text of the first element matching this fixed selector;
                    // if nothing matches, first() returns null, the resulting exception is caught
                    // below, and no update check happens.
                    String versionString = document.select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)").first().text();
                    checkAppUpdate(versionString);
                }
            } catch (Exception e) {
            }
        }
    }

    // Target of the storage permission request; nothing to do once granted.
    @NeedsPermission({"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})
    void accessStorage() {
    }
}
