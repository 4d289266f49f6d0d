/*
 * Binds NewsH5's back text, more layout and web view under a source view, and routes clicks on the
 * back text, the more layout and the back layout to one onClick that gets the clicked view. Each
 * clickable view is kept in its own field so unbind can detach its listener, and unbind throws if
 * the bindings are already cleared.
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
 * Binds NewsH5's title, more button and web view and routes clicks on the title, back and more views
 * to onClick.
 */
public class NewsH5_ViewBinding implements Unbinder {
    private NewsH5 target;

    private View viewTopBackText;
    private View viewLayoutMore;
    /**
     * Only a listener is bound on top_ll_back, so this field is its sole reference for unbind.
     */
    private View viewTopLlBack;

    public NewsH5_ViewBinding(NewsH5 target) {
        this(target, target.getWindow().getDecorView());
    }

    public NewsH5_ViewBinding(final NewsH5 target, View source) {
        this.target = target;

        View view;
        // A clicked view that is also a field is found once and cast, so the same instance gets
        // both the field and the listener.
        view = Utils.findRequiredView(source, R.id.top_back_text, "field 'topBackText' and method 'onClick'");
        target.topBackText = Utils.castView(view, R.id.top_back_text, "field 'topBackText'", TextView.class);
        viewTopBackText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_more, "field 'layoutMore' and method 'onClick'");
        target.layoutMore = Utils.castView(view, R.id.layout_more, "field 'layoutMore'", LinearLayout.class);
        viewLayoutMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        // A missing top_ll_back throws here, even though the earlier fields have already been
        // assigned on the target.
        view = Utils.findRequiredView(source, R.id.top_ll_back, "method 'onClick'");
        viewTopLlBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        NewsH5 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBackText = null;
        target.layoutMore = null;
        target.webView = null;

        viewTopBackText.setOnClickListener(null);
        viewTopBackText = null;
        // The listeners capture target, so they are removed along with the view references to let
        // the activity be released.
        viewLayoutMore.setOnClickListener(null);
        viewLayoutMore = null;
        viewTopLlBack.setOnClickListener(null);
        viewTopLlBack = null;
    }
}
