/*
 * Assigns EditNewsColumnActivity's LotteryChannels and GradSortGridlayout fields from a root view.
 * Clicks on the return and save views are routed to onClick, which must branch on the clicked
 * view. unbind reverses all of this: fields become null, listeners are removed and the stored
 * views are dropped.
 */
package britenex.ydniu.news;

import android.view.View;

import britenex.ydniu.R;
import britenex.ydniu.news.view.GradSortGridlayout;
import britenex.ydniu.news.view.LotteryChannels;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds EditNewsColumnActivity's two column views and routes the return and save clicks to
 * onClick.
 */
public class EditNewsColumnActivity_ViewBinding implements Unbinder {
    private EditNewsColumnActivity target;

    private View viewTopPayReturn;
    private View viewTvSave;

    public EditNewsColumnActivity_ViewBinding(EditNewsColumnActivity target) {
        // The decor view is the search root, so setContentView must come before this constructor.
        this(target, target.getWindow().getDecorView());
    }

    public EditNewsColumnActivity_ViewBinding(final EditNewsColumnActivity target, View source) {
        this.target = target;

        View view;
        target.lotteryChannels = Utils.findRequiredViewAsType(source, R.id.lottery_channels, "field 'lotteryChannels'", LotteryChannels.class);
        target.columnGrid = Utils.findRequiredViewAsType(source, R.id.dglt_gl_show01, "field 'columnGrid'", GradSortGridlayout.class);
        // This view is bound only for its click, and the activity receives no field for it. The
        // binding's own view* field is the reference used later to detach the listener.
        view = Utils.findRequiredView(source, R.id.top_pay_return, "method 'onClick'");
        viewTopPayReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
        viewTvSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        EditNewsColumnActivity target = this.target;
        // target is cleared first, so a second unbind throws IllegalStateException instead of
        // repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lotteryChannels = null;
        target.columnGrid = null;

        // The listeners capture target, so removing them keeps these views from holding on to the
        // activity after unbinding.
        viewTopPayReturn.setOnClickListener(null);
        viewTopPayReturn = null;
        viewTvSave.setOnClickListener(null);
        viewTvSave = null;
    }
}
