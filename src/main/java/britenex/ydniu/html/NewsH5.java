/*
 * Hosts an H5 page that can call back into native code through two JavaScript bridges. The page
 * address and title come from the intent, and every page is loaded with headers from
 * CookieUtils.buildRequestHeaders. The Android bridge passes (action, value) pairs to handleJsCall
 * on the UI thread. The JSObject bridge drives the lamp flow: it acts only while pageUrl, written
 * in onPageStarted and read from bridge calls, is on the lamp host. It sets awaitingLogin and then
 * either calls sendOfferLight, which passes an encoded mobile number and the user's names to the
 * page's OfferLight, or starts a login that reloads the page.
 */
package britenex.ydniu.html;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.common.Common;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.MD5Utils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.helper.UserInfoHelper;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.rsa.Base64Helper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class NewsH5 extends BaseActivity  {
    @BindView(R.id.top_back_text)
    TextView topBackText;
    @BindView(R.id.layout_more)
    LinearLayout layoutMore;
    @BindView(R.id.webView)
    WebView webView;
    private String title;
    private String url;

    //<editor-fold desc="生命周期方法">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        ButterKnife.bind(this);
        // INVISIBLE keeps the button's space in the top bar; only createMyLampSupply makes it
        // visible.
        layoutMore.setVisibility(View.INVISIBLE);
        loadPage();
    }
    //</editor-fold>

    //<editor-fold desc="布局初始化">
    private void loadPage() {
        // Cancelable, so the user can dismiss the dialog if no page ever finishes; otherwise
        // onPageFinished or the next intercepted link dismisses it.
        loadingDialog.showLoading();
        loadingDialog.setLoadingCancelable(true);

        // Order matters: the intent is read before the title is set, and the client, bridges and
        // download listener are all in place before the first load.
        readIntentArgs();
        setupWebView();
        topBackText.setText(title);
        setupDownloadListener();
        loadUrlWithHeaders();
    }
    //</editor-fold>

    //<editor-fold desc="WebView 与下载">
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(true);                //把图片加载放在最后来加载渲染
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        // 注册两个JS接口：JSObject 与供 JS 回调原生的 Android
        webView.addJavascriptInterface(new JSObject(), "JSObject");
        // The lambda routes each (action, value) pair given to Android2Js into runJsCallOnUi; the
        // page reaches this object under the name Android.
        webView.addJavascriptInterface(new Android2Js((action, value) -> runJsCallOnUi(action, value)), "Android");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded on every page start so the JSObject host check always sees the page now
                // loading, not the first one.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (loadingDialog != null) loadingDialog.dismissLoading();

                webView.loadUrl("javascript:mobileStyle(2)");
                webView.getSettings().setBlockNetworkImage(false);
                // Always copies the page title, even an empty one, over the intent title.
                topBackText.setText(webView.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                if (loadingDialog != null) loadingDialog.dismissLoading();
                // Custom app links are handed to the system; if no app handles them the exception
                // is swallowed and the current page stays.
                if (s.startsWith("exampleapp://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                    try { startActivity(intent); } catch (ActivityNotFoundException ignored) { }
                    return true;
                } else if (s.startsWith("alipay") || s.startsWith("weixin")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // 支付宝或者微信
                    intent.setData(Uri.parse(s));
                    try { startActivity(intent); } catch (ActivityNotFoundException ignored) { }
                    return true;
                } else {
                    // 添加常规用请求头
                    webView.loadUrl(s, CookieUtils.buildRequestHeaders(getBaseContext(), s));
                    return true;  //代表自己解析
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.contains(ServerUrl.baseUrl)) {
                    // 在每次请求之前同步Cookie到WebView
                    CookieUtils.syncCookiesToWebView(NewsH5.this, url);
                }
                return super.shouldInterceptRequest(webView, request);
            }
        });
    }

    /**
     * JS 调用原生的 action 分发，确保在 UI 线程执行 UI 操作
     */
    private void runJsCallOnUi(String action, String value) {
        // Bridge methods are called on the WebView's JavaScript bridge thread, while loading
        // pages, changing the status bar and finishing must happen on the UI thread.
        runOnUiThread(() -> handleJsCall(action, value));
    }

    /**
     * 实际处理 JS 调用
     */
    private void handleJsCall(String action, String value) {
        // Unknown action names fall through every branch and are ignored.
        if ("jump2Native".equals(action)) {
            // 当成新链接加载一次，保留 Header 注入
            webView.loadUrl(value, CookieUtils.buildRequestHeaders(getBaseContext(), value));
        } else if ("changeToolBarColor".equals(action)) {
            // Only the exact string "0" turns the light status bar off; any other value, including
            // null, turns it on.
            if ("0".equals(value)) {
                Common.setLightStatusBar(this, false);
            } else {
                Common.setLightStatusBar(this, true);
            }
        } else if ("webGoBack".equals(action)) {
            // Walks back through the WebView history first and closes the screen only when there
            // is no earlier page.
            if (webView.canGoBack()) webView.goBack();
            else finish();
        }
    }

    /**
     * 下载交由系统浏览器处理
     */
    private void setupDownloadListener() {
        webView.setDownloadListener((s, s1, s2, s3, l) -> onDownloadStart(s, s1, s2, s3, l));
    }

    /**
     * Only the address is used; the other download details are ignored.
     */
    private void onDownloadStart(String s, String s1, String s2, String s3, long l) {
        openExternalBrowser(s);
    }

    /**
     * 外部浏览器打开下载链接
     */
    private void openExternalBrowser(String s) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(s);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 载入初始 URL
     */
    private void loadUrlWithHeaders() {
        // An empty address skips the load entirely, leaving the loading dialog until the user
        // cancels it.
        if (url.length() > 0) {
            // 添加常规用请求头
            webView.loadUrl(url, CookieUtils.buildRequestHeaders(getBaseContext(), url));
        }
    }
    //</editor-fold>

    private boolean awaitingLogin = false;
    /** The page now shown; only the lamp page is handed the user's number and names. */
    private volatile String pageUrl = "";

    /**
     * Emits one empty string on a new thread and receives it on the main thread; the value is
     * unused and the hop only moves offerLight onto the UI thread.
     */
    private void sendOfferLight() {
        Observable.create((ObservableOnSubscribe<Object>) e -> e.onNext(""))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(Object o) {
                        offerLight((String) o);
                    }
                    public void offerLight(String result) {
                        // The flag is read at delivery time, so nothing is sent if it was cleared
                        // in between; it is reset to false afterwards either way.
                        if (awaitingLogin) {
                            String mobile = UserInfoHelper.getInstance().getUserInfo().Mobile;
                            // The token is the mobile number followed by its salted MD5, then
                            // Base64 of those bytes; for mobile M the page receives Base64(M +
                            // md5(M + salt)).
                            mobile = mobile + MD5Utils.md5(mobile + "YOUR_MD5_SALT", "utf-8");
                            // Names are joined as NickName|RealName, for example "Bo" and "Li"
                            // become "Bo|Li".
                            String userNames = UserInfoHelper.getInstance().getUserInfo().NickName + "|" + UserInfoHelper.getInstance().getUserInfo().RealName;
                            // 转义反斜杠与单引号，避免破坏 JS 字符串
                            userNames = userNames.replace("\\", "\\\\").replace("'", "\\'");
                            webView.loadUrl("javascript:OfferLight('" + Base64Helper.encode(mobile.getBytes()) + "','" + userNames + "')");
                        }
                        awaitingLogin = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    class JSObject {
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void GetPayResultAndStrMessage(String result, String str) {

        }

        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void GetOfferLighttAndStrMessage(String result, String str) {
            // An empty or unparsable pageUrl gives a null host, which fails the comparison, so off
            // the lamp host the call is ignored.
            if (!"wx.lamp.example".equals(Uri.parse(pageUrl).getHost())) {
                return;
            }

            // Only result "1" with str "0" starts the flow; any other pair does nothing.
            if ("1".equals(result) && "0".equals(str)) {
                awaitingLogin = true;

                // Logged in but with a mobile of five characters or fewer (or null): awaitingLogin
                // stays true and nothing is sent.
                if (UserInfo.isLogin()) {
                    if (UserInfoHelper.getInstance().getUserInfo().Mobile != null && UserInfoHelper.getInstance().getUserInfo().Mobile.length() > 5) {
                        sendOfferLight();
                    }
                } else {
                    // The login callback reloads the page whatever result it delivers;
                    // awaitingLogin stays set until a later sendOfferLight clears it.
                    UMengOneLogin.getInstance().login(NewsH5.this, result1 -> {
                        reloadWebView(result1);
                    });
                }

            }
        }

        private void reloadWebView(Object result) {
            webView.reload();
        }

        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void createMyLampSupply() {
            // Bridge calls arrive off the UI thread, so showing the view is posted to it.
            runOnUiThread(() -> showLayoutMore());
        }

        private void showLayoutMore() {
            layoutMore.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.top_back_text, R.id.top_ll_back, R.id.layout_more})
    public void onClick(View view) {
        int viewId = view.getId();
        // Builds the same Base64 mobile token as offerLight and opens the lamp page with it as the
        // id parameter; this load passes no extra headers.
        if (viewId == R.id.layout_more) {
            loadingDialog.showLoading();
            String mobile = UserInfoHelper.getInstance().getUserInfo().Mobile;
            mobile = mobile + MD5Utils.md5(mobile + "YOUR_MD5_SALT", "utf-8");
            webView.loadUrl("https://wx.lamp.example/app/mylamp.html?id=" + Base64Helper.encode(mobile.getBytes()));
        } else if (viewId == R.id.top_ll_back) {
            finish();
        }
    }

    /**
     * Missing keys give empty strings; without extras both fields stay null.
     */
    private void readIntentArgs() {
        if (getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString(AppStr.pathKey, "");
            title = getIntent().getExtras().getString(AppStr.titleKey, "");
        }
    }


}
