package britenex.ydniu.html;

import android.view.View;
import android.webkit.JavascriptInterface;

import britenex.ydniu.async.interf.OnGetDataListener;

/**
 * JS bridge of the Tencent captcha page, exposed as window.checkCodeJsBridge. The page calls
 * getData with the result {randstr, ticket, code} (code is the captcha ret, 0 = passed, 2 =
 * closed by the user) and getSdkView with the size of the captcha view when it is ready. Both
 * arrive on a JS thread and are handed to the listeners on the UI thread of the WebView.
 */
public class CheckCodeJsBridge {

    private final View webView;
    private final OnGetDataListener dataListener;
    private final OnGetDataListener sdkViewListener;

    public CheckCodeJsBridge(View webView, OnGetDataListener dataListener, OnGetDataListener sdkViewListener) {
        this.webView = webView;
        this.dataListener = dataListener;
        this.sdkViewListener = sdkViewListener;
    }

    @JavascriptInterface
    public void getData(final String json) {
        if (dataListener != null) {
            webView.post(() -> dataListener.onGetData(json));
        }
    }

    @JavascriptInterface
    public void getSdkView(final String json) {
        if (sdkViewListener != null) {
            webView.post(() -> sdkViewListener.onGetData(json));
        }
    }
}
