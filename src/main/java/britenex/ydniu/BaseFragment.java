/*
 * Lets a fragment whose content is drawn under the status bar make room for the bar. It can either
 * insert a spacer view of the bar's height or grow a view's top margin; both read the height from
 * BaseActivity.getStatusBarHeight.
 */
package britenex.ydniu;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 所有 Fragment 的基类：页面内容画在状态栏下面时用来让出状态栏的位置。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Holds the simple name of the runtime subclass, not of BaseFragment itself.
     */
    protected String logTag = getClass().getSimpleName();

    /**
     * 在 root 的最上面加一块状态栏高度、颜色为 color 的视图。
     */
    protected void addStatusBarView(ViewGroup root, int color) {
        View statusBarView = new View(root.getContext());
        statusBarView.setBackgroundColor(color);
        // Index 0 puts the spacer before every existing child, so in a vertical layout it pushes
        // the rest of the content down by the bar height.
        root.addView(statusBarView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                BaseActivity.getStatusBarHeight(root.getContext())));
    }

    /**
     * 把 view 的上边距加上状态栏高度。
     */
    protected void applyStatusBarMargin(View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Adds to the margin rather than setting it, so calling this twice on one view leaves
            // twice the bar height. A null view, or one whose params carry no margins, is left
            // alone.
            params.topMargin += BaseActivity.getStatusBarHeight(view.getContext());
            view.setLayoutParams(params);
        }
    }
}
