/*
 * Extends the X5 WebView only to pass each scroll-position change to one optional CallBlock. The
 * super call runs first, so the view's own scroll handling finishes before the listener sees the
 * new offsets l and t.
 */
package britenex.ydniu.html;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 能通知网页滚动位置的 X5 WebView，用于判断网页是否滚到顶部（下拉刷新）。
 */
public class MyWebView extends WebView {

    private CallBlock callBlock;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置滚动回调，传 null 取消。
     */
    public void setCallBlock(CallBlock callBlock) {
        this.callBlock = callBlock;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callBlock != null) {
            callBlock.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface CallBlock {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
