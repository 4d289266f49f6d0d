/*
 * Manages three image buttons on the home page. Each button opens its own web page in
 * H5NoTitleHtml and logs an analytics event. Their images come from a server banner list, matched
 * to the buttons by title. initView wires the clicks and must run before any request, because the
 * response callback loads images into those views.
 */
package britenex.ydniu.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import britenex.ydniu.R;
import britenex.ydniu.common.ImageLoadUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.entity.BannerInfo;
import britenex.ydniu.entity.ModelData;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.interf.OnRequestResultListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeLotteryMode implements IHomeMode {

    ModelData modelData = new ModelData();
    protected Context context;
    private ImageView signInIcon;
    private ImageView shareIcon;
    private ImageView vipIcon;

    public HomeLotteryMode(Context context) {
        this.context = context;
    }

    @Override
    public void initView(View view) {
        shareIcon = view.findViewById(R.id.fenxianglinghuiyuan_iv);
        signInIcon = view.findViewById(R.id.qiandao_iv);
        vipIcon = view.findViewById(R.id.huiyuankaitong_iv);

        shareIcon.setOnClickListener(v -> onShareClick(v));
        signInIcon.setOnClickListener(v -> onSignInClick(v));
        vipIcon.setOnClickListener(v -> onVipClick(v));
    }

    /**
     * Each of the three click handlers opens H5NoTitleHtml with a path under ServerUrl.baseUrl and
     * logs an item_grid_click event labelled with that same path.
     */
    private void onVipClick(View v) {
        Intent intent = new Intent(context, H5NoTitleHtml.class);
        intent.putExtra(AppStr.pathKey, ServerUrl.baseUrl + "user/privileges_info");
        context.startActivity(intent);
        MobclickAgent.onEvent(context, "item_grid_click", "user/privileges_info");
    }

    private void onSignInClick(View v) {
        Intent intent = new Intent(context, H5NoTitleHtml.class);
        intent.putExtra(AppStr.pathKey, ServerUrl.baseUrl + "user/qiandao?zq");
        context.startActivity(intent);
        MobclickAgent.onEvent(context, "item_grid_click", "user/qiandao?zq");
    }

    private void onShareClick(View v) {
        Intent intent = new Intent(context, H5NoTitleHtml.class);
        intent.putExtra(AppStr.pathKey, ServerUrl.baseUrl + "cps/share_vip");
        context.startActivity(intent);
        MobclickAgent.onEvent(context, "item_grid_click", "cps/share_vip");
    }

    @Override
    public void initData() {
        // initData shows the loading indicator; refresh makes the same request without it.
        requestBanners(true);
    }

    @Override
    public void refresh() {
        requestBanners(false);
    }

    @Override
    public void release() {
        //ignore
    }

    private void requestBanners(boolean loading) {
        new HttpsAsync(context, GqlRequest.getArticleBanner("一定牛首页1", "")).setShowLoading(loading).setCacheEnabled(true).execute(new OnRequestResultListener() {
            @Override
            public boolean onResult(boolean isSucceed, String result) {
                try {
                    if (result == null || result.length() <= 0) {
                        return false;
                    }
                    com.alibaba.fastjson.JSONObject jsonData = JSON.parseObject(result);
                    JSONArray jsonData1 = jsonData.getJSONObject("data").getJSONArray("article_banner");
                    // When the response has no banners, the icons keep whatever image they already
                    // show.
                    if (jsonData1 == null || jsonData1.size() == 0) {
                        LogUtils.log(TAG, "116 Error response result");
                        return false;
                    }
                    List<BannerInfo> items = JSON.parseArray(jsonData1.toString(), BannerInfo.class);
                    if (items == null) {
                        LogUtils.log(TAG, "126 Error parsing");
                        return false;
                    }
                    // The banner title tells which icon it belongs to
                    for (BannerInfo dataM : items) {
                        // A title containing 右上 loads into the sign-in icon, and a title
                        // containing 左上 loads into the VIP icon. Every other title goes to the
                        // share icon.
                        if (dataM.title.contains("右上")) {
                            // All three icons are loaded with a corner radius of 8.
                            ImageLoadUtils.loadRoundImage(context, signInIcon, dataM.banner_image_url, 8);
                        } else if (dataM.title.contains("左上")) {
                            ImageLoadUtils.loadRoundImage(context, vipIcon, dataM.banner_image_url, 8);
                        } else {
                            ImageLoadUtils.loadRoundImage(context, shareIcon, dataM.banner_image_url, 8);
                        }
                    }

                    return true;
                } catch (Exception e) {
                    LogUtils.log(TAG, "Exception" + e.getMessage());
                    return false;
                }
            }
        });
    }

    private static final String TAG = "HomeLotteryMode";
}
