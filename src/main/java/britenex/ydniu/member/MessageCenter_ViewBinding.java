/*
 * Lookups throw at bind time if the layout lacks the indicator, the pager or the return view.
 * unbind nulls the two fields and detaches the listener, and throws if it is called a second time.
 */
package britenex.ydniu.member;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds MessageCenter's tab indicator and pager and sends clicks on the return view to
 * onViewClicked.
 */
public class MessageCenter_ViewBinding implements Unbinder {
    private MessageCenter target;

    private View viewLayoutMessageReturn;

    public MessageCenter_ViewBinding(MessageCenter target) {
        // Binding against the decor view means the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public MessageCenter_ViewBinding(final MessageCenter target, View source) {
        this.target = target;

        View view;
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.message_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.message_view_pager, "field 'mViewPager'", ViewPager.class);
        // Only the return view gets a listener. It is kept in a field so that unbind can detach
        // it.
        view = Utils.findRequiredView(source, R.id.layout_message_return, "method 'onViewClicked'");
        viewLayoutMessageReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        MessageCenter target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a repeated unbind call hits the
        // IllegalStateException above.
        this.target = null;

        target.magicIndicator = null;
        target.mViewPager = null;

        // Removing the listener drops the view's reference to the target.
        viewLayoutMessageReturn.setOnClickListener(null);
        viewLayoutMessageReturn = null;
    }
}
