/*
 * Connects More's layout to its fields and its click handler. The constructor fills four of More's
 * fields and attaches a debouncing click listener to six views, each of which forwards to
 * More.onClick. unbind reverses this by nulling the fields and detaching the listeners. It can
 * succeed only once, because it clears the target reference on the first call. The six view
 * references are kept only so unbind can remove their listeners.
 */
package britenex.ydniu.more;

import android.view.View;
import android.widget.TextView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class More_ViewBinding implements Unbinder {
  private More target;

  private View aboutLayout7View;

  private View stopServerView;

  private View aboutShareView;

  private View helpLoginView;

  private View aboutSuggestView;

  private View switchAccountsView;

  public More_ViewBinding(More target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public More_ViewBinding(final More target, View source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is missing or the view has the wrong type. The quoted
    // text names the field or method for that error.
    target.text_version = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'text_version'", TextView.class);
    // This view and switch_accounts_tv are both stored in a field and wired to onClick. One lookup
    // serves both, and castView checks the type.
    view = Utils.findRequiredView(source, R.id.help_qitu_login, "field 'textView' and method 'onClick'");
    target.textView = Utils.castView(view, R.id.help_qitu_login, "field 'textView'", TextView.class);
    helpLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_accounts_tv, "field 'switch_accounts' and method 'onClick'");
    target.switch_accounts = Utils.castView(view, R.id.switch_accounts_tv, "field 'switch_accounts'", TextView.class);
    switchAccountsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.new_version = Utils.findRequiredViewAsType(source, R.id.new_version_tv, "field 'new_version'", TextView.class);
    // The remaining four views are only click targets and have no field in More.
    view = Utils.findRequiredView(source, R.id.about_suggest, "method 'onClick'");
    aboutSuggestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_layout7, "method 'onClick'");
    aboutLayout7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_share, "method 'onClick'");
    aboutShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_server_ll, "method 'onClick'");
    stopServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    More target = this.target;
    // A second unbind call stops here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_version = null;
    target.textView = null;
    target.switch_accounts = null;
    target.new_version = null;

    // Removing each listener drops its reference to the target, and the fields are nulled after.
    helpLoginView.setOnClickListener(null);
    helpLoginView = null;
    switchAccountsView.setOnClickListener(null);
    switchAccountsView = null;
    aboutSuggestView.setOnClickListener(null);
    aboutSuggestView = null;
    aboutLayout7View.setOnClickListener(null);
    aboutLayout7View = null;
    aboutShareView.setOnClickListener(null);
    aboutShareView = null;
    stopServerView.setOnClickListener(null);
    stopServerView = null;
  }
}
