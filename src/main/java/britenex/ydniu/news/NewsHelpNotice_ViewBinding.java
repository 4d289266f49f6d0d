/*
 * Connects the NewsHelpNotice activity's title text, list, swipe layout and no-data panel to its
 * fields, and routes back-row clicks to its onClick. Views are looked up by id in the given root,
 * and lookup fails at once if one is missing or has the wrong type. unbind may run only once; it
 * nulls the fields and removes the back-row listener.
 */
package britenex.ydniu.news;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

public class NewsHelpNotice_ViewBinding implements Unbinder {
  private NewsHelpNotice target;

  /**
   * Kept so unbind can detach the listener, because the back row has no field on the activity.
   */
  private View viewTopLlBack;

  public NewsHelpNotice_ViewBinding(NewsHelpNotice target) {
    // Uses the activity's decor view, so the lookup covers the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public NewsHelpNotice_ViewBinding(final NewsHelpNotice target, View source) {
    this.target = target;

    View view;
    target.topBackText = Utils.findRequiredViewAsType(source, R.id.top_back_text, "field 'topBackText'", TextView.class);
    target.swipeTarget = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'swipeTarget'", RecyclerView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.layoutNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'layoutNoData'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.top_ll_back, "method 'onClick'");
    viewTopLlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // onClick takes no arguments, so the clicked view is dropped here.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    NewsHelpNotice target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBackText = null;
    target.swipeTarget = null;
    target.swipeToLoadLayout = null;
    target.layoutNoData = null;

    viewTopLlBack.setOnClickListener(null);
    viewTopLlBack = null;
  }
}
