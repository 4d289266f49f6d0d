/*
 * Connects a Lottery_14C screen's views to its fields and to its single click handler, and later
 * undoes that. The constructor finds each required view by id under a root view, stores it in the
 * target's field, and gives the three clickable views a debouncing listener. unbind nulls those
 * same fields and detaches the listeners, and it works only once per binding.
 */
package britenex.ydniu.lottery;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds Lottery_14C's views and routes the function, back and confirm clicks to onClick.
 */
public class Lottery_14C_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses its null state to refuse a second call.
     */
    private Lottery_14C target;

    /**
     * Kept only so unbind can detach listeners; back and confirm have no target field to reach
     * them through.
     */
    private View viewLlTopFunction;
    private View viewTopLlBack;
    private View viewMainTxtMainConfirm;

    public Lottery_14C_ViewBinding(Lottery_14C target) {
        // Defaults the root to the decor view, so the activity's content must already be set or
        // every lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    public Lottery_14C_ViewBinding(final Lottery_14C target, View source) {
        this.target = target;

        View view;
        // Each lookup throws with the quoted field name when the id is absent or the view has
        // another type. Ids pair with fields as written, so matchCount fills textNumber.
        target.textNumber = Utils.findRequiredViewAsType(source, R.id.matchCount, "field 'textNumber'", TextView.class);
        target.mainTxtFs = Utils.findRequiredViewAsType(source, R.id.main_txt_games, "field 'mainTxtFs'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_zc, "field 'recyclerView'", RecyclerView.class);
        target.textPlain1 = Utils.findRequiredViewAsType(source, R.id.match_text_plain1, "field 'textPlain1'", TextView.class);
        target.layoutNext1 = Utils.findRequiredViewAsType(source, R.id.match_layout_next1, "field 'layoutNext1'", LinearLayout.class);
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_top_function, "field 'topLayout' and method 'onClick'");
        target.topLayout = Utils.castView(view, R.id.ll_top_function, "field 'topLayout'", LinearLayout.class);
        viewLlTopFunction = view;
        // The debouncing listener ignores further taps until the main thread re-enables it, so a
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.rx9cMainTxtTimer = Utils.findRequiredViewAsType(source, R.id.rx9c_main_Txt_Timer, "field 'rx9cMainTxtTimer'", TextView.class);
        view = Utils.findRequiredView(source, R.id.top_ll_back, "method 'onClick'");
        viewTopLlBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_txt_mainConfirm, "method 'onClick'");
        viewMainTxtMainConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        Lottery_14C target = this.target;
        // A second call fails here instead of at the first null view field below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textNumber = null;
        target.mainTxtFs = null;
        target.recyclerView = null;
        target.textPlain1 = null;
        target.layoutNext1 = null;
        target.textTitle = null;
        target.topLayout = null;
        target.rx9cMainTxtTimer = null;

        viewLlTopFunction.setOnClickListener(null);
        viewLlTopFunction = null;
        viewTopLlBack.setOnClickListener(null);
        viewTopLlBack = null;
        viewMainTxtMainConfirm.setOnClickListener(null);
        viewMainTxtMainConfirm = null;
    }
}
