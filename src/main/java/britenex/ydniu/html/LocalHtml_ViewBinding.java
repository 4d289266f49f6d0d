/*
 * Binds LocalHtml's back text and web view under a source view, and sends clicks on both the back
 * text and the back layout to the same onClick, which receives the clicked view. unbind clears the
 * fields and listeners and throws if called twice.
 */
package britenex.ydniu.html;

import android.view.View;
import android.widget.TextView;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;

/**
 * Binds LocalHtml's title and web view and routes clicks on the title and back views to onClick,
 * which tells them apart by id.
 */
public class LocalHtml_ViewBinding implements Unbinder {
    private LocalHtml target;

    private View viewTopBackText;
    /**
     * top_ll_back has no target field, so this reference is the only way unbind can reach it to
     * detach its listener.
     */
    private View viewTopLlBack;

    public LocalHtml_ViewBinding(LocalHtml target) {
        this(target, target.getWindow().getDecorView());
    }

    public LocalHtml_ViewBinding(final LocalHtml target, View source) {
        this.target = target;

        View view;
        // The back text is needed both as a field and as a click source, so it is looked up once
        // and then cast rather than searched for a second time.
        view = Utils.findRequiredView(source, R.id.top_back_text, "field 'topBackText' and method 'onClick'");
        target.topBackText = Utils.castView(view, R.id.top_back_text, "field 'topBackText'", TextView.class);
        viewTopBackText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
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
        LocalHtml target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBackText = null;
        target.webView = null;

        // Each listener captures target, so detaching them stops the views from keeping the
        // activity reachable after unbind.
        viewTopBackText.setOnClickListener(null);
        viewTopBackText = null;
        viewTopLlBack.setOnClickListener(null);
        viewTopLlBack = null;
    }
}
