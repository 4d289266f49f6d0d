/*
 * Shows caller-supplied HTML in a full-screen dialog WebView with JavaScript on and an "Android"
 * bridge object. setHtml must run before the dialog is first shown, because onCreate reads html
 * once. Bridge calls go to handleJsCall: "jump2Native" loads a URL in the same WebView with cookie
 * headers, and "webGoBack" goes back in history or dismisses the dialog. Page links are not
 * followed inside the dialog; each is opened in H5Activity.
 */
package britenex.ydniu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import britenex.ydniu.R;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.html.Android2Js;
import britenex.ydniu.html.H5Activity;

public class TemplateDialog extends Dialog {
    public static final String TAG = "TemplateDialog";
    private String html;

    public void setHtml(String html) {
        this.html = html;
    }

    public TemplateDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.template_dialog_layout, null);
        WebView contentWebView = view.findViewById(R.id.content_web_view);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A color int of 0 is fully transparent, so the dialog's own background shows through the
        // page.
        contentWebView.setBackgroundColor(0);

        // Action calls are routed to handleJsCall, and cookie requests get the cookie JSON from
        // getCookieString.
        contentWebView.addJavascriptInterface(new Android2Js((action, url) -> handleJsCall(contentWebView,action,url), () -> getCookieString()), "Android");
        LogUtils.log(TAG, "html:" + html);
        // No base URL is given, so the HTML is loaded as inline text/html data in UTF-8.
        contentWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        contentWebView.setWebChromeClient(new WebChromeClient());

        contentWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.log(TAG, "shouldOverrideUrlLoading:" + url);
                Intent intent = new Intent(getContext(), H5Activity.class);
                intent.putExtra(AppStr.pathKey, url);
                getContext().startActivity(intent);
                // Returning true stops the WebView from loading the URL itself.
                return true;
            }
        });
        setContentView(view);
    }

    private void handleJsCall(WebView webView,String action, String url) {
        // Any other action string is ignored.
        if ("jump2Native".equals(action)) {
            webView.loadUrl(url, CookieUtils.buildRequestHeaders(getContext(), url));
        } else if ("webGoBack".equals(action)) {
            boolean canBack = webView.canGoBack();
            // The dialog closes only when there is no history left to go back to.
            if (canBack) {
                webView.goBack();
            } else {
                dismiss();
            }
        }
    }

    private String getCookieString() {
        return CookieUtils.buildCookieJson(getContext()).toString();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        layoutParams.width = -1;
        layoutParams.height = -1;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
    }
}
