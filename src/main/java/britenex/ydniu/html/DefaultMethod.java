/*
 * Acts as a catch-all handler: matchesType accepts any type, and handle forwards any non-empty
 * name to WebViewHelper on the WebView's thread.
 */
package britenex.ydniu.html;

import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

import britenex.ydniu.helper.WebViewHelper;

/**
 * 默认的原生功能：接受任何类型，把 name 当作链接，按 WebViewHelper.handleUrl 的规则打开
 * （登录、ydncp 等外部协议、支付页，其余在本 WebView 中加载）。
 */
public class DefaultMethod implements IMethod {

    private final WebView webView;

    public DefaultMethod(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean matchesType(int type) {
        return true;
    }

    @Override
    public boolean handle(final String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // JS 桥的调用不在主线程，打开链接要回到主线程。
        webView.post(() -> WebViewHelper.getInstance(webView.getContext())
                .handleUrl(webView.getContext(), webView, name));
        // true is returned as soon as the task is posted, so it means the name was accepted, not
        // that handleUrl succeeded.
        return true;
    }
}
