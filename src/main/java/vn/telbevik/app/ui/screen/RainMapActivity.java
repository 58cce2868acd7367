/*
 * Shows rainfall map images in a swipeable pager with three range tabs (24h, 12h and 1h) and a
 * play button that steps through the 1h frames. On the first resume, fetchRainData requests the
 * image links. showRainData puts them into urls as the 24h image, the 12h image and then every 1h
 * frame. loadFrames builds the pager's pages from urls according to playMode. In static mode the
 * pager holds three pages whose index equals the tab index, so tab clicks and swipes stay in step
 * through currentType. In play mode it holds only the 1h frames and auto-scrolls through them,
 * stopping at the last. The controls bar appears on any touch and hides 3 seconds after the latest
 * one.
 */
package vn.telbevik.app.ui.screen;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.telbevik.app.R;
import vn.telbevik.app.config.AppConstants;
import vn.telbevik.app.common.customView.ExtendedViewPager;
import vn.telbevik.app.common.customView.TouchImageView;
import vn.telbevik.app.common.customView.transform.FadePageTransformer;
import vn.telbevik.app.common.customView.transform.NoOpPageTransformer;
import vn.telbevik.app.common.util.ColorUtils;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.common.util.DialogUtils;
import vn.telbevik.app.common.util.DrawableUtils;
import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.common.webservice.ApiResponse;
import vn.telbevik.app.common.webservice.RequestBodies;
import vn.telbevik.app.common.webservice.RetrofitHttpApi;
import vn.telbevik.app.model.CmdCodeRequest;
import vn.telbevik.app.model.RainfallItem;
import vn.telbevik.app.ui.base.EmBaseActivity;

public class RainMapActivity extends EmBaseActivity {

    @BindView(R.id.rl_main_map_rain)
    RelativeLayout rlMainMapRain;
    @BindView(R.id.asvp_map)
    ExtendedViewPager asvpMap;
    @BindView(R.id.indicator_top)
    CirclePageIndicator indicatorTop;
    @BindView(R.id.ll_button)
    LinearLayout llButton;
    @BindView(R.id.tv_24h)
    TextView tv24h;
    @BindView(R.id.tv_12h)
    TextView tv12h;
    @BindView(R.id.tv_1h)
    TextView tv1h;
    @BindView(R.id.iv_play)
    ImageView ivPlay;

    ImagePagerAdapter pagerAdapter;

    /**
     * Selected tab, which is also the page shown in static mode: 0 is 24h, 1 is 12h and 2 is 1h.
     */
    int currentType = 0;
    /**
     * Filled by showRainData: index 0 is the 24h image, 1 is the 12h image, and 2 onward are the
     * 1h frames. A blank link is replaced by the default drawable link.
     */
    ArrayList<String> urls = new ArrayList<>();
    /**
     * The pages currently given to the pager, rebuilt by loadFrames.
     */
    ArrayList<String> frames = new ArrayList<>();

    int currentPage = 0;

    /**
     * playMode means the pager holds the 1h frames, and playing means they are auto-scrolling now.
     * playMode stays true while playing is false, which is the paused state.
     */
    boolean playMode = false;
    boolean playing = false;
    float offset = 0f;

