/*
 * Shows a page whose address and title come from the intent, loading it with CookieUtils default
 * headers. Only links whose address contains zstindex.html stay in this screen. Every other link
 * opens H5Html with that address and the current page title. Cookies are re-synced for each
 * resource request under ServerUrl.baseUrl, and images stay blocked until a page finishes.
 */
package britenex.ydniu.html;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ShowByHtml extends BaseActivity {
    @BindView(R.id.top_back_text)
    TextView topBackText;
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Empty when the intent lacks the key, thanks to the getString default; null when there are no
     * extras.
     */
    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        ButterKnife.bind(this);
        initWebView();
    }

    private void initWebView() {
        if (getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString(AppStr.titleKey, "");
            url = getIntent().getExtras().getString(AppStr.pathKey, "");
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(true);                //把图片加载放在最后来加载渲染
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                if (loadingDialog != null) loadingDialog.dismissLoading();

                // Tests the starting address in the url field, not the finished page s, so the
                // page title is shown only when the screen was opened on a zstindex page.
                if (url.contains("zstindex.html")) {
                    topBackText.setText(webView.getTitle());
                }
                // Lifts the image block set in initWebView once the page has finished.
                webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // For example a link to a detail.html page opens H5Html, while a link to
                // zstindex.html with any query is loaded here with headers.
                if (!s.contains("zstindex.html")) {
                    Intent intent = new Intent(ShowByHtml.this, H5Html.class);
                    intent.putExtra(AppStr.pathKey, s);
                    // Passes the title of the page being left, read when the link is clicked, as
                    // the new screen's title.
                    intent.putExtra(AppStr.titleKey, webView.getTitle());
                    startActivity(intent);
                    return true;
                } else {
                    webView.loadUrl(s, CookieUtils.buildDefaultHeaders(s));
                    return true;  //代表自己解析
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                // This local url shadows the field; it is the address of the resource being
                // fetched.
                String url = request.getUrl().toString();
                if (url.contains(ServerUrl.baseUrl)) {
                    // 在每次请求之前同步Cookie到WebView
                    CookieUtils.syncCookiesToWebView(ShowByHtml.this, url);
                }
                return super.shouldInterceptRequest(webView, request);
            }
        });

        // The starting address is loaded directly, so it stays in this screen even without
        // zstindex.html.
        webView.loadUrl(url, CookieUtils.buildDefaultHeaders(url));
        topBackText.setText(title);
    }

    /**
     * Only top_ll_back has a case; a click on top_back_text does nothing.
     */
    @OnClick({R.id.top_back_text, R.id.top_ll_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_ll_back:
                finish();
                break;
        }
    }


}
