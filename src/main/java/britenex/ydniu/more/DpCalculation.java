/*
 * Hosts a web view that shows calculator pages for three lottery types, chosen by a row of lottery
 * buttons and a two-tab switch. lotteryType (0, 1, 2) and tabType (0, 1) are the shared state.
 * Click handlers set one of them, then updateLotterySelection or updateTabAndLoadUrl redraws the
 * selected states and builds webUrl from both. The web view is then hidden behind a loading
 * indicator while the page loads. setupWebView configures caching, the user agent, and the clients
 * that reveal the page at half progress and decide which navigations close the activity.
 */
package britenex.ydniu.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wang.avi.AVLoadingIndicatorView;

public class DpCalculation extends BaseActivity {
    @BindView(R.id.calculation_web_view)
    WebView webView;

    @BindView(R.id.layout_ssq)
    LinearLayout layoutSsq;

    @BindView(R.id.layout_dlt)
    LinearLayout layoutDlt;

    @BindView(R.id.top_left_state)
    LinearLayout top_left_state;

    @BindView(R.id.top_right_state)
    LinearLayout top_right_state;

    /**
     * initViews looks up kl8Layout and stateLayout. It must run before the first
     * updateLotterySelection call, which reads them.
     */
    LinearLayout kl8Layout;

    LinearLayout stateLayout;

    @BindView(R.id.calculation_loadingBar_dp)
    AVLoadingIndicatorView avLoadingIndicatorView;

    /**
     * Both fields default to 0, so the first screen shows lottery 0 on the left tab.
     */
    private int lotteryType;
    private int tabType;

