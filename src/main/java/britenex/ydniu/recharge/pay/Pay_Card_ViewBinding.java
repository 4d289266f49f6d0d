/*
 * ButterKnife view binding for Pay_Card. The constructor fills four view fields: the account name
 * and balance texts, the card input and the title. It sends commit and back-bar clicks to one
 * onClick, which must branch on the clicked view. unbind resets those fields and listeners so the
 * views no longer refer to the activity. It throws if called twice.
 */
package britenex.ydniu.recharge.pay;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds Pay_Card's account texts, card input and title and routes the commit and back clicks to
 * onClick.
 */
public class Pay_Card_ViewBinding implements Unbinder {
    private Pay_Card target;

    private View viewCprBtnCommit;
    private View viewTopLlBack;

    public Pay_Card_ViewBinding(Pay_Card target) {
        // The decor view covers the whole window, so the ids can be anywhere in the activity's
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public Pay_Card_ViewBinding(final Pay_Card target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent or is not the given class. The quoted label names
        // the field in that message.
        target.cprTxtName = Utils.findRequiredViewAsType(source, R.id.cpr_txt_name, "field 'cprTxtName'", TextView.class);
        target.cprTxtBalance = Utils.findRequiredViewAsType(source, R.id.cpr_txt_balance, "field 'cprTxtBalance'", TextView.class);
        target.cprEditCard = Utils.findRequiredViewAsType(source, R.id.cpr_edit_card, "field 'cprEditCard'", EditText.class);
        target.topBackText = Utils.findRequiredViewAsType(source, R.id.top_back_text, "field 'topBackText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cpr_btn_commit, "method 'onClick'");
        viewCprBtnCommit = view;
        // The debouncing listener skips clicks until the next frame, so a repeated tap cannot
        // submit the card twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_ll_back, "method 'onClick'");
        viewTopLlBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        Pay_Card target = this.target;
        // Clearing target first makes a second call fail here, before any already-null field is
        // used.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cprTxtName = null;
        target.cprTxtBalance = null;
        target.cprEditCard = null;
        target.topBackText = null;

        viewCprBtnCommit.setOnClickListener(null);
        viewCprBtnCommit = null;
        viewTopLlBack.setOnClickListener(null);
        viewTopLlBack = null;
    }
}
