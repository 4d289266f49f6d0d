/*
 * Assigns NewsDetailActivity's title bar layout, buy button and WebView fields, and routes clicks
 * on the buy button and the return view to onClick. The return view has no activity field, so the
 * binding keeps it only to remove its listener in unbind.
 */
package britenex.ydniu.news;

import android.view.View;
import android.widget.LinearLayout;

import britenex.ydniu.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;

/**
 * Binds NewsDetailActivity's title bar, buy button and web view and routes the buy and return
 * clicks to onClick.
 */
public class NewsDetailActivity_ViewBinding implements Unbinder {
    private NewsDetailActivity target;

    private View viewTopNewsBuy;
    private View viewTopNewsReturn;

    public NewsDetailActivity_ViewBinding(NewsDetailActivity target) {
        // The decor view is the search root, so the activity's content view has to be set before
        // this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public NewsDetailActivity_ViewBinding(final NewsDetailActivity target, View source) {
        this.target = target;

        View view;
        target.layout_top_details = Utils.findRequiredViewAsType(source, R.id.layout_top_title, "field 'layout_top_details'", LinearLayout.class);
        // The buy view is both a field and a click source. It is looked up once, then cast, and
        // the cast throws if it is not a LinearLayout.
        view = Utils.findRequiredView(source, R.id.top_news_buy, "field 'text2buy' and method 'onClick'");
        target.text2buy = Utils.castView(view, R.id.top_news_buy, "field 'text2buy'", LinearLayout.class);
        viewTopNewsBuy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The view with id wb must be the WebView from the imported com.tencent.smtt.sdk package;
        // a view of any other type fails this typed lookup.
        target.webView = Utils.findRequiredViewAsType(source, R.id.wb, "field 'webView'", WebView.class);
        view = Utils.findRequiredView(source, R.id.top_news_return, "method 'onClick'");
        viewTopNewsReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        NewsDetailActivity target = this.target;
        // target is cleared first, so calling unbind a second time throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_top_details = null;
        target.text2buy = null;
        target.webView = null;

        // The listeners capture target. Removing them and dropping the views leaves no path from
        // these views back to the activity.
        viewTopNewsBuy.setOnClickListener(null);
        viewTopNewsBuy = null;
        viewTopNewsReturn.setOnClickListener(null);
        viewTopNewsReturn = null;
    }
}
