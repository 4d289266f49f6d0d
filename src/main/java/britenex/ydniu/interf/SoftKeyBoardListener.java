package britenex.ydniu.interf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the visible height of an activity's window to tell when the soft keyboard opens or
 * closes.
 */
public class SoftKeyBoardListener {

    /**
     * A height change smaller than this is not taken as the keyboard.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    private int visibleHeight;
    private final OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkHeight();
            }
        });
    }

    private void checkHeight() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int height = r.height();
        if (visibleHeight == 0) {
            visibleHeight = height;
            return;
        }
        if (visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
            listener.onKeyboardChanged(true, visibleHeight - height);
            visibleHeight = height;
        } else if (height - visibleHeight > MIN_KEYBOARD_HEIGHT) {
            int keyboardHeight = height - visibleHeight;
            listener.onKeyboardChanged(false, keyboardHeight);
            listener.onKeyboardHidden(keyboardHeight);
            visibleHeight = height;
        }
    }

    public static void addSoftKeyBoardChangeListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity, listener);
    }

    public interface OnSoftKeyBoardChangeListener {
        /**
         * shown tells whether the keyboard is now open; height is the keyboard height in px.
         */
        void onKeyboardChanged(boolean shown, int height);

        void onKeyboardHidden(int height);
    }
}
