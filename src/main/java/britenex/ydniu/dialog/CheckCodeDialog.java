/*
 * Builds the captcha page in Java, injecting the app id, then Base64-encodes it and loads it into
 * a WebView that onCreate creates inside the layout's container. The page's script talks back
 * through a bridge registered as checkCodeJsBridge. The bridge routes the captcha result to
 * onCaptchaResult, which forwards it to the listener, and the size report to onSdkViewReady, which
 * resizes the container. dismiss removes and destroys the WebView.
 */
package britenex.ydniu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import britenex.ydniu.R;
import britenex.ydniu.async.interf.OnGetDataListener;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.html.CheckCodeJsBridge;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * Tencent captcha in an X5 WebView. When the captcha ends (passed, ret 0, or closed by the user,
 * ret 2) the listener gets the JSON string {randstr, ticket, code}; the caller closes the dialog.
 * The close button just dismisses it without a result.
 */
public class CheckCodeDialog extends Dialog {

    /**
     * May stay null, in which case captcha results are dropped.
     */
    private OnGetDataListener listener;
    /**
     * Created in onCreate and destroyed and nulled in dismiss, so it is null both before the
     * dialog is first shown and after it is closed.
     */
    private WebView webView;
    private FrameLayout webContainer;

    public CheckCodeDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, which is why this happens in
        // the constructor ahead of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A tap outside does not close the dialog, so the captcha cannot be lost by a stray touch.
        setCanceledOnTouchOutside(false);
    }

    public void setOnGetDataListener(OnGetDataListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_code);
        findViewById(R.id.check_code_close).setOnClickListener(v -> dismiss());
        webContainer = findViewById(R.id.check_code_web_container);

        // Created in code rather than in the layout so that dismiss can remove it from the
        // container and destroy it.
        webView = new WebView(getContext());
        webContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for TCaptcha.js and for the page to call the bridge. LOAD_NO_CACHE
        // makes each load fetch fresh content.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Registered before the page loads, under the name the page calls.
        webView.addJavascriptInterface(new CheckCodeJsBridge(webView, this::onCaptchaResult, this::onSdkViewReady), "checkCodeJsBridge");
        String html = buildCaptchaHtml();
        // With Base64 encoding, characters such as # and % in the inline script are not read as
        // URL syntax by loadData.
        webView.loadData(Base64.encodeToString(html.getBytes(), Base64.NO_PADDING), "text/html", "base64");
    }

    private void onCaptchaResult(Object data) {
        if (listener != null) {
            listener.onGetData(data);
        }
    }

    /**
     * The page reports the captcha size {"sdkView":{"width":w,"height":h}} in CSS px; the view is
     * made that tall.
     */
    private void onSdkViewReady(Object data) {
        try {
            // For example, {"sdkView":{"width":300,"height":230}} on a density-3 screen sets the
            // container to 690 px. A missing or zero height leaves the layout as it is, and
            // malformed JSON is printed and ignored.
            JSONObject sdkView = new JSONObject(String.valueOf(data)).optJSONObject("sdkView");
            if (sdkView != null && sdkView.optInt("height") > 0 && webContainer != null) {
                float density = getContext().getResources().getDisplayMetrics().density;
                ViewGroup.LayoutParams lp = webContainer.getLayoutParams();
                lp.height = (int) (sdkView.optInt("height") * density);
                webContainer.setLayoutParams(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // The WebView is nulled after destroy so that a second dismiss skips the teardown.
        // onCreate runs only once per Dialog instance, so after this the same instance has no
        // WebView to show again.
        super.dismiss();
        if (webView != null) {
            webContainer.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    private String buildCaptchaHtml() {
        // A captcha app id stored from info_config overrides the built-in one.
        String captchaId = getContext().getString(R.string.TENCENT_CAPTCHA);
        // A missing or empty stored value keeps the id from the string resource.
        String localId = PreferencesUtil.getString(getContext(), "ydn_tencent_captcha");
        if (localId != null && localId.length() > 0) {
            captchaId = localId;
        }
        // The script forwards a result only when ret is 0 or 2, so any other ret sends nothing.
        // ready passes the size object to getSdkView. captcha.show() opens the captcha as soon as
        // the page loads.
        return "<!DOCTYPE html>\n" +
                "<html lang=\"zh\">\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "</head>\n" +
                "<script src=\"https://ssl.captcha.qq.com/TCaptcha.js\"></script>\n" +
                "<body>\n" +
                "</body>\n" +
                "<script>\n" +
                "var captcha = new TencentCaptcha('" + captchaId + "', function(res) {\n" +
                "    if (res && (res.ret === 0 || res.ret === 2)) {\n" +
                "        var result = { randstr: res.randstr, ticket: res.ticket, code: res.ret };\n" +
                "        window.checkCodeJsBridge.getData(JSON.stringify(result));\n" +
                "    }\n" +
                "}, {\n" +
                "    needFeedBack: false,\n" +
                "    ready: function(size) {\n" +
                "        window.checkCodeJsBridge.getSdkView(JSON.stringify(size));\n" +
                "    }\n" +
                "});\n" +
                "captcha.show();\n" +
                "</script>\n" +
                "</html>";
    }
}
