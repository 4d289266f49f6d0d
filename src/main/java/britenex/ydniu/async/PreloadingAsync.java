/*
 * Warms the local cache when constructed by firing three independent HttpsAsync requests: news,
 * expert lists for two lottery types, and banners. Each response is validated by parsing it and,
 * if acceptable, is stored whole in PreferencesUtil under a key derived from the request, for
 * screens to read later. The expert requests depend on "index_lottery_config" having been stored
 * earlier, which InfoConfigAsync.parseInfoConfig does.
 */
package britenex.ydniu.async;

import android.content.Context;
import android.text.TextUtils;

import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.entity.BannerInfo;
import britenex.ydniu.entity.ExpertInfoBean;
import britenex.ydniu.entity.ExpertsData;
import britenex.ydniu.entity.NewsInfo;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.interf.OnRequestResultListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 预加载需要缓存的数据，方便进入后快速展示
 */
public class PreloadingAsync {

    private static final String TAG = "PreloadingAsync";
    Context context;

    public PreloadingAsync(Context ctx) {
        context = ctx;

        preloadNews();
        preloadLotteryExperts();
        preloadBanners();
    }

    /**
     * The cache key is the same category string sent in the request, so readers must use that
     * exact string.
     */
    private void preloadNews() {
        final long time = System.currentTimeMillis();
        HttpsAsync task = new HttpsAsync(context, GqlRequest.getNewsForApp("5,6,8,39,64", 1, 30, 5));
        task.execute(new OnRequestResultListener() {
            @Override
            public boolean onResult(boolean isSample, String resultJson) {
                try {
                    if (resultJson != null && resultJson.length() > 0) {
                        JSONObject jsonObject = JSON.parseObject(resultJson);
                        JSONObject infoListObj = jsonObject.getJSONObject("data").getJSONObject("getNewsForApp");
                        String error = infoListObj.getString("Error");

                        // A non-empty Error field leaves the previously cached news untouched. An
                        // empty row list or a parse failure instead overwrites the cache with an
                        // empty string.
                        if (error.length() == 0) {
                            JSONObject childObj = infoListObj.getJSONObject("Result");
                            String rows = childObj.getString("Rows");
                            List<NewsInfo> infoList = JSON.parseArray(rows, NewsInfo.class);
                            if (infoList != null && infoList.size() > 0) {
                                PreferencesUtil.putString(context, "5,6,8,39,64", resultJson);
                                LogUtils.logDebug(TAG, String.format("getNews.(%s ms)", System.currentTimeMillis() - time));
                                return true;
                            } else {
                                PreferencesUtil.putString(context, "5,6,8,39,64", "");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PreferencesUtil.putString(context, "5,6,8,39,64", "");
                }
                return false;
            }
        });
    }

    /**
     * Missing config sends no expert requests. Because both lottery types are parsed in one try
     * block, a failure in the kl8 part also stops the ssq request.
     */
    private void preloadLotteryExperts() {
        String s = PreferencesUtil.getString(context, "index_lottery_config");
        if (!TextUtils.isEmpty(s)) {
            try {
            JSONObject json = JSON.parseObject(s);
            String kl8 = json.getString("kl8");
            String ssq = json.getString("ssq");
            LogUtils.logDebug(TAG, kl8);
            LogUtils.logDebug(TAG, ssq);

            JSONArray arrkl8 = JSON.parseObject(kl8).getJSONArray("杀码");
            JSONArray arrssq = JSON.parseObject(ssq).getJSONArray("杀码");
            List<ExpertInfoBean> infoBeansKl8 = JSON.parseArray(arrkl8.toString(), ExpertInfoBean.class);
            List<ExpertInfoBean> infoBeansSsq = JSON.parseArray(arrssq.toString(), ExpertInfoBean.class);
            // Only the first entry of each array is used. Its qs value becomes the third request
            // argument, and the key value becomes the rules argument.
            int kl8IssueCount = infoBeansKl8.get(0).getQs();
            String kl8Key = infoBeansKl8.get(0).getKey();

            int ssqIssueCount = infoBeansSsq.get(0).getQs();
            String ssqKey = infoBeansSsq.get(0).getKey();
            preloadExperts("kl8", kl8Key, kl8IssueCount);
            preloadExperts("ssq", ssqKey, ssqIssueCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Despite its name, the third parameter carries the qs count from preloadLotteryExperts. It
     * forms part of the cache key: type "kl8", rules "abc" and 30 give "kl8abc30".
     */
    private void preloadExperts(final String lotteryType, final String rules, final int lotteryId) {
        //专家
        final long time = System.currentTimeMillis();
        HttpsAsync task = new HttpsAsync(context, GqlRequest.getIndexExpertsList(lotteryType, rules,lotteryId));
        task.execute(new OnRequestResultListener() {
            @Override
            public boolean onResult(boolean isSample, String resultJson) {
                try {
                    if (!britenex.ydniu.common.TextUtils.isEmpty(resultJson)) {
                        JSONArray array = JSON.parseObject(resultJson).getJSONObject("data").getJSONArray("get_index_experts_list");
                        List<ExpertsData> expertsData = JSON.parseArray(array.toString(), ExpertsData.class);
                        // A response is cached only with more than 8 entries: 9 entries are
                        // stored, 8 or fewer leave the old cache in place.
                        if (expertsData.size() > 8) {
                            PreferencesUtil.putString(context, lotteryType + rules + lotteryId, resultJson);
                            LogUtils.logDebug(TAG, String.format("getExpertsList.(%s ms)", System.currentTimeMillis() - time));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logDebug(TAG, "155 隐藏首页专家预测" + e.getMessage());
                }

                return false;
            }
        });
    }

    private void preloadBanners() {
        final long time = System.currentTimeMillis();
        // setUseCache(true) is set on this request only. The result is cached under the key formed
        // by joining the two request arguments.
        HttpsAsync task = new HttpsAsync(context, GqlRequest.getArticleBanner("一定牛","100")).setUseCache(true);
        task.execute(new OnRequestResultListener() {
            @Override
            public boolean onResult(boolean isSample, String resultJson) {
                try {
                    if (resultJson != null && resultJson.length() > 0) {
                        JSONObject jsonObject = JSON.parseObject(resultJson);
                        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("article_banner");
                        List<BannerInfo> bannerInfos = JSON.parseArray(array.toString(), BannerInfo.class);
                        if (bannerInfos != null && bannerInfos.size() > 0) {
                            PreferencesUtil.putString(context, "一定牛100", resultJson);
                            LogUtils.logDebug(TAG, String.format("getBannerData(%s ms)", System.currentTimeMillis() - time));
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
    }
}
