/*
 * A link span that, on a tap, opens its URL inside the app in H5NoTitleHtml, passed under
 * AppStr.pathKey, in place of the default URLSpan action.
 */
package britenex.ydniu.common;

import android.content.Context;
import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

import britenex.ydniu.config.AppStr;
import britenex.ydniu.html.H5NoTitleHtml;

/**
 * 文本中的链接在应用内的 H5 页面打开
 */
public class MyURLSpan extends URLSpan {
    private final Context context;

    public MyURLSpan(String url, Context context) {
        super(url);
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, H5NoTitleHtml.class);
        intent.putExtra(AppStr.pathKey, getURL());
        // A non-Activity context can only start an activity with FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