    private String webUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calulation);
        ButterKnife.bind(this);
        initViews();
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        Common.setLightStatusBar(this, true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            webUrl = bundle.getString(AppStr.pathKey);
        }
        // With both fields at 0, this call assigns webUrl for lottery 0 and the left tab and loads
        // it. setupWebView then loads whatever webUrl holds at that point.
        updateLotterySelection();
        setupWebView();
    }

    private void initViews(){
        kl8Layout = findViewById(R.id.layout_kl8);
        stateLayout = findViewById(R.id.state_layout);

        // The kl8 row is wired by hand here, while the other rows use @OnClick. Both routes end in
        // updateLotterySelection.
        kl8Layout.setOnClickListener(this::onKl8Click);
    }

    @OnClick({R.id.layout_ssq, R.id.layout_dlt, R.id.layout_return,
            R.id.top_left_state, R.id.top_right_state})
    public void onViewClicked(View view) {
        // Changing the lottery keeps the current tab, and changing the tab keeps the current
        // lottery. Every change reloads the page.
        switch (view.getId()) {
            case R.id.layout_ssq:
                lotteryType = 0;
                updateLotterySelection();
                break;
            case R.id.layout_dlt:
                lotteryType = 1;
                updateLotterySelection();
                break;
            case R.id.layout_return:
                finish();
                break;
            case R.id.top_left_state:
                tabType = 0;
                updateTabAndLoadUrl();
                break;
            case R.id.top_right_state://胆拖杀码
                tabType = 1;
                updateTabAndLoadUrl();
                break;
            default:
                break;
        }
    }

    private void onKl8Click(View view){
        lotteryType = 2;
        updateLotterySelection();
    }

    private void setupWebView(){
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //设置js可编译
        webSettings.setJavaScriptEnabled(true);
        //开启h5缓功能
        webSettings = this.webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // 4 * 1024 * 1024 * 2 is 8,388,608 bytes, an 8 MiB limit for the application cache.
        webSettings.setAppCacheMaxSize(4 * 1024 * 1024 * 2);
        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);

        //增加自定义 user-agent
        String oldUserAgent = webSettings.getUserAgentString();
        // Appends ';app_ydniu/' and the version code to the existing agent string. For example,
        // version code 57 makes the agent end in ';app_ydniu/57'.
        webSettings.setUserAgentString(oldUserAgent + ";app_ydniu/" + SoftApplication.versionCode);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 50% progress or more, the spinner is hidden and the web view that
                // updateTabAndLoadUrl hid is shown again. Each later progress event repeats the
                // same calls.
                if (newProgress >= 50) {
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                    if (null != loadingDialog) {
                        loadingDialog.dismissLoadingDelayed(0L);
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtils.logError("onConsoleMessage", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An exact match closes the activity instead of navigating. The matches are
                // baseUrl, baseUrl without its last character, and five fixed paths under baseUrl.
                if(url.equals(ServerUrl.baseUrl)
                        || url.equals(ServerUrl.baseUrl.substring(0,ServerUrl.baseUrl.length() -1))
                        || url.equals(ServerUrl.baseUrl + "user")
                        || url.equals(ServerUrl.baseUrl + "ssq")
                        || url.equals(ServerUrl.baseUrl + "dlt")
                        || url.equals(ServerUrl.baseUrl + "sd")
                        || url.equals(ServerUrl.baseUrl + "p3")) {
                    finish();
                    return true;
                }else if(url.contains(ServerUrl.baseUrl)){
                    // Any other URL containing baseUrl also closes the activity without loading.
                    // Outside URLs load in this view with CookieUtils.buildDefaultHeaders(url) as the extra headers.
                    finish();
                }else {
                    view.loadUrl(url, CookieUtils.buildDefaultHeaders(url));
                }
                // Every branch returns true, so the web view never loads a clicked link on its
                // own.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // Loads the webUrl that updateLotterySelection left in onCreate, with the headers from
        // CookieUtils.buildDefaultHeaders.
        webView.loadUrl(webUrl, CookieUtils.buildDefaultHeaders(webUrl));
    }

    private void updateLotterySelection() {
        // All three rows are cleared first, so exactly one row is selected when lotteryType is 0,
        // 1 or 2. Any other value leaves none selected.
        layoutSsq.setSelected(false);
        layoutDlt.setSelected(false);
        kl8Layout.setSelected(false);

        switch (lotteryType) {
            case 0:
                layoutSsq.setSelected(true);
                stateLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                layoutDlt.setSelected(true);
                stateLayout.setVisibility(View.VISIBLE);
                break;
           case 2:
                kl8Layout.setSelected(true);
                // Lottery 2 hides stateLayout, since both tabs map to the same kl8/counter page.
                stateLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Selecting a lottery always reloads, using the current tabType.
        updateTabAndLoadUrl();
    }

    private void updateTabAndLoadUrl() {
        top_left_state.setSelected(false);
        top_right_state.setSelected(false);
        // The URL is a lookup on the pair (tabType, lotteryType). For example, tab 1 with lottery
        // 1 gives baseUrl + find/find_gallbladder_dlt.html. An unknown value of either field
        // leaves webUrl unchanged, so the previous page reloads.
        switch (tabType) {
            case 0:
                top_left_state.setSelected(true);
                switch (lotteryType) {
                    case 0:
                        webUrl = ServerUrl.baseUrl + "find/find_calculation.html";
                        break;
                    case 1:
                        webUrl = ServerUrl.baseUrl + "find/find_calculation_dlt";
                        break;
                    case 2:
                        webUrl = ServerUrl.baseUrl + "kl8/counter";
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                top_right_state.setSelected(true);
                switch (lotteryType) {
                    case 0:
                        webUrl = ServerUrl.baseUrl + "find/find_gallbladder.html";
                        break;
                    case 1:
                        webUrl = ServerUrl.baseUrl + "find/find_gallbladder_dlt.html";
                        break;
                    case 2:
                        webUrl = ServerUrl.baseUrl + "kl8/counter";
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // The view stays hidden with the spinner on until onProgressChanged reports at least 50.
        webView.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        webView.loadUrl(webUrl, CookieUtils.buildDefaultHeaders(webUrl));
    }
}
