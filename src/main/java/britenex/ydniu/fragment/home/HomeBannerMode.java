/*
 * Drives the home page image carousel: it fills a shared list of BannerInfo slides from one of
 * three sources and builds a new carousel adapter over it. initData prefers a JSON string cached
 * in preferences and makes a network request only when that string is empty; refresh always asks
 * the network. A network response with no banners, or one that fails to parse into a list, drops
 * back to the cached string, then to a single built-in slide. Every source ends in initBanner,
 * which needs initView to have found the carousel view first. Taps are logged as analytics events
 * and opened through IntentUtils.
 */
package britenex.ydniu.fragment.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import britenex.ydniu.R;
import britenex.ydniu.common.IntentUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.TextUtils;
import britenex.ydniu.entity.BannerInfo;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.interf.OnRequestResultListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class HomeBannerMode implements IHomeMode {
    private static final String TAG = "HomeBannerMode";

    private Banner banner;
    private BannerImageAdapter<BannerInfo> adapter;
    protected Context context;
    /**
     * Shared slide list: each load path clears and refills it, then calls initBanner to wrap it in
     * a fresh adapter.
     */
    ArrayList<BannerInfo> bannerList = new ArrayList<>();
    private Fragment fragment;

    public HomeBannerMode(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public void initView(View view) {
        banner = view.findViewById(R.id.home_banner);
        banner.addBannerLifecycleObserver(fragment);
    }

    @Override
    public void initData() {
        // A non-empty cached config under this key is shown with no network call at all, so on
        // this path new banners arrive only through refresh.
        String config = PreferencesUtil.getString(context, "一定牛100");
        if (!TextUtils.isEmpty(config)) {
            showLocalBanner(config);
        } else {
            requestBanner();
        }
    }

    @Override
    public void refresh() {
        requestBanner();
    }

    @Override
    public void release() {
        //ignore
    }

    /**
     * Creates a new adapter over bannerList on every call, so each load replaces the previous
     * adapter instead of updating it in place.
     */
    private void initBanner() {
        adapter = new BannerImageAdapter<BannerInfo>(bannerList) {

            @Override
            public void onBindView(BannerImageHolder holder, BannerInfo data, int position, int size) {
                bindImage(holder, data, position, size);
            }

            @Override
            public BannerImageHolder onCreateHolder(ViewGroup parent, int i) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                return new BannerImageHolder(imageView);
            }

            // A radius of 5 with a margin of 0 rounds all four corners of the loaded bitmap, and
            // the placeholder shows until the load completes.
            public void bindImage(BannerImageHolder holder, BannerInfo item, int position, int size) {
                //图片加载自己实现
                RequestOptions options = RequestOptions.bitmapTransform(
                        new RoundedCornersTransformation(5, 0, RoundedCornersTransformation.CornerType.ALL));

                options.placeholder(R.mipmap.banner2);

                // Only load while the hosting fragment is still attached
                if (fragment != null && fragment.getContext() != null) {
                    Glide.with(context).load(item.banner_image_url).apply(options).into(holder.imageView);
                }
            }
        };
        // Auto-loop advances every 5000 ms, one slide each 5 seconds. The lifecycle observer lets
        // the banner follow the fragment's lifecycle; it is added once in initView.
        banner.setAdapter(adapter)
                .isAutoLoop(true)
                .setLoopTime(5000)
                .setBannerRound2(10f).setOnBannerListener((data, position) -> {
            onBannerClick(data, position);
        });
        // The loop is started here only when the fragment is already at least STARTED; in any
        // earlier state this method does not start it.
        if (fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            banner.start();
        }
    }

    private void onBannerClick(Object data, int position) {
        // The cast holds because the adapter is only ever built over bannerList, a list of
        // BannerInfo.
        BannerInfo bannerM = (BannerInfo) data;
        MobclickAgent.onEvent(context, "banner_click", "" + bannerM.title);
        // Targets containing either of these two hosts open through openBannerWithoutOption. Every
        // other URL goes through openBanner, including the ydncp scheme URL of the default slide.
        if (bannerM.article_target_url.contains("app.lottery.example/") || bannerM.article_target_url.contains("m.sports.lottery.example/")) {
            IntentUtils.openBannerWithoutOption(context, bannerM);
        } else {
            IntentUtils.openBanner(context, bannerM);
        }
    }

    /**
     * Last fallback: a single hard-coded slide replaces whatever bannerList held before.
     */
    private void showDefaultBanner() {
        LogUtils.log(TAG, "defaultShow");
        BannerInfo info = new BannerInfo();
        info.article_target_type = "3";
        info.uuid = "uuid-default-banner";
        info.banner_image_url = "default_banner";
        info.article_target_url = "ydncp://www.lottery.example?type=1&lotId=72";
        bannerList.clear();
        bannerList.add(info);
        initBanner();
    }

    private void requestBanner() {
        LogUtils.log(TAG, "110 request from network");
        // The request shows the loading indicator and has caching enabled, on both the initData
        // and the refresh path.
        new HttpsAsync(context, GqlRequest.getArticleBanner("一定牛", "100")).setShowLoading(true).setCacheEnabled(true).execute(new OnRequestResultListener() {
            @Override
            public boolean onResult(boolean isSucceed, String result) {
                try {
                    // An empty body returns false without touching the carousel, which keeps
                    // whatever slides it already had.
                    if (result == null || result.length() <= 0) {
                        return false;
                    }
                    com.alibaba.fastjson.JSONObject jsonData = JSON.parseObject(result);
                    JSONArray jsonData1 = jsonData.getJSONObject("data").getJSONArray("article_banner");
                    // A missing or empty article_banner array falls back to the cached config, or
                    // to the default slide when there is no cached config.
                    if (jsonData1 == null || jsonData1.size() == 0) {
                        showCachedOrDefaultBanner();
                        LogUtils.log(TAG, "116 Error response result");
                        return false;
                    }
                    List<BannerInfo> bannerMs = JSON.parseArray(jsonData1.toString(), BannerInfo.class);
                    if (bannerMs == null) {
                        LogUtils.log(TAG, "126 Error parsing");
                        showCachedOrDefaultBanner();
                        return false;
                    }
                    LogUtils.log(TAG, "133  response Parse success");
                    // Only a successful parse replaces the slides. An exception is logged and
                    // returns false with no fallback, so the current slides stay.
                    bannerList.clear();
                    bannerList.addAll(bannerMs);
                    initBanner();
                    return true;
                } catch (Exception e) {
                    LogUtils.log(TAG, "Exception" + e.getMessage());
                    return false;
                }
            }
        });
    }

    /**
     * Expects the same data.article_banner shape as the network response, and is only called with
     * a non-empty string.
     */
    private void showLocalBanner(String result) {
        LogUtils.log(TAG, "localShow");
        com.alibaba.fastjson.JSONObject jsonData = JSON.parseObject(result);
        JSONArray jsonData1 = jsonData.getJSONObject("data").getJSONArray("article_banner");
        List<BannerInfo> bannerMs = JSON.parseArray(jsonData1.toString(), BannerInfo.class);
        bannerList.clear();
        bannerList.addAll(bannerMs);
        initBanner();
    }

    /**
     * Uses the same preferences key and the same check as initData, but ends in the built-in slide
     * instead of another network request.
     */
    private void showCachedOrDefaultBanner() {
        // Show the cached banners if there are any
        String config = PreferencesUtil.getString(context, "一定牛100");
        if (!TextUtils.isEmpty(config)) {
            showLocalBanner(config);
        } else {
            // default show
            showDefaultBanner();
        }
    }


}
