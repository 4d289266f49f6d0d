/*
 * Opens a payment URL from the "Url" extra in a WebView with JavaScript on. Links with any scheme
 * other than http or https are handed to the system through ACTION_VIEW so another app can open
 * them. Web links stay in the WebView. Once any link has been intercepted, every later onResume of
 * this activity starts MainActivity. The loading dialog closes when a page finishes.
 */
package britenex.ydniu.recharge.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.MainActivity;
import britenex.ydniu.R;
import britenex.ydniu.common.ToastUtils;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 微信支付
 */
public class Pay_WeChat extends BaseActivity {
   String url;
    /**
     * Set to true on the first intercepted link and never cleared, so it decides every onResume
     * after that.
     */
    private boolean launchedExternalApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView = (WebView) findViewById(R.id.webView);
        readUrl();
        loadingDialog.setMessage("");
        loadingDialog.show();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(url);
    }

    /**
     * 取得Activity传过来的数据
     */
    private void readUrl() {
        // Requires the launching intent to carry extras, since getExtras is dereferenced directly.
        url = getIntent().getExtras().getString("Url");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (launchedExternalApp) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String uri) {
            // Set before the scheme check, so a plain http or https redirect also marks it.
            launchedExternalApp = true;
            if (!uri.startsWith("http:") && !uri.startsWith("https:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.show(Pay_WeChat.this, "");
                    finish();
                }
                return true;
            } else {
                // Returning false lets the WebView load http and https pages itself.
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingDialog.dismiss();
        }
    }
}
