/*
 * Wraps a click listener and forwards a click only when at least MIN_CLICK_INTERVAL ms have passed
 * since the last forwarded one.
 */
package britenex.ydniu.view;

import android.view.View;

/**
 * 防连点的点击事件：距上次有效点击不足 1 秒的点击被忽略，其余交给 listener。
 */
public class OnMultiClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000L;
    private final View.OnClickListener listener;
    private long lastClickTime;

    public OnMultiClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Dropped clicks don't move lastClickTime, so taps at 0, 600 and 1000 ms forward the first
        // and third.
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            listener.onClick(v);
        }
    }
}
