/*
 * Loads a payment page in a WebView with JavaScript on, using the "Url" extra passed in by the
 * caller. Every navigation goes through MyWebViewClient, which keeps pages inside the WebView
 * until one reaches the payment return address. At that point it closes this screen and opens
 * RechargeListNew. The loading dialog is shown before the first load and hidden each time a page
 * finishes.
 */
package britenex.ydniu.recharge.pay;

import android.content.Intent;
import android.os.Bundle;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.recharge.RechargeListNew;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 联动优势支付
 */
public class Pay_UmpPayH5 extends BaseActivity {
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView = (WebView) findViewById(R.id.webView);
        // Must run before loadUrl; without extras, url stays null.
        readUrl();
        loadingDialog.show();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(url);
    }

    /**
     * 取得Activity传过来的数据
     */
    private void readUrl() {
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        if(data!= null){
            url = data.getString("Url");
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String uri) {
            // Matches the return address anywhere in the URL, so extra query parameters after the
            // "?" still match.
            if (uri.contains("https://pay.soopay.net/spay/pay/payReqh5PluginPayReturn.do?")) {
                if(uri.contains("")){
                    ToastUtils.show(Pay_UmpPayH5.this, "");
                }
                Intent intent = new Intent(Pay_UmpPayH5.this, RechargeListNew.class);
                finish();
                startActivity(intent);
            }else {
                view.loadUrl(uri);
            }
            // Returning true on every URL means the WebView never navigates by itself; non-return
            // URLs load only through the explicit view.loadUrl above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingDialog.hide();
        }
    }
}
