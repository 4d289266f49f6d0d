/*
 * Dialog showing a spinner with an optional message, using the R.style.Dialog theme and not closed
 * by touches outside it. Text set before onCreate is kept in message and applied once the view
 * exists. A main-thread Handler holds at most one pending delayed dismiss, which each show and
 * dismiss call cancels first. The other methods are aliases.
 */
package britenex.ydniu.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import britenex.ydniu.R;

/**
 * 转圈加文字的加载框。
 */
public class LoadingDialog extends Dialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = this::dismissLoading;
    private TextView messageView;
    private String message;

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_loading_dialog);
        messageView = findViewById(R.id.loading_message_tv);
        // Applies text set before the layout existed, when messageView was still null.
        setMessage(message);
    }

    /**
     * 设置提示文字，空文字时只显示转圈。
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    public void setLoadingText(String message) {
        setMessage(message);
    }

    public void setCancelableFlag(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setLoadingCancelable(boolean cancelable) {
        setCancelableFlag(cancelable);
    }

    public void showLoading() {
        // Cancels a delayed dismiss from an earlier dismissLoadingDelayed so it cannot close this
        // new showing.
        handler.removeCallbacks(dismissRunnable);
        show();
    }

    public void showLoading(String message) {
        setMessage(message);
        showLoading();
    }

    public void show(String message) {
        showLoading(message);
    }

    public void showDialog() {
        showLoading();
    }

    public void dismissLoading() {
        handler.removeCallbacks(dismissRunnable);
        dismiss();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void dismissDialog() {
        dismissLoading();
    }

    public void dismissLoadingDelayed(long delayMillis) {
        handler.removeCallbacks(dismissRunnable);
        // A later call replaces the pending one: 2000 ms then 500 ms dismisses 500 ms after the
        // second call.
        handler.postDelayed(dismissRunnable, delayMillis);
    }

    public void dismissDelayed(long delayMillis) {
        dismissLoadingDelayed(delayMillis);
    }
}
