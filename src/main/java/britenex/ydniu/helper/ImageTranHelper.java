/*
 * Holds a single listener in a lazily created singleton; setting a new listener replaces the old
 * one, and onActivityReenter forwards to it.
 */
package britenex.ydniu.helper;

import android.app.Activity;
import android.content.Intent;

/**
 * 大图预览返回列表时的共享元素过渡：看图页返回后，把 onActivityReenter 交给最近一次打开看图页的列表。
 */
public class ImageTranHelper {

    private static ImageTranHelper instance;
    private OnActivityResultListener onActivityResultListener;

    private ImageTranHelper() {
    }

    public static synchronized ImageTranHelper getInstance() {
        if (instance == null) {
            instance = new ImageTranHelper();
        }
        return instance;
    }

    /**
     * Passing null empties the slot, which turns onActivityReenter into a no-op.
     */
    public void setOnActivityResultListener(OnActivityResultListener listener) {
        onActivityResultListener = listener;
    }

    /**
     * Does nothing when no listener is set; resultCode is passed on as the listener's second
     * argument.
     */
    public void onActivityReenter(Activity activity, int resultCode, Intent data) {
        if (onActivityResultListener != null) {
            onActivityResultListener.onActivityResult(activity, resultCode, data);
        }
    }

    public interface OnActivityResultListener {
        void onActivityResult(Activity activity, int requestCode, Intent data);
    }
}
