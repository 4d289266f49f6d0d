/*
 * Adds opt-in zoom on top of H54MzHtml's setup; without the extra, or with any value other than 1,
 * the settings stay as the parent left them.
 */
package britenex.ydniu.html;

import android.os.Bundle;

import britenex.ydniu.config.AppStr;

/**
 * 快乐8 遗漏图表页：就是 H54MzHtml，调用方传 zoom=1 时允许缩放页面。
 */
public class H54MzHtmlReform extends H54MzHtml {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra(AppStr.zoomKey, 0) == 1) {
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            webView.getSettings().setDisplayZoomControls(false);
        }
    }
}
