/*
 * Links a Lottery_FootBall screen's twelve view fields and seven click sources to the activity and
 * frees them in unbind. The constructor finds each view by id under a root, assigns it to the
 * target and, for clickable views, installs a debouncing listener that hands the tapped view to
 * target.onClick. unbind clears the fields and then the listeners, and only one unbind is allowed
 * per binding.
 */
package britenex.ydniu.lottery;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds Lottery_FootBall's views and routes seven clicks to onClick, which tells them apart by id.
 * go2football is bound as a field only; it has no click here.
 */
public class Lottery_FootBall_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled at the start of unbind, which uses that to reject a second
     * call.
     */
    private Lottery_FootBall target;

    /**
     * Listener handles for unbind; four of the seven clickable views are held nowhere else.
     */
    private View viewLlTopFunction;
    private View viewTopMatchMultiple;
    private View viewTopMatchSingle;
    private View viewTopLlBack;
    private View viewTxtMainConfirm;
    private View viewTopMatchFilter;
    private View viewMatchClearTeam;

    public Lottery_FootBall_ViewBinding(Lottery_FootBall target) {
        // Looks views up under the decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public Lottery_FootBall_ViewBinding(final Lottery_FootBall target, View source) {
        this.target = target;

        View view;
        target.famousList = Utils.findRequiredViewAsType(source, R.id.famousList, "field 'famousList'", RecyclerView.class);
        target.layout_match_next = Utils.findRequiredViewAsType(source, R.id.match_layout_next, "field 'layout_match_next'", LinearLayout.class);
        // layout_basketball_no_data fills layout_no_data, and the basketball screen binds the same
        // id; lookups follow ids, not names.
        target.layout_no_data = Utils.findRequiredViewAsType(source, R.id.layout_basketball_no_data, "field 'layout_no_data'", LinearLayout.class);
        target.pinnedSectionListView = Utils.findRequiredViewAsType(source, R.id.list_match, "field 'pinnedSectionListView'", ExpandableListView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        // text_desc takes the TextView at go2football with no listener, so taps on it never reach
        // onClick from this binding.
        target.text_desc = Utils.findRequiredViewAsType(source, R.id.go2football, "field 'text_desc'", TextView.class);
        // Looked up as a View and then cast, so one view serves as both the topLayout field and a
        // click source.
        view = Utils.findRequiredView(source, R.id.ll_top_function, "field 'topLayout' and method 'onClick'");
        target.topLayout = Utils.castView(view, R.id.ll_top_function, "field 'topLayout'", LinearLayout.class);
        viewLlTopFunction = view;
        // The debouncing listener ignores taps until a post to the main thread re-enables it, so a
        // double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_match_multiple, "field 'topMatchMultiple' and method 'onClick'");
        target.topMatchMultiple = Utils.castView(view, R.id.top_match_multiple, "field 'topMatchMultiple'", TextView.class);
        viewTopMatchMultiple = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_match_single, "field 'topMatchSingle' and method 'onClick'");
        // castView throws if top_match_single is not a TextView.
        target.topMatchSingle = Utils.castView(view, R.id.top_match_single, "field 'topMatchSingle'", TextView.class);
        viewTopMatchSingle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.txtCountMoney = Utils.findRequiredViewAsType(source, R.id.txt_CountMoney, "field 'txtCountMoney'", TextView.class);
        // matchCount fills txtFs here; the same id feeds differently named fields in the other
        // lottery screens.
        target.txtFs = Utils.findRequiredViewAsType(source, R.id.matchCount, "field 'txtFs'", TextView.class);
        target.txt_matchExplain = Utils.findRequiredViewAsType(source, R.id.match_text_plain, "field 'txt_matchExplain'", TextView.class);
        // A throw from this or any later lookup leaves the fields and listeners set above
        // attached, with no binding returned to clear them.
        view = Utils.findRequiredView(source, R.id.top_ll_back, "method 'onClick'");
        viewTopLlBack = view;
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
    }

    @Override
    public void unbind() {
        Lottery_FootBall target = this.target;
        // A repeated unbind throws before any field or listener is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity must not read these views after this point; each one is null.
        target.famousList = null;
        target.layout_match_next = null;
        target.layout_no_data = null;
        target.pinnedSectionListView = null;
        target.swipeRefreshLayout = null;
        target.text_desc = null;
        target.topLayout = null;
        target.topMatchMultiple = null;
        target.topMatchSingle = null;
        target.txtCountMoney = null;
        target.txtFs = null;
        target.txt_matchExplain = null;

        // Removing listeners drops the anonymous classes holding target, so the views stop keeping
        // the activity reachable.
        viewLlTopFunction.setOnClickListener(null);
        viewLlTopFunction = null;
        viewTopMatchMultiple.setOnClickListener(null);
        viewTopMatchMultiple = null;
        viewTopMatchSingle.setOnClickListener(null);
        viewTopMatchSingle = null;
        viewTopLlBack.setOnClickListener(null);
        viewTopLlBack = null;
        viewTxtMainConfirm.setOnClickListener(null);
        viewTxtMainConfirm = null;
        viewTopMatchFilter.setOnClickListener(null);
        viewTopMatchFilter = null;
        viewMatchClearTeam.setOnClickListener(null);
        viewMatchClearTeam = null;
    }
}
