/*
 * Copies text to the system clipboard as a plain-text clip labelled "text", replacing the current
 * clip; null text is copied as an empty string. copyToClipboard is an alias.
 */
package britenex.ydniu.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板
 */
public class Tools {

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    public static void copyToClipboard(Context context, String text) {
        copyText(context, text);
    }
}
