/*
 * Shows one news article in a WebView and can open a lottery screen chosen by the article's type
 * id. onCreate binds views, then readIntent builds a relative page path from the Intent extras.
 * initWebView then loads that path under ServerUrl.infoUrl, and initView sets the title.
 * initWebView must come after readIntent because it reads url. The loading dialog shown before the
 * load is dismissed when a page finishes.
 */
package britenex.ydniu.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.config.LotStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.lottery.Lottery_14C;
import britenex.ydniu.lottery.Lottery_BasketBall;
import britenex.ydniu.lottery.Lottery_Bj;
import britenex.ydniu.lottery.Lottery_Dlt;
import britenex.ydniu.lottery.Lottery_Fc3d_Pl3;
import britenex.ydniu.lottery.Lottery_FootBall;
import britenex.ydniu.lottery.Lottery_Ssq;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 新闻详情页
 *
 */

public class NewsDetailActivity  extends BaseActivity {
    @BindView(R.id.layout_top_title)
    LinearLayout layout_top_details;
    @BindView(R.id.top_news_buy)
    LinearLayout text2buy;

    @BindView(R.id.wb)
    WebView webView;
    /**
     * From the TypeId extra, 0 when absent. It picks the screen in openLottery and is tested by
     * isLotteryTypeId.
     */
    public int typeId;
    /**
     * Relative path only. initWebView prefixes ServerUrl.infoUrl.
     */
    public String url;
    private String lotName;
    public int lotType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        ButterKnife.bind(this);
        readIntent();
        initWebView();
        initView();
    }

    private void initView() {
        // The buy row is hidden, so the top_news_buy branch of onClick runs only if something
        // shows it again.
        text2buy.setVisibility(View.GONE);
        TextView title = findViewById(R.id.top_news_txt_title);
        title.setText(lotName);
        layout_top_details.setOnClickListener(view -> onTitleClick(view));
    }


    private void readIntent() {
        Intent intent = getIntent();
        String typeCode = intent.getStringExtra("TypeCode");
        typeId = intent.getIntExtra("TypeId",0);
        int id = intent.getIntExtra("ID",0);
        String lotCode = intent.getStringExtra("LotCode");
        lotName = intent.getStringExtra("LotName");
        // For example, LotCode A, TypeCode B and ID 12 give "A/B/12.html". An absent string extra
        // enters the path as the text null, and an absent ID as 0.
        url = lotCode + "/" + typeCode + "/" + id + ".html";
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Images stay blocked until onPageFinished turns them back on.
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setDomStorageEnabled(true);
        //支持屏幕缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // loadingDialog comes from BaseActivity. It is dismissed only in onPageFinished below.
        loadingDialog.show();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                webView.getSettings().setBlockNetworkImage(false);
                // Runs the page's mobileStyle function with 3 after every finished load, including
                // links opened inside this view.
                webView.loadUrl("javascript:mobileStyle(3)");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView. Returning true reports the URL as
                // handled.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(ServerUrl.infoUrl + url);
    }

    @OnClick({R.id.top_news_buy,R.id.top_news_return})
    public void onClick(View v) {
        // Both ids share this handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.top_news_return:
                finish();
                break;
            case R.id.top_news_buy:
                openLottery(typeId);
                break;
        }

    }
    /**
     * The ids for which isLotteryTypeId returns true. Order does not matter, because the
     * check scans the whole array.
     */
    private int[] lotteryTypeIds = new int[]{
            72,
            45,
            73,
            74,
            5,
            6, //福彩3D
            39,
            63, //排列3
            86,
            83,
            84,
            90,
            121,
            89,
            78,
            70,
            98,
            62,
            88,
            110,
            111
    };

    // typeId 是否在 lotteryTypeIds 中
    public boolean isLotteryTypeId() {
        // Scans every entry. For example, typeId 63 returns true, while 0 (no TypeId extra)
        // returns false because 0 is not listed.
        for (int id : lotteryTypeIds) {
            if (typeId == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the eight ids 72, 63, 6, 5, 45, 74, 73 and 39 open a screen. Any other id, including
     * listed ones such as 86, does nothing.
     */
    private void openLottery(int typeId) {
        Intent intent = null;
        switch (typeId){
            case 72:
                startActivity(new Intent(this,Lottery_FootBall.class));
                break;
            case 63:
                // Ids 63 and 6 share Lottery_Fc3d_Pl3, which tells them apart by the id and name
                // extras.
                intent = new Intent(this, Lottery_Fc3d_Pl3.class);
                intent.putExtra(LotStr.lotteryIdKey, 63);
                intent.putExtra(LotStr.lotteryNameKey, "排列三");
                startActivity(intent);
                break;
            case 6:
                intent = new Intent(this,
                        Lottery_Fc3d_Pl3.class);
                intent.putExtra(LotStr.lotteryIdKey, 6);
                intent.putExtra(LotStr.lotteryNameKey, "福彩3D");
                startActivity(intent);
                break;
            case 5:
                startActivity(new Intent(this,Lottery_Ssq.class));
                break;
            case 45:
                startActivity(new Intent(this,Lottery_Bj.class));
                break;
            case 74:
                startActivity(new Intent(this,Lottery_14C.class));
                break;
            case 73:
                startActivity(new Intent(this,Lottery_BasketBall.class));
                break;
            case 39:
                startActivity(new Intent(this,Lottery_Dlt.class));
                break;
        }
    }

    private static void onTitleClick(View view) {
    }
}
