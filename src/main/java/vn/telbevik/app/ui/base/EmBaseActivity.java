/*
 * Base activity that wraps each screen's layout in a shared frame with a toolbar, a back or
 * settings button, a notification badge, a rain map button, a progress bar and a fading background
 * image. onCreate inflates the layout from getLayoutId into that frame and calls setupViews and
 * readArguments before it wires the toolbar buttons, so subclasses fill in their content through
 * these hooks. Shared state lives in AppData: the user profile drives the badge and the choice of
 * left button, and hasData is cleared on destroy and set one second after resume. Retrofit calls
 * kept in calls are cancelled on destroy, and EventBus messages arrive only between onStart and
 * onStop.
 */
package vn.telbevik.app.ui.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import vn.telbevik.app.BuildConfig;
import vn.telbevik.app.R;
import vn.telbevik.app.common.message.MessageItem;
import vn.telbevik.app.common.notification.BadgeUtils;
import vn.telbevik.app.common.util.AppHelper;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.common.util.DateHelper;
import vn.telbevik.app.common.util.DialogUtils;
import vn.telbevik.app.common.util.NetworkErrorHandler;
import vn.telbevik.app.common.util.NetworkUtils;
import vn.telbevik.app.common.util.PreferenceUtils;
import vn.telbevik.app.config.AppConstants;
import vn.telbevik.app.config.AppData;
import vn.telbevik.app.model.StationItem;
import vn.telbevik.app.model.UserProfile;
import vn.telbevik.app.ui.dialog.ApiCallDialog;
import vn.telbevik.app.ui.dialog.ApiCallListener;
import vn.telbevik.app.ui.screen.CityListActivity;
import vn.telbevik.app.ui.screen.FireBaseMessageLoadDataScreen;
import vn.telbevik.app.ui.screen.ForgetPasswordActivity;
import vn.telbevik.app.ui.screen.LoginActivity;
import vn.telbevik.app.ui.screen.NotificationActivity;
import vn.telbevik.app.ui.screen.RainMapActivity;
import vn.telbevik.app.ui.screen.SettingActivity;
import vn.telbevik.app.ui.screen.StationDetailActivity;
import vn.telbevik.app.ui.screen.StationListActivity;

/**
 * Subclasses supply the layout and the setup hooks. onCreate calls getLayoutId, setupViews and
 * readArguments, but nothing in this class calls initData.
 */
public abstract class EmBaseActivity extends SwipeBackActivity {

    /**
     * The view fields below are looked up in onCreate from em_activity_base and stay null until
     * then.
     */
    public RelativeLayout mainLayout;
    public ProgressBar progressBar;
    public ImageView backgroundImage;
    public ImageView leftButton;
    public ImageView rainMapButton;
    public TextView titleText;
    public RelativeLayout notificationLayout;
    public TextView notificationCountText;
    public Toolbar toolbar;
    public View tabTopView;

    /**
     * This class never reads it. WebViewActivity clears it on its first onResume so that its
     * content loads only once.
     */
    public boolean firstLoad = true;
    protected abstract void setupViews(Bundle savedInstanceState);
    protected abstract void initData();
    protected abstract void readArguments(Bundle savedInstanceState);
    protected abstract int getLayoutId();

    /**
     * Mirrors the progress bar: it is true between showLoading and hideLoading.
     */
    public boolean loading = false;
    /**
     * True while the update prompt from checkAppUpdate is on screen. Both of its buttons and its
     * dismiss listener set it back to false.
     */
    public boolean updateDialogShowing = false;
    public int loadMode = 1;

