/*
 * Binds ShareFriend's view fields and click handlers to views under a given root, and clears them
 * again in unbind. The one-argument constructor uses the activity window's decor view as that
 * root. Both clickable views forward to the target's onViewClicked through a
 * DebouncingOnClickListener. unbind nulls the target fields and listeners, and works only once per
 * instance.
 */
package britenex.ydniu.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * 好友分享
 */

public class ShareFriend_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private ShareFriend target;
    
    /**
     * Kept so unbind can remove the listener this class installed.
     */
    private View viewTopLlBack;
    private View viewTextShareNow;
    
    public ShareFriend_ViewBinding(ShareFriend target) {
        this(target, target.getWindow().getDecorView());
    }
    
    public ShareFriend_ViewBinding(final ShareFriend target, View source) {
        this.target = target;
        
        View view;
        // ButterKnife throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.topBackText = Utils.findRequiredViewAsType(source, R.id.top_back_text, "field 'topBackText'", TextView.class);
        target.layoutShareErWeiMa = Utils.findRequiredViewAsType(source, R.id.layout_share_er_wei_ma, "field 'layoutShareErWeiMa'", ImageView.class);
        target.share_content = Utils.findRequiredViewAsType(source, R.id.share_content, "field 'share_content'", LinearLayout.class);
        // Only the view is needed here, not a specific type, because it is used just as a click
        // target.
        view = Utils.findRequiredView(source, R.id.top_ll_back, "method 'onViewClicked'");
        viewTopLlBack = view;
        // The debouncing listener drops further clicks that arrive in quick succession, so a
        // double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_share_now, "method 'onViewClicked'");
        viewTextShareNow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }
    
    @Override
    public void unbind() {
        ShareFriend target = this.target;
        // A second unbind fails here instead of dereferencing cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before its fields, so the state already counts as
        // unbound even if a later step throws.
        this.target = null;
        
        target.topBackText = null;
        target.layoutShareErWeiMa = null;
        target.share_content = null;
        
        // Removing the listeners drops the anonymous classes that hold the target, so the views no
        // longer keep the activity reachable.
        viewTopLlBack.setOnClickListener(null);
        viewTopLlBack = null;
        viewTextShareNow.setOnClickListener(null);
        viewTextShareNow = null;
    }
}
