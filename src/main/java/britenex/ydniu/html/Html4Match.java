/*
 * Shows one match web page in an X5 WebView: the title and address come from the launching intent,
 * cookies are synced and the page is loaded with default headers built by CookieUtils. The spinner
 * shown in onCreate is hidden when a page finishes, fails, or when a link is intercepted. The
 * no-data layout appears on a load error or when a link points at one of two error addresses.
 * Downloads are handed to an external browsable activity, and the back text closes the screen.
 */
package britenex.ydniu.html;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.config.AppStr;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * 比赛h5
 */

public class Html4Match extends BaseActivity {

    @BindView(R.id.title_text)
    TextView titleText2;
    /**
     * Starts empty and stays empty when the intent has no extras; that empty value is still what
     * setupWebView loads.
     */
    private String url = "";

    @BindView(R.id.webView_content)
    WebView htmlWebView;

    @BindView(R.id.ll_no_data)
    LinearLayout layout_no_data;

    //数据加载
    AVLoadingIndicatorView loadingBar ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_match);
        ButterKnife.bind(this);
        // Looked up by hand rather than bound, and assigned before initPage, because the WebView
        // callbacks registered there hide it.
        loadingBar = findViewById(R.id.h5_match_loadingBar);
        loadingBar.setVisibility(View.VISIBLE);
        initPage();
    }
    private void initPage() {

        // Without extras the title view keeps its layout text and url keeps its empty default.
        if (getIntent().getExtras() != null) {
            titleText2.setText(getIntent().getExtras().getString(AppStr.titleKey));
            url = getIntent().getExtras().getString(AppStr.pathKey);
            LogUtils.logError("getData",  ""+url);
        }
        setupWebView();
    }

    private void setupWebView() {
        WebSettings wSet = htmlWebView.getSettings();
        // Wide viewport plus overview mode makes the page fit the screen width instead of opening
        // zoomed in.
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setJavaScriptEnabled(true);
        htmlWebView.getSettings().setBlockNetworkImage(false);
        // 始终允许混合内容
        wSet.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // 不使用缓存
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);

        htmlWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingBar!=null) loadingBar.setVisibility(View.GONE);

                String  title = view.getTitle();
                // The page title replaces the intent title unless it is empty or contains the
                // fixed brand string; in those cases the intent title stays.
                if (!TextUtils.isEmpty(title) && !title.contains("示例品牌")) {
                    titleText2.setText(title);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                if(loadingBar!=null)loadingBar.setVisibility(View.GONE);
                if (layout_no_data!=null) layout_no_data.setVisibility(View.VISIBLE);
            }

            // Takes over every link the page follows: cookies are synced for the target, then the
            // target is either blocked in favour of the no-data layout or reloaded with default
            // headers; returning true stops the WebView from loading it a second time.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // 在每次请求之前同步Cookie到WebView
                CookieUtils.syncCookiesToWebView(Html4Match.this, s);
                loadingBar.setVisibility(View.GONE);
                // Substring match, so for example the provider error address with a query string
                // appended still shows the no-data layout and the current page stays loaded.
                if (s.contains("https://data.provider.example/error")
                        || s.contains("https://m.sports.app.example/error")){
                    layout_no_data.setVisibility(View.VISIBLE);
                }else {
                    layout_no_data.setVisibility(View.GONE);
                    // 注入常规请求头
                    webView.loadUrl(s, CookieUtils.buildDefaultHeaders(s));
                }
                return true;
            }

        });
        // shouldOverrideUrlLoading只能处理跳转,初始化需要同步
        CookieUtils.syncCookiesToWebView(this, url);
        htmlWebView.setWebChromeClient(new WebChromeClient());
        // 使用请求头注入加载
        htmlWebView.loadUrl(url, CookieUtils.buildDefaultHeaders(url));
        // Only the download address is used; the user agent, content disposition, mime type and
        // length arguments are ignored.
        htmlWebView.setDownloadListener((s, s1, s2, s3, l) -> onDownloadStart(s, s1, s2, s3, l));
    }

    /**
     * Hands the download address to whatever activity accepts a browsable VIEW intent, leaving the
     * download itself to that app.
     */
    private void onDownloadStart(String s, String s1, String s2, String s3, long l) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(s);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * The back text closes this screen directly and does not step back through the WebView
     * history.
     */
    @OnClick(R.id.top_back_text)
    public void onViewClicked() {
        finish();
    }

}
