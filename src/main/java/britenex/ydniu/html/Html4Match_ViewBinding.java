/*
 * Connects Html4Match's title text, web view and no-data layout to views found under a source
 * view, and routes clicks on the back text to onViewClicked. unbind undoes both and may run only
 * once, since a second call throws.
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
 * Binds Html4Match's title, web view and no-data layout and sends clicks on the back text to
 * onViewClicked(), which takes no view argument.
 */
public class Html4Match_ViewBinding implements Unbinder {
    private Html4Match target;

    /**
     * Kept only so unbind can detach the click listener, because the activity holds no field for
     * the back text.
     */
    private View viewTopBackText;

    public Html4Match_ViewBinding(Html4Match target) {
        // With no source given, views are looked up under the activity window's decor view, so the
        // content view must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public Html4Match_ViewBinding(final Html4Match target, View source) {
        this.target = target;

        View view;
        target.titleText2 = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText2'", TextView.class);
        target.htmlWebView = Utils.findRequiredViewAsType(source, R.id.webView_content, "field 'htmlWebView'", WebView.class);
        target.layout_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'layout_no_data'", LinearLayout.class);
        // The description string only shows up in the exception ButterKnife throws if
        // top_back_text is missing from the layout.
        view = Utils.findRequiredView(source, R.id.top_back_text, "method 'onViewClicked'");
        viewTopBackText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        Html4Match target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleText2 = null;
        target.htmlWebView = null;
        target.layout_no_data = null;

        // The anonymous listener captures target, so removing it stops the back view from keeping
        // the activity reachable.
        viewTopBackText.setOnClickListener(null);
        viewTopBackText = null;
    }
}
