/*
 * ButterKnife view binding for RedeemCode. The constructor looks up the title and the code input,
 * then sends clicks on the commit button and the back bar to onViewClicked. The handler has to
 * tell the two views apart by the clicked view. unbind clears the target's fields and both
 * listeners, and may run only once.
 */
package britenex.ydniu.recharge;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds RedeemCode's title and code input and routes the commit and back clicks to onViewClicked.
 */
public class RedeemCode_ViewBinding implements Unbinder {
    private RedeemCode target;

    private View viewRedeemCodeCommit;
    private View viewTopLlBack;

    public RedeemCode_ViewBinding(RedeemCode target) {
        // Searching the decor view binds views anywhere in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    public RedeemCode_ViewBinding(final RedeemCode target, View source) {
        this.target = target;

        View view;
        // The findRequired calls throw if the id is missing or has the wrong type. The quoted text
        // names the field in that error.
        target.topBackText = Utils.findRequiredViewAsType(source, R.id.top_back_text, "field 'topBackText'", TextView.class);
        target.editRedeemCode = Utils.findRequiredViewAsType(source, R.id.edit_redeem_code, "field 'editRedeemCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.redeem_code_commit, "method 'onViewClicked'");
        viewRedeemCodeCommit = view;
        // The debouncing listener ignores further clicks until the next frame, so a fast double
        // tap commits only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_ll_back, "method 'onViewClicked'");
        viewTopLlBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        RedeemCode target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBackText = null;
        target.editRedeemCode = null;

        // Removing the listeners keeps the views from holding the anonymous classes, which refer
        // to the target.
        viewRedeemCodeCommit.setOnClickListener(null);
        viewRedeemCodeCommit = null;
        viewTopLlBack.setOnClickListener(null);
        viewTopLlBack = null;
    }
}