    /**
     * Handler of the most recently scheduled hide of the controls. It is null until showControls
     * first runs.
     */
    Handler hideHandler;
    private ImagePagerAdapter.ImageTouchListener playerListener = new ImagePagerAdapter.ImageTouchListener() {
        @Override
        public void onImageTouched(int position, String url) {
            // Cancels the pending hide before showControls starts a new 3 second wait.
            if (hideHandler != null) {
                hideHandler.removeCallbacksAndMessages(null);
            }
            showControls();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rain_map;
    }

    @Override
    protected void readArguments(Bundle extras) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        asvpMap.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets the zoom of the page just selected, found by a tag equal to its position,
                // so each newly selected page starts unzoomed.
                View view = asvpMap.findViewWithTag(position);
                if (view != null) {
                    FrameLayout layout = (FrameLayout) view;
                    if (layout != null) {
                        TouchImageView imageView = (TouchImageView) layout.findViewById(R.id.touch_image_view);
                        if (imageView != null) imageView.resetZoom();
                    }
                }
                currentPage = position;
                // In static mode the page index is the tab index, so a swipe also moves the tab
                // highlight.
                if (!playMode) {
                    selectRange(position);
                } else {
                    // Reaching the last 1h frame ends playback: auto-scroll stops and the button
                    // returns to play. The next press then restarts from the first frame.
                    if (currentPage == frames.size() - 1) {
                        playing = false;
                        asvpMap.stopAutoScroll();
                        ivPlay.setImageResource(R.drawable.ic_play_video);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Keeps up to six pages on each side of the current one alive, so swiping or playing a
        // short frame list does not recreate their views.
        asvpMap.setOffscreenPageLimit(6);
        // The controls start hidden, and the first touch shows them.
        llButton.setVisibility(View.GONE);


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
        // Only the first resume, or one after a failed fetch, fetches data. Later resumes keep
        // what is shown.
        if (firstLoad) {
            firstLoad = false;
            fetchRainData();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event, including each move of a drag, restarts the 3 second hide timer.
        showControls();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return super.dispatchGenericMotionEvent(ev);
    }

    @OnClick(R.id.tv_24h)
    public void on24TypeClick() {
        // Each tab records its range first and then resets playback, because resetPlayback uses
        // currentType as the page to show.
        selectRange(0);
        resetPlayback();
    }

    @OnClick(R.id.tv_12h)
    public void on12TypeClick() {
        selectRange(1);
        resetPlayback();
    }

    @OnClick(R.id.tv_1h)
    public void on1TypeClick() {
        selectRange(2);
        resetPlayback();
    }

    @OnClick(R.id.iv_play)
    public void onPlay1TimeClick() {
        // There are four cases. Outside play mode, it enters play mode and loads the 1h frames
        // from the first. While playing, it pauses. When paused on the last frame, it reloads the
        // frames to restart from the first. When paused elsewhere, it resumes auto-scroll from the
        // current frame.
        showControls();
        if (!playMode) {
            playMode = true;
            playing = true;
            ivPlay.setImageResource(R.drawable.ic_pause);
            loadFrames();
        } else {
            if (playing) {
                playing = false;
                asvpMap.stopAutoScroll();
                ivPlay.setImageResource(R.drawable.ic_play_video);
            } else {
                if (currentPage == frames.size() - 1) {
                    playing = true;
                    ivPlay.setImageResource(R.drawable.ic_pause);
                    loadFrames();
                } else {
                    playing = true;
                    asvpMap.startAutoScroll();
                    ivPlay.setImageResource(R.drawable.ic_pause);
                }
            }
        }
    }

    private void showRainData(RainfallItem result) {
        rlMainMapRain.setBackgroundColor(ColorUtils.getColor(getApplicationContext(), R.color.white));

        // Each missing link is replaced by a drawable link, so urls always gains at least three
        // entries, which loadFrames relies on.
        if (!CommonUtils.isNullOrBlank(result.getRain24h())) {
            urls.add(result.getRain24h());
        } else {
            urls.add(AppConstants.DRAWABLE_SCHEME + R.drawable.bg_image_default);
        }
        if (!CommonUtils.isNullOrBlank(result.getRain12h())) {
            urls.add(result.getRain12h());
        } else {
            urls.add(AppConstants.DRAWABLE_SCHEME + R.drawable.bg_image_default);
        }
        if (!CommonUtils.isNullOrBlank(result.getRain1h())) {
            // The 1h value is a comma-separated list of frame links. Example: "a,b,c" gives urls
            // [24h, 12h, a, b, c].
            String[] vals = result.getRain1h().split(",");
            if (vals != null) {
                urls.addAll(Arrays.asList(vals));
            } else {
                urls.add(AppConstants.DRAWABLE_SCHEME + R.drawable.bg_image_default);
            }
        } else {
            urls.add(AppConstants.DRAWABLE_SCHEME + R.drawable.bg_image_default);
        }

        loadFrames();
    }

    private void loadFrames() {
        showControls();
        frames = new ArrayList<>();
        // Static mode opens on the page of the selected tab, while play mode always starts at its
        // first frame.
        int page = currentType;
        if (playMode) {
            // Play frames are urls from index 2 on. Example: urls [24h, 12h, a, b, c] gives frames
            // [a, b, c], starting at page 0.
            for (int i = 2, len = urls.size(); i < len; i++) {
                frames.add(urls.get(i));
            }
            page = 0;
        } else if (urls.size() >= 3) {
            // showRainData gives urls at least three entries. Before it has run there are no
            // frames to show.
            frames.add(urls.get(0));
            frames.add(urls.get(1));
            frames.add(urls.get(urls.size() - 1));
        }
        showFrames(frames, page);
    }

    private void showFrames(ArrayList<String> frames, int page) {
        // Stops any running auto-scroll before the adapter is replaced. An empty list leaves the
        // current pages in place.
        asvpMap.stopAutoScroll();
        if (frames != null && frames.size() > 0) {
            setupAdapter(frames, page);

            // Only play mode with at least two frames auto-scrolls. A single frame, or static
            // mode, gets the plain transformer at normal scroll speed.
            if (frames.size() > 1 && playMode) {
                startCycling();
            } else {
                setStaticTransformer();
            }

            asvpMap.setCurrentItem(page);
        }
    }

    private void setupAdapter(ArrayList<String> images, int page) {
        // A new adapter is built on every call, and the indicator is reattached so its dots match
        // the new page count.
        pagerAdapter = new ImagePagerAdapter(getApplicationContext(), images);
        pagerAdapter.setListener(playerListener);
        asvpMap.setAdapter(pagerAdapter);
        indicatorTop.setViewPager(asvpMap);
        asvpMap.setCurrentItem(page);
    }

    private void setStaticTransformer() {
        asvpMap.stopAutoScroll();
        asvpMap.setPageTransformer(false, new NoOpPageTransformer());
        asvpMap.setScrollDurationFactor(1);
    }

    private void startCycling() {
        asvpMap.setPageTransformer(false, new FadePageTransformer());
        asvpMap.setInterval(AppConstants.DEFAULT_TIMEOUT);
        // Stretches each page change tenfold so frames fade slowly. setStaticTransformer sets the
        // factor back to 1.
        asvpMap.setScrollDurationFactor(10);
        asvpMap.setCycle(false);
        asvpMap.startAutoScroll();
    }

    private void resetPlayback() {
        showControls();

        setStaticTransformer();
        playing = false;
        ivPlay.setImageResource(R.drawable.ic_play_video);

        // Leaving play mode rebuilds the three static pages and shows page currentType. In static
        // mode only the page changes.
        if (playMode) {
            playMode = false;
            loadFrames();
        } else {
            asvpMap.setCurrentItem(currentType);
        }
    }

    private void selectRange(int rangeIdx) {
        // Does nothing when the range is unchanged. Because currentType starts at 0, selecting 0
        // first leaves the tab backgrounds untouched.
        if (currentType != rangeIdx) {
            currentType = rangeIdx;

            switch (currentType) {
                case 0:
                    // The play button shows only on the 1h tab, the one range with several frames
                    // to play.
                    ivPlay.setVisibility(View.GONE);
                    tv24h.setBackground(DrawableUtils.getDrawable(getApplicationContext(), R.drawable.bg_active_button_left_rain_map));
                    tv12h.setBackgroundColor(ColorUtils.getColor(getApplicationContext(), R.color.transparent));
                    tv1h.setBackgroundColor(ColorUtils.getColor(getApplicationContext(), R.color.transparent));
                    break;
                case 1:
                    ivPlay.setVisibility(View.GONE);
                    tv24h.setBackgroundColor(ColorUtils.getColor(getApplicationContext(), R.color.transparent));
                    tv12h.setBackgroundColor(ColorUtils.getColor(getApplicationContext(), R.color.bg_color_active_button_rain_map));
                    tv1h.setBackgroundColor(ColorUtils.getColor(getApplicationContext(), R.color.transparent));
                    break;
                case 2:
                    ivPlay.setVisibility(View.VISIBLE);
                    tv24h.setBackgroundColor(ColorUtils.getColor(getApplicationContext(), R.color.transparent));
                    tv12h.setBackgroundColor(ColorUtils.getColor(getApplicationContext(), R.color.transparent));
                    tv1h.setBackgroundColor(ColorUtils.getColor(getApplicationContext(), R.color.bg_color_active_button_rain_map));
                    break;
            }
        }
    }

    private void showControls() {
        // When the bar is already visible, the pending hide is cancelled before a new one is
        // queued, so only the latest touch counts. When it is hidden, the bar is shown and a hide
        // is queued.
        if (llButton.getVisibility() == View.VISIBLE) {
            hideHandler.removeCallbacksAndMessages(null);
            scheduleHideControls();
        } else {
            llButton.setVisibility(View.VISIBLE);
            scheduleHideControls();
        }
    }

    private void scheduleHideControls() {
        // A new Handler is created for each hide on the calling thread, here the main thread.
        // hideHandler always refers to the latest one, so showControls can cancel it.
        hideHandler = new Handler();
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                llButton.setVisibility(View.GONE);
            }
        }, 3000L);
    }

