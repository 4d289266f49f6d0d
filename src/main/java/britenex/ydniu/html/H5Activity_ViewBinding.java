/*
 * Binds three views of H5Activity by id from the given root, with no listeners; unbind clears them
 * and allows a single call.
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
 * Binds H5Activity's web view and its network-error views.
 */
public class H5Activity_ViewBinding implements Unbinder {
    private H5Activity target;

    public H5Activity_ViewBinding(H5Activity target) {
        // Rooted at the window decor view, so call it only after the content view is set.
        this(target, target.getWindow().getDecorView());
    }

    public H5Activity_ViewBinding(H5Activity target, View source) {
        this.target = target;

        // The field type is com.tencent.smtt.sdk.WebView, so the view under h5_webView must be of
        // that class or the typed lookup fails.
        target.webView = Utils.findRequiredViewAsType(source, R.id.h5_webView, "field 'webView'", WebView.class);
        target.layout_net_error = Utils.findRequiredViewAsType(source, R.id.layout_net_error, "field 'layout_net_error'", LinearLayout.class);
        target.text_return = Utils.findRequiredViewAsType(source, R.id.net_error_return, "field 'text_return'", TextView.class);
    }

    @Override
    public void unbind() {
        H5Activity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.layout_net_error = null;
        target.text_return = null;
    }
}
