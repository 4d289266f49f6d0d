/*
 * Binds H5Html's web view, title and share view, and gives the share view and the return view
 * debounced listeners that both pass the clicked view to target.onClick. The return view has no
 * field, so the binding holds both clickable views itself to detach their listeners in unbind,
 * which may run only once.
 */
package britenex.ydniu.html;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;

/**
 * Binds H5Html's web view, title and share button and routes clicks on the return and share views
 * to onClick.
 */
public class H5Html_ViewBinding implements Unbinder {
    private H5Html target;

    private View viewLlTopShare;
    private View viewTopLeftReturn;

    public H5Html_ViewBinding(H5Html target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every required lookup throws when its id is absent from source, so the layout must contain
     * miss_webView, top_tv_title, ll_top_share and top_left_return.
     */
    public H5Html_ViewBinding(final H5Html target, View source) {
        this.target = target;

        View view;
        target.webView = Utils.findRequiredViewAsType(source, R.id.miss_webView, "field 'webView'", WebView.class);
        target.topTvTitle = Utils.findRequiredViewAsType(source, R.id.top_tv_title, "field 'topTvTitle'", TextView.class);
        // The share view is found once as a View and cast to LinearLayout for the field; the
        // uncast View is the one kept for unbind.
        view = Utils.findRequiredView(source, R.id.ll_top_share, "field 'llTopShare' and method 'onClick'");
        target.llTopShare = Utils.castView(view, R.id.ll_top_share, "field 'llTopShare'", LinearLayout.class);
        viewLlTopShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_left_return, "method 'onClick'");
        viewTopLeftReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        H5Html target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.topTvTitle = null;
        target.llTopShare = null;

        // The listeners capture target, so they are removed to stop the views keeping the activity
        // reachable.
        viewLlTopShare.setOnClickListener(null);
        viewLlTopShare = null;
        viewTopLeftReturn.setOnClickListener(null);
        viewTopLeftReturn = null;
    }
}
