/*
 * Gives every page a loading dialog that is created in onCreate and dismissed in onDestroy. It
 * also offers a helper that writes the title-bar text when the layout has that view, and a
 * status-bar height lookup that BaseFragment and BaseH5Activity use to make room at the top.
 */
package britenex.ydniu;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import britenex.ydniu.widget.LoadingDialog;

/**
 * 所有页面的基类：提供页面自己的加载框和标题栏的标题。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 本页面的加载框，在 onCreate 中创建。
     */
    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so subclasses can use it as soon as their own call to
        // super.onCreate has returned.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            // Dismissed before super.onDestroy, so no dialog is left showing on a window that is
            // being torn down.
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 设置标题栏（R.id.top_back_text）的文字，页面没有标题栏时不做任何事。
     */
    public void setTitleName(String name) {
        TextView titleView = findViewById(R.id.top_back_text);
        if (titleView != null) {
            titleView.setText(name);
        }
    }

    /**
     * 状态栏高度（像素），取不到时为 0。
     */
    static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when the name is not found, and the next line turns that into a height of 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
