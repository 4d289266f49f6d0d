/*
 * Base for web pages. It stores the title text, the right icon and the icon's click listener, and
 * each setter re-applies all three to the title bar through initTitleViews. LoadingHelper shows,
 * hides or delay-hides the loading_page overlay, and applyStatusBarPadding sets the top padding of
 * the content root to the status-bar height.
 */
package britenex.ydniu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

/**
 * 网页页面的基类：标题栏（返回、标题、右侧图标）、网页加载遮罩（R.id.loading_page）和状态栏留白。
 */
public abstract class BaseH5Activity extends BaseActivity {

    /**
     * 图表站的图表首页（小写）。页面停在这些地址之一而又点进了别的链接时，关闭页面前先回到图表首页。
     */
    protected static final List<String> chartUrls = Arrays.asList(
            "https://m.chart.example/trend/kl8/kjfb.html",
            "https://m.chart.lottery.example/zoushi/kl8_xjbzs/",
            "https://m.chart.site.example/zoushi/sd_xjbzs/?zqsx=0",
            "https://m.chart.site.example/yilou/sd/?zqsx=0");

    /**
     * 控制网页加载遮罩的显示和隐藏。
     */
    protected final LoadingHelper loadingHelper = new LoadingHelper();

    /**
     * Kept in fields so that every call of initTitleViews can apply all three values again, not
     * just the one that changed.
     */
    private String titleName;
    private int titleRightResource;
    private View.OnClickListener titleRightClickListener;

    /**
     * 把已设置的标题、右侧图标和点击事件放到标题栏上，返回按钮关闭页面。
     */
    protected void initTitleViews() {
        View backView = findViewById(R.id.top_ll_back);
        if (backView != null) {
            // Set again on each call; the listener only finishes the page.
            backView.setOnClickListener(v -> finish());
        }
        if (titleName != null) {
            // Calls the BaseActivity version directly. Calling the override here would call
            // initTitleViews again and recurse without end.
            super.setTitleName(titleName);
        }
        ImageView rightView = findViewById(R.id.title_right_iv);
        // A resource id of 0 means no icon was set, so the icon keeps its layout state. A null
        // listener is passed on as is, so clicks then do nothing.
        if (rightView != null && titleRightResource != 0) {
            rightView.setImageResource(titleRightResource);
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(titleRightClickListener);
        }
    }

    @Override
    public void setTitleName(String name) {
        titleName = name;
        initTitleViews();
    }

    protected void setTitleRightResource(int resId) {
        titleRightResource = resId;
        initTitleViews();
    }

    protected void setTitleRightClickListener(View.OnClickListener listener) {
        titleRightClickListener = listener;
        initTitleViews();
    }

    /**
     * 网页加载完成后隐藏加载遮罩。
     */
    protected void hideLoadingPage() {
        loadingHelper.hide();
    }

    /**
     * 内容画在状态栏下面时，给页面内容顶部留出状态栏的高度。
     */
    protected void applyStatusBarPadding() {
        ViewGroup content = findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            // Replaces the top padding instead of adding to it, so repeated calls give the same
            // result. The first child of android.R.id.content is the root of the layout given to
            // setContentView.
            root.setPadding(root.getPaddingLeft(), getStatusBarHeight(this), root.getPaddingRight(), root.getPaddingBottom());
        }
    }

    /**
     * 页面布局里 R.id.loading_page 遮罩的显示和隐藏，布局没有遮罩时不做任何事。
     */
    protected class LoadingHelper {

        /**
         * One Runnable kept for the helper's whole life, so removeCallbacks can find and cancel
         * the same object that postDelayed queued.
         */
        private final Runnable hideRunnable = this::hide;

        public void show() {
            View loadingPage = findViewById(R.id.loading_page);
            if (loadingPage != null) {
                // Cancels any pending delayed hide; otherwise a hideDelayed issued before this
                // show would hide the overlay again later.
                loadingPage.removeCallbacks(hideRunnable);
                loadingPage.setVisibility(View.VISIBLE);
            }
        }

        public void hide() {
            View loadingPage = findViewById(R.id.loading_page);
            if (loadingPage != null) {
                // Does not cancel a pending delayed hide. That one still runs later and only sets
                // GONE again.
                loadingPage.setVisibility(View.GONE);
            }
        }

        public void hideDelayed(int delayMillis) {
            View loadingPage = findViewById(R.id.loading_page);
            if (loadingPage != null) {
                // Drops any earlier pending hide so only the latest delay counts. For example,
                // hideDelayed(500) followed by hideDelayed(2000) hides the overlay after 2000 ms.
                loadingPage.removeCallbacks(hideRunnable);
                loadingPage.postDelayed(hideRunnable, delayMillis);
            }
        }
    }
}
