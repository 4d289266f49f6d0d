/*
 * Looks up six views by id in the given root and stores them into H54MzHtml's fields, with no
 * click listeners; unbind clears the same six fields and may run only once.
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
 * Binds H54MzHtml's title bar, web view, return layout and network-error views.
 */
public class H54MzHtml_ViewBinding implements Unbinder {
    private H54MzHtml target;

    public H54MzHtml_ViewBinding(H54MzHtml target) {
        // The window decor view is the root, so this constructor needs the activity's content view
        // to be set first.
        this(target, target.getWindow().getDecorView());
    }

    public H54MzHtml_ViewBinding(H54MzHtml target, View source) {
        this.target = target;

        // Each required lookup throws IllegalStateException naming the field when the id is
        // missing, and the typed lookup also fails when the view has another class.
        target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
        target.layout_top_mz = Utils.findRequiredViewAsType(source, R.id.layout_top_mz, "field 'layout_top_mz'", LinearLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.h5_webView, "field 'webView'", WebView.class);
        target.layout_return = Utils.findRequiredViewAsType(source, R.id.layout_return, "field 'layout_return'", LinearLayout.class);
        target.text_return = Utils.findRequiredViewAsType(source, R.id.net_error_return, "field 'text_return'", TextView.class);
        target.layout_net_error = Utils.findRequiredViewAsType(source, R.id.layout_net_error, "field 'layout_net_error'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        H54MzHtml target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text_title = null;
        target.layout_top_mz = null;
        target.webView = null;
        target.layout_return = null;
        target.text_return = null;
        target.layout_net_error = null;
    }
}
