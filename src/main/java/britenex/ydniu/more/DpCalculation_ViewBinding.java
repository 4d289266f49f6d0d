/*
 * Binds DpCalculation's views from a root view. It assigns the web view, four LinearLayout
 * switches and the loading indicator to the activity's fields. It also attaches a debouncing click
 * listener to five views, all of which call the single onViewClicked, so that method has to tell
 * them apart by the clicked view. The view* fields keep the clickable views so unbind can remove
 * their listeners after the activity's fields are cleared, and unbind may run only once.
 */
package britenex.ydniu.more;

import android.view.View;
import android.widget.LinearLayout;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Binds DpCalculation's web view, lottery switches and loading indicator and routes five clicks to
 * onViewClicked.
 */
public class DpCalculation_ViewBinding implements Unbinder {
    private DpCalculation target;

    /**
     * These are held so unbind can detach the listeners. layout_return has no activity field, so
     * viewLayoutReturn is the only reference the binding keeps to it.
     */
    private View viewLayoutSsq;
    private View viewLayoutDlt;
    private View viewTopLeftState;
    private View viewTopRightState;
    private View viewLayoutReturn;

    public DpCalculation_ViewBinding(DpCalculation target) {
        // With only the activity given, the window's decor view is the search root. The content
        // view must therefore already be set, or the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    public DpCalculation_ViewBinding(final DpCalculation target, View source) {
        this.target = target;

        View view;
        target.webView = Utils.findRequiredViewAsType(source, R.id.calculation_web_view, "field 'webView'", WebView.class);
        // The description names both the field and the handler, and it appears in the exception
        // message if the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.layout_ssq, "field 'layoutSsq' and method 'onViewClicked'");
        // castView checks that the found view is a LinearLayout and otherwise throws, naming the
        // field in the message.
        target.layoutSsq = Utils.castView(view, R.id.layout_ssq, "field 'layoutSsq'", LinearLayout.class);
        viewLayoutSsq = view;
        // DebouncingOnClickListener drops a click that arrives right after another click on any
        // debounced view, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_dlt, "field 'layoutDlt' and method 'onViewClicked'");
        target.layoutDlt = Utils.castView(view, R.id.layout_dlt, "field 'layoutDlt'", LinearLayout.class);
        viewLayoutDlt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_left_state, "field 'top_left_state' and method 'onViewClicked'");
        target.top_left_state = Utils.castView(view, R.id.top_left_state, "field 'top_left_state'", LinearLayout.class);
        viewTopLeftState = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_right_state, "field 'top_right_state' and method 'onViewClicked'");
        target.top_right_state = Utils.castView(view, R.id.top_right_state, "field 'top_right_state'", LinearLayout.class);
        viewTopRightState = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.avLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.calculation_loadingBar_dp, "field 'avLoadingIndicatorView'", AVLoadingIndicatorView.class);
        // layout_return is bound only for its click; the activity receives no field for it.
        view = Utils.findRequiredView(source, R.id.layout_return, "method 'onViewClicked'");
        viewLayoutReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        DpCalculation target = this.target;
        // Clearing target before anything else makes a repeated unbind throw
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.layoutSsq = null;
        target.layoutDlt = null;
        target.top_left_state = null;
        target.top_right_state = null;
        target.avLoadingIndicatorView = null;

        // Each stored view loses its listener. The anonymous listeners capture target, so after
        // this the views no longer reach the activity through them.
        viewLayoutSsq.setOnClickListener(null);
        viewLayoutSsq = null;
        viewLayoutDlt.setOnClickListener(null);
        viewLayoutDlt = null;
        viewTopLeftState.setOnClickListener(null);
        viewTopLeftState = null;
        viewTopRightState.setOnClickListener(null);
        viewTopRightState = null;
        viewLayoutReturn.setOnClickListener(null);
        viewLayoutReturn = null;
    }
}
