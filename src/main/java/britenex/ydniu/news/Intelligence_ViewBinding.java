/*
 * Binds an Intelligence screen's two top text views, its list, its swipe layout and its back row
 * to fields and click handling. The constructor finds each required view in the given root and
 * keeps the three clickable ones in its own fields. It routes all three clicks to
 * target.onViewClicked with the clicked view, so that method must tell them apart by id. unbind
 * clears the target's fields and detaches the listeners; it may run only once.
 */
package britenex.ydniu.news;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

public class Intelligence_ViewBinding implements Unbinder {
  private Intelligence target;

  /**
   * The three clickable views are stored here, not only on the target, so unbind can reach the
   * back row, which has no target field.
   */
  private View viewTopIntelligenceFb;

  private View viewTopIntelligenceBb;

  private View viewTopLlBack;

  public Intelligence_ViewBinding(Intelligence target) {
    // The one-argument form searches the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  public Intelligence_ViewBinding(final Intelligence target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.top_intelligence_fb, "field 'topIntelligenceFb' and method 'onViewClicked'");
    target.topIntelligenceFb = Utils.castView(view, R.id.top_intelligence_fb, "field 'topIntelligenceFb'", TextView.class);
    viewTopIntelligenceFb = view;
    // All three listeners forward to the same method and pass the clicked view along.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_intelligence_bb, "field 'topIntelligenceBb' and method 'onViewClicked'");
    target.topIntelligenceBb = Utils.castView(view, R.id.top_intelligence_bb, "field 'topIntelligenceBb'", TextView.class);
    viewTopIntelligenceBb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.recycleIntelligence = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recycleIntelligence'", RecyclerView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    // Only a listener is bound here. This field is the sole reference kept to the back row.
    view = Utils.findRequiredView(source, R.id.top_ll_back, "method 'onViewClicked'");
    viewTopLlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    Intelligence target = this.target;
    // Throws on a second call, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topIntelligenceFb = null;
    target.topIntelligenceBb = null;
    target.recycleIntelligence = null;
    target.swipeToLoadLayout = null;

    // Removing listeners stops the views from holding the anonymous classes, which reference the
    // activity.
    viewTopIntelligenceFb.setOnClickListener(null);
    viewTopIntelligenceFb = null;
    viewTopIntelligenceBb.setOnClickListener(null);
    viewTopIntelligenceBb = null;
    viewTopLlBack.setOnClickListener(null);
    viewTopLlBack = null;
  }
}
