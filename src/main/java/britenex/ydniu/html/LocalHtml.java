/*
 * Shows a web page whose title and address come from the launching intent, loading each page with
 * CookieUtils default headers. Cookies are re-synced for every resource request under
 * ServerUrl.baseUrl. Images are held back until a page finishes. At that point the loading dialog
 * is dismissed, the page title is copied to the top bar and the page's mobileStyle(3) is called.
 * Followed links follow three paths: one fixed home address closes the screen, addresses
 * containing online_service open Live800Activity, and anything else is loaded in place with
 * headers.
 */
package britenex.ydniu.html;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.common.CookieUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.live800.Live800Activity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class LocalHtml extends BaseActivity {
    @BindView(R.id.top_back_text)
    TextView topBackText;
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Empty when the intent lacks the key, because of the getString default; null when the intent
     * has no extras at all.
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
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                // The request is never replaced: super's response is returned, so the only effect
                // here is the cookie sync before the resource is fetched.
                String url = request.getUrl().toString();
                // A substring test, so any request whose address contains baseUrl anywhere
                // triggers a sync.
                if (url.contains(ServerUrl.baseUrl)) {
                    // 在每次请求之前同步Cookie到WebView
                    CookieUtils.syncCookiesToWebView(LocalHtml.this, url);
                }
                return super.shouldInterceptRequest(webView, request);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingDialog!=null) {
                    loadingDialog.dismissLoading();
                }
                // An empty page title keeps the intent title set in initWebView.
                if (!TextUtils.isEmpty(view.getTitle())) {
                    topBackText.setText(view.getTitle());
                }
                // Lifts the image block set in initWebView; after the first page this is set to
                // false again on each finish and changes nothing.
                view.getSettings().setBlockNetworkImage(false);
                // Assumes the loaded page defines mobileStyle; the number 3 is passed as-is to
                // that page function.
                view.loadUrl("javascript:mobileStyle(3)");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Exact string equality, so the same address without the trailing slash or with a
                // query falls through to the later branches.
                if ("https://www.app.example/".equals(url)) {
                    finish();
                    return true;
                }

                // Opens the native service screen on top of this one; the WebView keeps the
                // current page.
                if (url.contains("online_service")) {
                    Intent intent = new Intent(LocalHtml.this, Live800Activity.class);
                    startActivity(intent);
                    return true;
                }
                // Loads the link itself so the default headers are attached, and returns true so
                // the WebView does not load it again without them.
                view.loadUrl(url, CookieUtils.buildDefaultHeaders(url));
                return true;  //代表自己解析
            }
        });

        // The first load goes through loadUrl directly, so shouldOverrideUrlLoading is not
        // consulted for the starting address.
        webView.loadUrl(url, CookieUtils.buildDefaultHeaders(url));
        topBackText.setText(title);
    }

    /**
     * Bound to two views, but only top_ll_back has a case; a click on top_back_text matches no
     * case and does nothing.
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