    private void fetchRainData() {
        // Returns at once while a request is loading, so a second request is not started.
        if (loading) return;

        CmdCodeRequest cmdCodeRequest = new CmdCodeRequest();
        cmdCodeRequest.setCmdCode(ApiConstants.GET_IMAGE_ANALYST_RAIN);

        showLoading();
        RetrofitHttpApi.INSTANCE.reset();
        // The host is set after reset and before getApiService, so the call is built against
        // BASE_URL.
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);
        final Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService().getContentFormServer(RequestBodies.toRequestBody(cmdCodeRequest));
        calls.add(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    hideLoading();

                    String bodyRespond = "";
                    try {
                        // response.body() is null for a non-success HTTP status. The exception
                        // this causes is caught, which leaves the body empty, so the generic error
                        // toast is shown.
                        bodyRespond = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(bodyRespond)) {
                        Gson gson = new GsonBuilder()
                                .serializeNulls()
                                .create();

                        // Malformed JSON makes fromJson throw JsonParseException, which the outer
                        // catch turns into the parse error toast.
                        ApiResponse<RainfallItem> apiResponse = gson.fromJson(
                                bodyRespond,
                                new TypeToken<ApiResponse<RainfallItem>>() {
                                }.getType()
                        );

                        // A non-zero errCode shows the server's errMsg. An errCode of 0 with a
                        // result shows the rain data. An errCode of 0 without a result, a missing
                        // errCode or a null response shows the generic error.
                        if (apiResponse != null && apiResponse.getErrCode() != null) {
                            if (apiResponse.getErrCode() != 0) {
                                DialogUtils.showToast(getApplicationContext(), apiResponse.getErrMsg());
                            } else {
                                if (apiResponse.getResult() == null) {
                                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                                } else {
                                    RainfallItem result = apiResponse.getResult();
                                    showRainData(result);
                                }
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
                // On a network failure the loading indicator is hidden, the error is shown and the
                // next resume fetches again.
                try {
                    hideLoading();
                    firstLoad = true;
                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_error));
                } catch (Exception ex) {

                }
            }
        });
    }


}
