/*
 * Assigns the four view fields of H54PayHtml from views found by id in the activity's decor view
 * or in a given root, and sets them back to null in unbind. Butterknife's findRequiredViewAsType
 * fails when an id is absent or the view has another type.
 */
package britenex.ydniu.html;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;

public class H54PayHtml_ViewBinding implements Unbinder {
  private H54PayHtml activity;

  public H54PayHtml_ViewBinding(H54PayHtml activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public H54PayHtml_ViewBinding(H54PayHtml activity, View source) {
    this.activity = activity;

    activity.webView = Utils.findRequiredViewAsType(source, R.id.h5_webView, "field 'webView'", WebView.class);
    activity.layout_net_error = Utils.findRequiredViewAsType(source, R.id.layout_net_error, "field 'layout_net_error'", LinearLayout.class);
    activity.text_return = Utils.findRequiredViewAsType(source, R.id.net_error_return, "field 'text_return'", TextView.class);
    activity.layout_return = Utils.findRequiredViewAsType(source, R.id.layout_return, "field 'layout_return'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    H54PayHtml activity = this.activity;
    // A second unbind throws, because the first one nulls the activity reference.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.webView = null;
    activity.layout_net_error = null;
    activity.text_return = null;
    activity.layout_return = null;
  }
}
