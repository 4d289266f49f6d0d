/*
 * Shows short toasts through one static Toast field and cancels the previous toast before each new
 * one, so messages do not queue. With a null context it falls back to the application context set
 * by init(), so init() must run first; until then those calls show nothing. Each show* alias
 * passes straight to show(), and cancelToast() passes to cancel().
 */
package britenex.ydniu.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import britenex.ydniu.SoftApplication;

/**
 * 短提示。每次只保留一个 Toast，新的提示会替换还在显示的旧提示。
 */
public class ToastUtils {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static Toast toast;

    public static void init() {
        appContext = SoftApplication.getAppContext();
    }

    /**
     * Shows msg as a short toast; a null or empty msg shows nothing.
     */
    public static void show(Context context, String msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        // The application context is used even when an Activity is passed. If
        // getApplicationContext() gives null, the toast is skipped rather than falling back to
        // appContext.
        Context ctx = context != null ? context.getApplicationContext() : appContext;
        if (ctx == null) {
            return;
        }
        cancel();
        toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showHint(Context context, String msg) {
        show(context, msg);
    }

    public static void showTip(Context context, String msg) {
        show(context, msg);
    }

    public static void showError(Context context, String msg) {
        show(context, msg);
    }

    public static void showWarning(Context context, String msg) {
        show(context, msg);
    }

    public static void showShortToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showText(Context context, String msg) {
        show(context, msg);
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static void cancelToast() {
        cancel();
    }
}
