/*
 * Binds H5NoTitleHtml's web view, network-error return text and error layout from the given root;
 * no listeners are set, and unbind clears the three fields, once.
 */
package britenex.ydniu.html;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;

/**
 * Binds H5NoTitleHtml's web view and its network-error views.
 */
public class H5NoTitleHtml_ViewBinding implements Unbinder {
    private H5NoTitleHtml target;

    public H5NoTitleHtml_ViewBinding(H5NoTitleHtml target) {
        // Uses the window decor view as the root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public H5NoTitleHtml_ViewBinding(H5NoTitleHtml target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.h5_webView, "field 'webView'", WebView.class);
        target.text_return = Utils.findRequiredViewAsType(source, R.id.net_error_return, "field 'text_return'", TextView.class);
        target.layout_net_error = Utils.findRequiredViewAsType(source, R.id.layout_net_error, "field 'layout_net_error'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        H5NoTitleHtml target = this.target;
        // this.target is nulled before the fields, so a second unbind throws at once instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.text_return = null;
        target.layout_net_error = null;
    }
}
