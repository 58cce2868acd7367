/*
 * Screen that shows HTML content passed in the intent inside a WebView placed in the base frame.
 * readArguments reads the content and title extras, and setupViews binds and configures the
 * WebView. The first onResume installs the WebViewClient and loads the content; later resumes only
 * resume the WebView. The client stops links with other schemes from loading, reloads http and
 * https links itself, and counts pending page loads so that the base progress bar hides when they
 * finish.
 */
package vn.telbevik.app.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.telbevik.app.R;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.config.AppConstants;

public class WebViewActivity extends EmBaseActivity {

    @BindView(R.id.wv_detail)
    WebView webView;

    private String url;
    private String content;
    private String title;
    private String key;
    private String recordId;
    private final String tag = getClass().getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.frame_webview;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        content = getIntent().getStringExtra(AppConstants.KEY_CONTENT);
        title = getIntent().getStringExtra(AppConstants.KEY_TITLE);
        key = getIntent().getStringExtra(AppConstants.KEY_PARAM);
        recordId = getIntent().getStringExtra(AppConstants.KEY_ID);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // setupViews runs after the base onCreate has inflated frame_webview, so binding here
        // finds wv_detail; webView stays null until this line.
        ButterKnife.bind(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript and popup windows are allowed, while local file access, including access from
        // file URLs, is turned off.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // firstLoad makes the content load only on the first resume, not again when the user
        // returns from another screen.
        if (firstLoad) {
            firstLoad = false;

            loadContent();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        // The WebView is paused before the base onPause runs.
        webView.onPause();

        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void loadHtml(String html) {
        // The HTML is wrapped by CommonUtils.wrapHtmlArticle and loaded with no base URL.
        webView.loadDataWithBaseURL(null,
                CommonUtils.wrapHtmlArticle(html, 240), "text/html",
                "utf-8", null);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void loadContent() {
        // The client is set before any load so that its page callbacks track the loads below. The
        // empty page clears whatever was shown before, and the title falls back to app_name when
        // it is blank.
        setupWebViewClient();
        loadHtml("");
        showLoading();
        if (!CommonUtils.isNullOrBlank(title)) {
            titleText.setText(title);
        } else {
            titleText.setText(getString(R.string.app_name));
        }
        if (!CommonUtils.isNullOrBlank(content)) {
            loadHtml(content);
        }
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            // Number of loads still expected to finish; the progress bar hides when it reaches 0.
            private int pendingLoads = 0;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(view, Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(view, request.getUrl());
            }

            private boolean handleUri(WebView view, Uri uri) {
                final String scheme = uri.getScheme();
                // Links with any other scheme are consumed and never loaded.
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    return true;
                }
                showLoading();
                // loadUrl replaces the load in flight, such as the page that redirected here.
                pendingLoads = 1;
                view.loadUrl(uri.toString());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Counts a load started by the page itself as one pending load without doubling
                // the 1 that handleUri already set. A tapped link goes to 1, stays at 1 here and
                // reaches 0 when it finishes.
                pendingLoads = Math.max(pendingLoads, 1);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                --pendingLoads;
                if (pendingLoads == 0) {
                    hideLoading();

                    webView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
    }
}