    /**
     * Background images are cached on disk but not in memory, decoded as ARGB_8888, scaled exactly
     * and turned according to their EXIF data.
     */
    public DisplayImageOptions imageOptions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared frame is set first and the subclass layout is inflated into rl_base_main, so
        // the lookups below find both the frame's views and the subclass's views.
        setContentView(R.layout.em_activity_base);
        mainLayout = (RelativeLayout) findViewById(R.id.rl_base_main);
        View.inflate(this, getLayoutId(), mainLayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabTopView = findViewById(R.id.rl_base_tab_top);
        leftButton = (ImageView) findViewById(R.id.iv_top_bar_left);
        notificationLayout = (RelativeLayout) findViewById(R.id.rl_noti);
        rainMapButton = (ImageView) findViewById(R.id.iv_rain_map);
        titleText = (TextView) findViewById(R.id.tv_top_bar_title);
        notificationCountText = (TextView) findViewById(R.id.tv_count_notification);
        backgroundImage = (ImageView) findViewById(R.id.iv_bg_main);
        progressBar = (ProgressBar) findViewById(R.id.base_progressBar);
        // Tints the indeterminate spinner with the rain map active button color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.bg_color_active_button_rain_map), PorterDuff.Mode.SRC_IN);

        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // setupViews runs before readArguments, so any field a subclass reads from the intent is
        // still unset while its views are being set up.
        setupViews(savedInstanceState);
        readArguments(savedInstanceState);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This condition must match the one that picks the icon below, or the settings
                // icon would close the screen. When AppData.userProfile is null, StationListActivity
                // takes the finish branch.
                if (EmBaseActivity.this instanceof CityListActivity || (EmBaseActivity.this instanceof StationListActivity && (AppData.userProfile != null && (AppData.userProfile.getCountProvince() == null || AppData.userProfile.getCountProvince() < 2)))) {
                    openSettings();
                } else {
                    finish();
                }
            }
        });

        // These screens show no top tab bar.
        if (this instanceof LoginActivity || this instanceof ForgetPasswordActivity || this instanceof RainMapActivity) {
            tabTopView.setVisibility(View.GONE);
        }

        //Setting menu button
        if (this instanceof CityListActivity || (this instanceof StationListActivity && (AppData.userProfile != null && (AppData.userProfile.getCountProvince() == null || AppData.userProfile.getCountProvince() < 2)))) {
            // Reached for CityListActivity, or for a StationListActivity whose profile has a null
            // or below-2 province count. A count of 1 gives the settings icon and the bell; a
            // count of 2 gives the back icon and hides the bell.
            leftButton.setImageResource(R.drawable.icon_settings);
            notificationLayout.setVisibility(View.VISIBLE);
        } else {
            leftButton.setImageResource(R.drawable.icon_back);
            notificationLayout.setVisibility(View.GONE);
        }

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        rainMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRainMap();
            }
        });

        // The station detail and station list screens skip the stored background here.
        if (!(this instanceof StationDetailActivity) && !(this instanceof StationListActivity)) {
            loadBackground(AppData.backgroundUrl);
        }

        // Focusing and selecting the title lets long text scroll when the layout gives the title
        // marquee ellipsizing.
        titleText.setFocusable(true);
        titleText.requestFocus();
        titleText.setSelected(true);
    }

    /**
     * Always forces the window out of fullscreen and then sets or clears the given flag bits. For
     * example, bits 0b0110 with on false clear just those two bits and keep every other flag.
     * Nothing happens if the activity has no window.
     */
    public static void setWindowFlags(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        if (win != null) {
            win.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams winParams = win.getAttributes();
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AppData.hasData stays false from here until one second after the next onResume of any of
        // these activities.
        AppData.hasData = false;

        cancelCalls();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Subclasses add each Retrofit call they start. cancelCalls walks this list on destroy, and
     * this class never removes entries from it.
     */
    public List<Call<ResponseBody>> calls = new ArrayList<>();

    public void cancelCalls() {
        try {
            // Only calls that have been executed and are not yet cancelled get cancelled. Null
            // entries are skipped, and any exception ends the loop silently.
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

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        AppHelper.hideKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // hasData turns true 1000 ms after each resume, and onDestroy clears it again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppData.hasData = true;
            }
        }, 1000);
        // Refreshes the badge, because the profile's count may have changed while another screen
        // was shown.
        updateNotificationCount();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregistering in onStop, so events reach the activity only
        // while it is started. EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only type 0 messages raise the count, and only when a profile exists. A null count counts as
     * 0, so null becomes 1 and 5 becomes 6. Because it is a sticky subscriber, it also receives
     * the latest sticky MessageItem each time it registers in onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageItem event) {
        if (event != null) {
            if (event.getType() != null && event.getType() == 0) {
                if (AppData.userProfile != null) {
                    int count = 0;
                    if (AppData.userProfile.getCountNotification() != null) {
                        count = AppData.userProfile.getCountNotification();
                    }
                    count++;
                    AppData.userProfile.setCountNotification(count);
                    updateNotificationCount();
                }
            }
        }
    }

    public void showLoading() {
        this.loading = true;
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        this.loading = false;
        progressBar.setVisibility(View.GONE);
    }

    public void logout() {
        // The session is cleared before leaving. The clear-task and new-task flags then replace
        // the whole back stack with the loading screen, marked as a logout.
        clearSession();
        Intent intent = new Intent(getApplicationContext(), FireBaseMessageLoadDataScreen.class);
        intent.putExtra(AppConstants.KEY_IS_LOGOUT, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Profile and station are replaced by empty objects, not null, so code that checks
     * AppData.userProfile != null still passes. The stored "pw" is emptied and the badge cleared.
     */
    private void clearSession() {
        AppData.userProfile = new UserProfile();
        AppData.station = new StationItem();
        PreferenceUtils.putString(getApplicationContext(), AppConstants.KEY_PASSWORD, "");
        BadgeUtils.clearBadge(getApplicationContext());
    }

    public boolean checkInternet() {
        int type = NetworkUtils.getNetworkType(getApplicationContext());
        if (type == NetworkUtils.noneType) {
            NetworkErrorHandler.handleNoNetwork(getApplicationContext());
            DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_not_internet_connection));
        }
        return type > 0;
    }

    public void showTokenExpiredDialog() {
        // Only onCallClick logs out; onApiClick just closes the dialog.
        final ApiCallDialog dialog = new ApiCallDialog(this, getLayoutInflater());
        dialog.setContent(getString(R.string.msg_token_expr));
        dialog.setListener(new ApiCallListener() {
            @Override
            public void onApiClick(String url) {
                dialog.dialog.dismiss();
            }

            @Override
            public void onCallClick(String phone) {
                dialog.dialog.dismiss();
                logout();
            }
        });
        dialog.dialog.show();
    }

    private void openSettings() {
        Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
        startActivity(intent);
    }

    private void openNotifications() {
        Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
        startActivity(intent);
    }

    private void openRainMap() {
        Intent intent = new Intent(getApplicationContext(), RainMapActivity.class);
        startActivity(intent);
    }

    /**
     * A blank timestamp is replaced by the current time, formatted by formatHourMinuteDmy, before
     * it fills update_at.
     */
    public String getUpdatedAtText(String updatedAtText) {
        String timText = !CommonUtils.isNullOrBlank(updatedAtText) ? updatedAtText : DateHelper.formatHourMinuteDmy(new Date());
        return getString(R.string.update_at, timText);
    }

    /**
     * Builds the rain period text from a reference time: the parsed timestamp, or now when the
     * timestamp is blank or parses to null. With minutes zeroed, an hour before 20 runs from 20:00
     * of the day before up to that hour, hour 20 gives the single time 20:00 of that day, and
     * later hours run from 20:00 of that day. For example, 15:40 on the 10th gives 20:00 on the
     * 9th to 15:00 on the 10th, and 22:10 gives 20:00 to 22:00 on the 10th.
     */
    public String getRainUpdateText(String updatedAtText) {
        Date updatedAt = !CommonUtils.isNullOrBlank(updatedAtText) ? DateHelper.parseHourMinuteDayMonth(updatedAtText) : null;
        Date date = updatedAt != null ? updatedAt : new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.MINUTE, 0);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // today is captured before the calendar moves back one day, so both dates come from the
        // same hour-truncated time.
        Date today = cal.getTime();
        cal.add(Calendar.DAY_OF_YEAR, -1);
        Date yesterday = cal.getTime();

        String text;
        if (hour < 20) {
            String fromTime = "20:00 " + DateHelper.formatDayMonthShort(yesterday);
            String toTime = DateHelper.formatHourMinuteDayMonth(today);
            text = getString(R.string.time_update_rain, fromTime, toTime);
        } else if (hour == 20) {
            String timText = "20:00 " + DateHelper.formatDayMonthShort(today);
            text = getString(R.string.time_update_rain_at_20, timText);
        } else {
            String fromTime = "20:00 " + DateHelper.formatDayMonthShort(today);
            String toTime = DateHelper.formatHourMinuteDayMonth(today);
            text = getString(R.string.time_update_rain, fromTime, toTime);
        }

        return text;
    }

    /**
     * Blank URLs are ignored. Any other URL is kept in memory and in preferences, so later screens
     * can load it.
     */
    public void saveBackgroundUrl(String url) {
        if (!CommonUtils.isNullOrBlank(url)) {
            AppData.backgroundUrl = url;
            AppData.currentDate = url;
            PreferenceUtils.putString(getApplicationContext(), AppConstants.KEY_BACKGROUND, url);
        }
    }

    /**
     * Blank URLs do nothing. On a successful load the current background fades out, the new bitmap
     * is set when that fade ends, and the new image then fades in. A failed or cancelled load
     * keeps the old image.
     */
    public void loadBackground(String url) {
        if (!CommonUtils.isNullOrBlank(url)) {
            ImageLoader.getInstance().loadImage(url, imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              final Bitmap loadedImage) {
                    if (loadedImage != null) {
                        Animation anim = AnimationUtils.loadAnimation(EmBaseActivity.this, R.anim.fade_out);
                        backgroundImage.startAnimation(anim);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Animation anim = AnimationUtils.loadAnimation(EmBaseActivity.this, R.anim.fade_in);
                                backgroundImage.setImageBitmap(loadedImage);
                                backgroundImage.startAnimation(anim);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    public void updateNotificationCount() {
        if (notificationCountText != null) {
            String count = "";
            // A null or zero count hides the badge; 42 shows "42" and 150 shows "99+".
            if (AppData.userProfile != null && AppData.userProfile.getCountNotification() != null && AppData.userProfile.getCountNotification() > 0) {
                count = AppData.userProfile.getCountNotification() + "";

                if (AppData.userProfile.getCountNotification() > 99) {
                    count = "99+";
                }
                notificationCountText.setVisibility(View.VISIBLE);
                notificationCountText.setText(count);
            } else {
                notificationCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Versions are compared as integers after their dots are removed: 1.2.3 becomes 123 and 1.3.0
     * becomes 130, and 123 < 130 means an update is available. A stored counter decides when to
     * prompt. At 0 the dialog shows and Cancel stores 1; the next four checks store 2 to 5; at 5
     * the dialog shows again. Choosing Update stores 1, and a version that is not older resets the
     * counter to 0. A non-numeric version is caught as NumberFormatException and leaves the
     * counter unchanged.
     */
    public void checkAppUpdate(String newVerion) {
        if (!CommonUtils.isNullOrBlank(newVerion) && !CommonUtils.isNullOrBlank(BuildConfig.VERSION_NAME)) {
            newVerion = newVerion.replace(".", "");
            String oldVersion = BuildConfig.VERSION_NAME.replace(".", "");
            final int count = PreferenceUtils.getInt(getApplicationContext(), AppConstants.KEY_COUNT_UPDATE, 0);
            try {
                if (Integer.parseInt(oldVersion) < Integer.parseInt(newVerion)) {
                    // The update prompt is shown only on every fifth check
                    if (count % 5 == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.app_name));
                        builder.setMessage(R.string.msg_update_app);
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.update),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        updateDialogShowing = false;
                                        PreferenceUtils.putInt(getApplicationContext(), AppConstants.KEY_COUNT_UPDATE, 1);
                                        AppHelper.openAppStore(getApplicationContext());
                                    }
                                });
                        builder.setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        updateDialogShowing = false;
                                        dialog.dismiss();
                                        int iCount = count + 1;
                                        PreferenceUtils.putInt(getApplicationContext(), AppConstants.KEY_COUNT_UPDATE, iCount);
                                    }
                                });
                        final AlertDialog dialog = builder.create();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                updateDialogShowing = false;
                            }
                        });
                        updateDialogShowing = true;
                        dialog.show();
                    } else {
                        int iCount = count + 1;
                        PreferenceUtils.putInt(getApplicationContext(), AppConstants.KEY_COUNT_UPDATE, iCount);
                    }
                } else {
                    PreferenceUtils.putInt(getApplicationContext(), AppConstants.KEY_COUNT_UPDATE, 0);
                }
            } catch (NumberFormatException e) {

            }
        }
    }

    public String getCopyrightText() {
        return getString(R.string.copyright_hotline, BuildConfig.VERSION_NAME, AppConstants.SUPPORT_PHONE);
    }
}
