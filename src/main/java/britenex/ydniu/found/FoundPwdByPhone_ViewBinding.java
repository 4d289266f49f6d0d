/*
 * Wires the phone password-recovery screen to its layout: five input and text views are looked up
 * by id and stored into the target's fields. Three views (the code button, the back bar and the
 * commit button) get debounced click listeners that all call target.onViewClicked with the clicked
 * view. The binding keeps its own references to those three views because two of them have no
 * field on the target, and unbind needs them to detach the listeners. unbind may run only once; it
 * clears every field it set.
 */
package britenex.ydniu.found;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds FoundPwdByPhone's inputs, code button and title and routes the back, code and commit
 * clicks to onViewClicked.
 */
public class FoundPwdByPhone_ViewBinding implements Unbinder {
    private FoundPwdByPhone target;

    private View viewFindPwdBtnAuth;
    private View viewTopLlBack;
    private View viewFindPwdCommit;

    /**
     * Uses the window's decor view as the root, so the activity's content view must already be
     * set, or the required lookups throw.
     */
    public FoundPwdByPhone_ViewBinding(FoundPwdByPhone target) {
        this(target, target.getWindow().getDecorView());
    }

    public FoundPwdByPhone_ViewBinding(final FoundPwdByPhone target, View source) {
        this.target = target;

        View view;
        target.findPwdPhone = Utils.findRequiredViewAsType(source, R.id.find_pwd_phone, "field 'findPwdPhone'", EditText.class);
        target.findPwdPwd = Utils.findRequiredViewAsType(source, R.id.find_pwd_pwd, "field 'findPwdPwd'", EditText.class);
        // The code button is both a field and a click target: it is found as a plain View, cast to
        // TextView for the field, and the same View gets the listener.
        view = Utils.findRequiredView(source, R.id.findPwd_btn_auth, "field 'findPwdBtnAuth' and method 'onViewClicked'");
        target.findPwdBtnAuth = Utils.castView(view, R.id.findPwd_btn_auth, "field 'findPwdBtnAuth'", TextView.class);
        viewFindPwdBtnAuth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.findPwdVerify = Utils.findRequiredViewAsType(source, R.id.find_pwd_verify, "field 'findPwdVerify'", EditText.class);
        target.findPwdPwdTwo = Utils.findRequiredViewAsType(source, R.id.find_pwd_pwd_two, "field 'findPwdPwdTwo'", EditText.class);
        target.topBackText = Utils.findRequiredViewAsType(source, R.id.top_back_text, "field 'topBackText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.top_ll_back, "method 'onViewClicked'");
        viewTopLlBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.find_pwd_commit, "method 'onViewClicked'");
        viewFindPwdCommit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        FoundPwdByPhone target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.findPwdPhone = null;
        target.findPwdPwd = null;
        target.findPwdBtnAuth = null;
        target.findPwdVerify = null;
        target.findPwdPwdTwo = null;
        target.topBackText = null;

        viewFindPwdBtnAuth.setOnClickListener(null);
        viewFindPwdBtnAuth = null;
        viewTopLlBack.setOnClickListener(null);
        viewTopLlBack = null;
        viewFindPwdCommit.setOnClickListener(null);
        viewFindPwdCommit = null;
    }
}
