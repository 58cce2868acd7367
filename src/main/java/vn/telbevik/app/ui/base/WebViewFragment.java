/*
 * Shows text or web pages in a WebView and keeps a progress bar visible until the pages it is
 * waiting on have finished. onCreateView must run first, because it assigns the webView and
 * loadingBar fields that every later method uses. On the first onResume, loadContent installs a
 * WebViewClient, loads an empty wrapped article and shows the bar, and then a fixed Vietnamese
 * text is loaded on top. The client keeps a count of pending loads and calls hideLoading when that
 * count drops back to zero.
 */
package vn.telbevik.app.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import vn.telbevik.app.R;
import vn.telbevik.app.common.util.CommonUtils;

public class WebViewFragment extends BaseFragment {
    private final String logTag = this.getClass().getSimpleName();
    private String pageTitle;
    private View rootView;
    private Context appContext;
    WebView webView;
    ProgressBar loadingBar;
    boolean isFirstLoad = true;
    boolean isLoading = false;
    int selectedIndex = -1;
    
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's own root layout_* attributes are not
        // applied to rootView.
        rootView = inflater.inflate(R.layout.frame_webview, null);
        appContext = getActivity().getApplicationContext();
        webView = rootView.findViewById(R.id.wv_detail);
        loadingBar = rootView.findViewById(R.id.progressBar);
        
        // JavaScript and plugins are enabled on the shared settings before any content is loaded,
        // so the first page already runs with them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        // The flag makes this block run only on the first resume, so returning to the fragment
        // keeps whatever page is currently shown.
        if (isFirstLoad) {
            isFirstLoad = false;
            // loadContent goes first so the counting client is installed and the bar is shown
            // before the real text is loaded.
            loadContent();
            loadHtml("Nimbora là doanh nghiệp hoạt động trong lĩnh vực thời tiết và nông nghiệp. Dựa trên ứng dụng công nghệ thông minh, hiện đại và tiên tiến, Nimbora cung cấp các giải pháp về thời tiết và nông nghiệp có giá trị thực sự cho cộng đồng, góp phần giảm thiểu rủi ro, hạn chế tác động tiêu cực của biến đổi khí hậu tới nông nghiệp, các ngành kinh tế khác và đời sống của người dân Việt Nam.");
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }

    private void loadHtml(final String html) {
        // The text is passed through CommonUtils.wrapHtmlArticle and loaded as UTF-8 HTML, with no
        // base URL and no history URL.
        webView.loadDataWithBaseURL(null, CommonUtils.wrapHtmlArticle(html, 240), "text/html", "utf-8", null);
        // The background is reset to transparent after each load request, and again when loading
        // finishes.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }
    
    private void loadUrl(final String url) {
        webView.loadUrl(url);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }
    
    public void showLoading() {
        // isLoading always matches the bar's visibility, because both are set together here and in
        // hideLoading.
        isLoading = true;
        loadingBar.setVisibility(View.VISIBLE);
    }
    
    public void hideLoading() {
        isLoading = false;
        loadingBar.setVisibility(View.GONE);
    }

    private void loadContent() {
        setupWebViewClient();
        // This empty article gives the new client a first page start and finish, so the bar shown
        // on the next line is hidden once that load completes.
        loadHtml("");
        showLoading();
    }
    
    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            // This counts the loads started through this client that have not finished yet. The
            // bar is hidden only when the count returns to 0.
            private int loadingCount = 0;
            
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                showLoading();
                loadingCount++;
                view.loadUrl(url);
                return true;
            }
            
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(view, request.getUrl());
            }

            private boolean handleUri(final WebView view, final Uri uri) {
                showLoading();
                loadingCount++;
                view.loadUrl(uri.toString());
                return true;
            }
            
            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                // a started page counts as at least one pending load
                loadingCount = Math.max(loadingCount, 1);
            }
            
            @Override
            public void onPageFinished(final WebView view, final String url) {
                // For example, a link tap raises the count to 1, onPageStarted keeps it at 1, and
                // this call brings it to 0, which hides the bar. Any other value leaves the bar
                // showing.
                loadingCount--;
                if (loadingCount == 0) {
                    hideLoading();
                    webView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
    }
}
