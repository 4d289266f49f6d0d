/*
 * Binds four tab TextViews, the ViewPager and the PagerSlidingTabStrip to
 * ExpertsRecommendActivity's fields. It attaches debouncing click listeners to six views that all
 * call the single onClick. The four tabs are both stored in fields and clickable, while the return
 * view and the edit-columns view are click-only and are reachable only through the binding's own
 * fields. unbind clears the six activity fields first and then removes all six listeners.
 */
package britenex.ydniu.news;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import britenex.ydniu.R;
import britenex.ydniu.widget.PagerSlidingTabStrip;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds ExpertsRecommendActivity's four column tabs, pager and tab strip and routes six clicks to
 * onClick.
 */
public class ExpertsRecommendActivity_ViewBinding implements Unbinder {
    private ExpertsRecommendActivity target;

    /**
     * There is one field per clickable view. The binding keeps them because the last two have no
     * activity field, and every listener has to be detached in unbind.
     */
    private View viewTextFirst;
    private View viewTextSecond;
    private View viewTextThree;
    private View viewTextFour;
    private View viewTopPayReturn;
    private View viewZjtuijianShowEditColumns;

    public ExpertsRecommendActivity_ViewBinding(ExpertsRecommendActivity target) {
        // The window's decor view is used as the search root, so the content view must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public ExpertsRecommendActivity_ViewBinding(final ExpertsRecommendActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when text_first is absent, so every id bound here must exist in
        // the activity's layout.
        view = Utils.findRequiredView(source, R.id.text_first, "field 'tvFirst' and method 'onClick'");
        // castView fails, naming tvFirst in the message, if the found view is not a TextView.
        target.tvFirst = Utils.castView(view, R.id.text_first, "field 'tvFirst'", TextView.class);
        viewTextFirst = view;
        // Each clickable view gets its own listener instance, but all of them forward to onClick,
        // which must switch on the clicked view. Debouncing drops a click that arrives right after
        // another.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_second, "field 'tvSecond' and method 'onClick'");
        target.tvSecond = Utils.castView(view, R.id.text_second, "field 'tvSecond'", TextView.class);
        viewTextSecond = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_three, "field 'tvThree' and method 'onClick'");
        target.tvThree = Utils.castView(view, R.id.text_three, "field 'tvThree'", TextView.class);
        viewTextThree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_four, "field 'tvFour' and method 'onClick'");
        target.tvFour = Utils.castView(view, R.id.text_four, "field 'tvFour'", TextView.class);
        viewTextFour = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // viewPager and tab have no click handler and only need field assignment.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tab = Utils.findRequiredViewAsType(source, R.id.zjtj_tab, "field 'tab'", PagerSlidingTabStrip.class);
        view = Utils.findRequiredView(source, R.id.top_pay_return, "method 'onClick'");
        viewTopPayReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The edit-columns view is click-only, like top_pay_return just above; no activity field
        // receives it.
        view = Utils.findRequiredView(source, R.id.zjtuijian_show_edit_columns, "method 'onClick'");
        viewZjtuijianShowEditColumns = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ExpertsRecommendActivity target = this.target;
        // Clearing target first makes a repeated unbind throw rather than touch already-nulled
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvFirst = null;
        target.tvSecond = null;
        target.tvThree = null;
        target.tvFour = null;
        target.viewPager = null;
        target.tab = null;

        // Each stored view loses its listener and is then dropped. Because the listeners capture
        // target, this releases the activity from the view tree.
        viewTextFirst.setOnClickListener(null);
        viewTextFirst = null;
        viewTextSecond.setOnClickListener(null);
        viewTextSecond = null;
        viewTextThree.setOnClickListener(null);
        viewTextThree = null;
        viewTextFour.setOnClickListener(null);
        viewTextFour = null;
        viewTopPayReturn.setOnClickListener(null);
        viewTopPayReturn = null;
        viewZjtuijianShowEditColumns.setOnClickListener(null);
        viewZjtuijianShowEditColumns = null;
    }
}
