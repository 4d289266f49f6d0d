/*
 * Builds one shared WebView set up for JavaScript, DOM and database storage and caching, with a
 * bridge object exposed to page scripts under the name Android, and decides how each navigated URL
 * is handled. handleUrl checks, in order, for a custom app scheme, the login API path, a back
 * marker, a set of home-page addresses, payment or match pages, and then payment-app schemes or
 * off-site pages. Only a URL that matches none of these loads inside the given WebView with cookie
 * headers. The singleton uses the Context from the first getInstance call.
 */
package britenex.ydniu.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;

import britenex.ydniu.SoftApplication;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.html.Android2Js;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.html.IMethod;
import britenex.ydniu.login.UMengOneLogin;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class WebViewHelper {

    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;
    public static final int VALUE_5 = 5;

    private static volatile WebViewHelper instance;
    /**
     * Only the first call's context builds the WebView; the argument is ignored on every later
     * call.
     */
    public static WebViewHelper getInstance(Context context){
        if (instance == null){
            synchronized (WebViewHelper.class){
                if (instance == null){
                    instance = new WebViewHelper(context);
                }
            }
        }
        return instance;
    }
    private WebView webView;
    private Android2Js jsBridge;

    public void registerMethod(IMethod method) {
        jsBridge.addMethod(method);
    }

    /**
     * Lays the view out to fill its parent and sets background 0, which is fully transparent.
     * Settings are applied before the bridge is bound, so the bridge wraps the configured view.
     */
    private WebViewHelper(Context context){
        WebView webView = new WebView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        webView.setLayoutParams(layoutParams);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setBackgroundColor(0);
        this.webView = configureWebView(context,webView);
        jsBridge = bindJsBridge(this.webView);
    }
    /**
     * Static, so other WebViews can share this setup. The same instance it receives is returned.
     */
    public static WebView configureWebView(final Context context, WebView webView){
        WebSettings settings = webView.getSettings();
        //设置WebView的缓存路径
        settings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);

        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        //允许http https混合开发
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        //设置渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //禁止文件URL访问其他来源
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        //设置缓存模式 -1为LOAD_DEFAULT
        settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        //启用web 数据库存储功能
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Appends an app marker and the version code to the default user agent, so served pages
        // can tell they run inside the app.
        String userAgent = settings.getUserAgentString()+";app_ydniu/"+ SoftApplication.versionCode;
        settings.setUserAgentString(userAgent);
        return webView;
    }

    /**
     * Page scripts reach this object through the global name Android. Methods added later with
     * registerMethod go into this same bridge.
     */
    public static Android2Js bindJsBridge(WebView webView){
        Android2Js jsBridge = new Android2Js(webView);
        webView.addJavascriptInterface(jsBridge,"Android");

        return jsBridge;
    }

    public void setActivity(Activity activity) {
        jsBridge.setActivity(activity);
    }

    public WebView getWebView() {
        return webView;
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }

    /**
     * Every branch returns true, so this method always takes over navigation. The first matching
     * branch wins: a URL containing "?ydn_back" finishes the screen before the payment or off-site
     * checks are reached.
     */
    public boolean handleUrl(Context context, WebView webView, String url){
        if (url.startsWith("yqsports://www.sports.example")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri contentUrl = Uri.parse(url);
            intent.setData(contentUrl);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 未安装对应应用
            }
            // The intent fails quietly when no installed app handles the scheme, and the URL still
            // counts as handled.
            return true;
        } else if (url.startsWith(ServerUrl.apiBaseUrl + "login")) {
            UMengOneLogin.getInstance().login(context, WebViewHelper::onLoginCallback);
            return true;
        } else if (url.contains("?ydn_back")) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return true;
        } else if (url.equals("https://m.lottery.example/")
                || url.equals("https://app.lottery.example/")
                || url.equals("https://m.sport.lottery.example/")
                || url.equals("https://m.lottery.example/sports")
                || url.equals("https://app.lottery.example/sports")
                || url.equals("https://m.lottery.example/user")
                || url.equals("https://app.lottery.example/user")
                || url.startsWith("https://m.lottery.example/?")
                || url.startsWith("https://app.lottery.example/?")) {
            // 首页类地址：关闭当前页面
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return true;
        } else if (url.contains("?zq") || url.contains("user/payment?order_number")) {
            Intent payIntent = new Intent(context, H5NoTitleHtml.class);
            payIntent.putExtra(AppStr.pathKey, url);
            context.startActivity(payIntent);
            return true;
        } else if (url.startsWith("weixin") || url.startsWith("alipay") || url.startsWith("ydncp")
                || !CookieUtils.isOwnSite(url)) {
            // 支付应用与站外页面交给系统打开，站外页面不在带原生接口的 WebView 里加载
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri contentUrl = Uri.parse(url);
            intent.setData(contentUrl);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 没有可打开链接的应用
            }
            return true;
        } else {
            // Mixed content is switched to compatibility mode on this WebView before loading, and
            // that setting stays in place for later loads.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView.loadUrl(url, CookieUtils.getCookieHeaders(url));
            return true;
        }
    }

    /**
     * Login results are ignored here.
     */
    private static void onLoginCallback(Object data){

    }

    /**
     * clearCache(true) also removes disk cache files. The singleton still holds this WebView
     * afterwards, so getWebView keeps returning the same detached instance.
     */
    public void releaseWebView(){
        ViewGroup parent = (ViewGroup) webView.getParent();
        webView.clearView();
        webView.clearCache(true);
        if (parent != null) {
            parent.removeView(webView);
        }
    }

}
