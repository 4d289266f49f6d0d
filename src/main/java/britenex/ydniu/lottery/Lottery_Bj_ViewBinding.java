/*
 * Ties a Lottery_Bj screen's nine view fields and six click sources to the activity, and releases
 * them in unbind. Lookups run by id under a root view, and every click goes through a debouncing
 * listener to target.onClick with the tapped view. unbind nulls the fields and then detaches the
 * listeners; a binding can be unbound once.
 */
package britenex.ydniu.lottery;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds Lottery_Bj's views and routes six clicks to onClick, which tells them apart by id.
 */
public class Lottery_Bj_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that null is the only guard against unbinding twice.
     */
    private Lottery_Bj target;

    /**
     * Held only for unbind; four of the six clickable views have no target field.
     */
    private View viewTopCpLotteryName;
    private View viewLlTopFunction;
    private View viewTopLlBack;
    private View viewTopMatchFilter;
    private View viewMatchClearTeam;
    private View viewTxtMainConfirm;

    public Lottery_Bj_ViewBinding(Lottery_Bj target) {
        // Roots lookups at the window's decor view, which needs the content view already set.
        this(target, target.getWindow().getDecorView());
    }

    public Lottery_Bj_ViewBinding(final Lottery_Bj target, View source) {
        this.target = target;

        View view;
        target.listMatch = Utils.findRequiredViewAsType(source, R.id.list_match, "field 'listMatch'", ExpandableListView.class);
        target.layout_match_next = Utils.findRequiredViewAsType(source, R.id.match_layout_next, "field 'layout_match_next'", LinearLayout.class);
        target.txtCountMoney = Utils.findRequiredViewAsType(source, R.id.txt_CountMoney, "field 'txtCountMoney'", TextView.class);
        // One lookup gives both the topKindsTitle field and the click source; castView throws if
        // the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.top_cp_lottery_name, "field 'topKindsTitle' and method 'onClick'");
        target.topKindsTitle = Utils.castView(view, R.id.top_cp_lottery_name, "field 'topKindsTitle'", TextView.class);
        viewTopCpLotteryName = view;
        // The debouncing listener drops taps until the main thread re-enables it, so a quick
        // double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_top_function, "field 'topLayout' and method 'onClick'");
        target.topLayout = Utils.castView(view, R.id.ll_top_function, "field 'topLayout'", LinearLayout.class);
        viewLlTopFunction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Untyped lookup: ll_no_data gets whatever View sits at that id, with no type check,
        // unlike the other fields.
        target.ll_no_data = Utils.findRequiredView(source, R.id.ll_no_data, "field 'll_no_data'");
        // matchCount fills mainTxtFs and match_text_plain fills txt_matchExplain; pairing goes by
        // id, not by name.
        target.mainTxtFs = Utils.findRequiredViewAsType(source, R.id.matchCount, "field 'mainTxtFs'", TextView.class);
        target.txt_matchExplain = Utils.findRequiredViewAsType(source, R.id.match_text_plain, "field 'txt_matchExplain'", TextView.class);
        target.layout_data = Utils.findRequiredViewAsType(source, R.id.layout_data, "field 'layout_data'", LinearLayout.class);
        // If this or a later lookup throws, everything assigned above stays on the target with no
        // binding to clear it.
        view = Utils.findRequiredView(source, R.id.top_ll_back, "method 'onClick'");
        viewTopLlBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_match_filter, "method 'onClick'");
        viewTopMatchFilter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.match_clear_team, "method 'onClick'");
        viewMatchClearTeam = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_mainConfirm, "method 'onClick'");
        viewTxtMainConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        Lottery_Bj target = this.target;
        // Fails on a repeated call before touching any field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here the activity's fields read null; its code must not use them after unbind.
        target.listMatch = null;
        target.layout_match_next = null;
        target.txtCountMoney = null;
        target.topKindsTitle = null;
        target.topLayout = null;
        target.ll_no_data = null;
        target.mainTxtFs = null;
        target.txt_matchExplain = null;
        target.layout_data = null;

        // Every constructor lookup was required, so none of these references can be null on the
        // first unbind.
        viewTopCpLotteryName.setOnClickListener(null);
        viewTopCpLotteryName = null;
        viewLlTopFunction.setOnClickListener(null);
        viewLlTopFunction = null;
        viewTopLlBack.setOnClickListener(null);
        viewTopLlBack = null;
        viewTopMatchFilter.setOnClickListener(null);
        viewTopMatchFilter = null;
        viewMatchClearTeam.setOnClickListener(null);
        viewMatchClearTeam = null;
        viewTxtMainConfirm.setOnClickListener(null);
        viewTxtMainConfirm = null;
    }
}
