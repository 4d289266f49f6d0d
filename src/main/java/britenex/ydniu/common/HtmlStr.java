/*
 * Turns an HTML string into styled text, picking the Html.fromHtml overload that suits the running
 * Android version.
 */
package britenex.ydniu.common;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Html 文本转换
 */
public class HtmlStr {

    /**
     * A null source gives empty text.
     */
    public static Spanned fromHtml(String source) {
        if (source == null) {
            source = "";
        }
        // From Android N the call takes a mode flag; the legacy mode matches the older
        // one-argument parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }
}
