/*
 * Connects a FindPayPassWord activity to its layout. The constructor looks up five views into the
 * target's fields and attaches debounced click listeners to four views, all of which call
 * onViewClicked. unbind undoes both steps. The four clicked views are kept in fields only so that
 * unbind can detach their listeners.
 */
package britenex.ydniu.member;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds FindPayPassWord's five fields and routes four clicks to onViewClicked. The click ids are
 * the same numeric literals as in the target's @OnClick; public.xml pins them to the R.id names noted
 * beside each lookup.
 */
public class FindPayPassWord_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, which is how a second unbind call is detected.
     */
    private FindPayPassWord target;

    private View viewTopLlBack;
    private View viewTopBackText;
    private View viewMemberBindPhoneEmailBtnAuth;
    private View viewPayWordCommit;

    public FindPayPassWord_ViewBinding(FindPayPassWord target) {
        // Searches the activity's whole decor view, so setContentView must run before binding.
        this(target, target.getWindow().getDecorView());
    }

    public FindPayPassWord_ViewBinding(final FindPayPassWord target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type, so a layout change
        // fails here at bind time instead of later with a null.
        target.memberBindPhoneEmailBtnAuth = Utils.findRequiredViewAsType(source, R.id.member_bindPhoneEmail_btn_auth, "field 'memberBindPhoneEmailBtnAuth'", Button.class);
        target.bindPhoneNumber = Utils.findRequiredViewAsType(source, R.id.bind_phoneNumber, "field 'bindPhoneNumber'", TextView.class);
        target.payWordBindEditAuth = Utils.findRequiredViewAsType(source, R.id.payWord_bind_edit_auth, "field 'payWordBindEditAuth'", EditText.class);
        target.payWordNewPayWord = Utils.findRequiredViewAsType(source, R.id.payWord_new_payWord, "field 'payWordNewPayWord'", EditText.class);
        target.topBackText = Utils.findRequiredViewAsType(source, R.id.top_back_text, "field 'topBackText'", TextView.class);
        // 2131364361 is R.id.top_ll_back.
        view = Utils.findRequiredView(source, 2131364361, "method 'onViewClicked'");
        viewTopLlBack = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // 2131364347 is R.id.top_back_text.
        view = Utils.findRequiredView(source, 2131364347, "method 'onViewClicked'");
        viewTopBackText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // 2131363442 is R.id.member_bindPhoneEmail_btn_auth.
        view = Utils.findRequiredView(source, 2131363442, "method 'onViewClicked'");
        viewMemberBindPhoneEmailBtnAuth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // 2131363632 is R.id.payWord_commit.
        view = Utils.findRequiredView(source, 2131363632, "method 'onViewClicked'");
        viewPayWordCommit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        FindPayPassWord target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so any later unbind call fails the check above.
        this.target = null;

        // Nulling the fields means the target no longer holds the bound views.
        target.memberBindPhoneEmailBtnAuth = null;
        target.bindPhoneNumber = null;
        target.payWordBindEditAuth = null;
        target.payWordNewPayWord = null;
        target.topBackText = null;

        // Detaching each listener removes that view's reference to the target.
        viewTopLlBack.setOnClickListener(null);
        viewTopLlBack = null;
        viewTopBackText.setOnClickListener(null);
        viewTopBackText = null;
        viewMemberBindPhoneEmailBtnAuth.setOnClickListener(null);
        viewMemberBindPhoneEmailBtnAuth = null;
        viewPayWordCommit.setOnClickListener(null);
        viewPayWordCommit = null;
    }
}
