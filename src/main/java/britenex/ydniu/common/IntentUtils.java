/*
 * Builds intents for the app's screens and starts each one at once from the given Context. No
 * state is kept and nothing is returned. Most methods put their arguments into extras under fixed
 * keys, so each key must match what the target activity reads. The two banner methods route on the
 * server's article_target_type string. Depending on that value they show a dialog, open a web page
 * that needs login, hand the URL to an ACTION_VIEW intent, or fall back to an in-app page. The
 * grid method picks a web activity by URL substring, and the H5 helpers join a relative path onto
 * ServerUrl.H5_BASE_URL.
 */
package britenex.ydniu.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import britenex.ydniu.chart.Fc3DDirectly;
import britenex.ydniu.chart.Fc3D_GroupSelected;
import britenex.ydniu.chart.MissChart;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.LotStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.dialog.UserOptionDialog;
import britenex.ydniu.entity.BannerInfo;
import britenex.ydniu.entity.GridData;
import britenex.ydniu.entity.SchemeDetails;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.html.H54MzHtml;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.html.LocalHtml;
import britenex.ydniu.html.NewsH5;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.member.PrizeDetails;
import britenex.ydniu.news.ExpertsRecommendActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 用于页面跳转逻辑的提取，一般启动activity的代码集中在此类
 */

public class IntentUtils {
    /**
     * Log tag used when a banner carries a target type that no branch handles.
     */
    public static final String TAG = "IntentUtils";

    /**
     * 打开玩法类型页面的通用方法
     */
    public static void startLotteryActivity(Context activity, Class activityClass,
                                            int issueId, String issueName, int lotteryId,
                                            String investNum, String betMoney, String multiple,
                                            String selectNums, int playType) {
        // The keys mix cases ("issueID", "IssueName", "LotteryID", "multiple_"), and the target
        // reads them by exactly these names, so renaming one silently drops that value. Money,
        // multiple and the picked numbers travel as strings, unchanged.
        Intent intent = new Intent(activity, activityClass);
        Bundle bundle = new Bundle();
        bundle.putInt("issueID", issueId);
        bundle.putString("IssueName", issueName);
        bundle.putInt("LotteryID", lotteryId);
        bundle.putString("InvestNum", investNum);
        bundle.putString("money", betMoney);
        bundle.putString("multiple_", multiple);
        bundle.putString("lotteryNum", selectNums);
        bundle.putInt("playId", playType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 通用的启动某页面，只需传递要启动的activity，和bundle数据
     *
     * @param activity 参考的act
     * @param cls      要启动的act
     * @param bundle   数据
     */
    public static void startActivityWithBundle(Context activity, Class cls, Bundle bundle) {
        // Every key the caller placed in the bundle is copied onto the intent; which keys matter
        // is decided by the target.
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 启动专家推荐页的逻辑
     */
    public static void startExpertsRecommend(Context activity, int lotId) {
        Intent intent1 = new Intent(activity, ExpertsRecommendActivity.class);
        // A lotId of 0 or below leaves the extra out entirely, so the target sees no lottery id at
        // all rather than a zero.
        if (lotId > 0) {
            intent1.putExtra(AppStr.EXTRA_LOTTERY_ID, lotId);
        }
        activity.startActivity(intent1);
    }

    /**
     * 跳转遗漏图表界面
     */
    public static void startMissChart(Context activity, String code, String name) {
        Intent intent1 = new Intent(activity, MissChart.class);
        // A "/" is always appended, so callers pass the code without a trailing slash: "abc" is
        // sent as "abc/".
        intent1.putExtra("ChartCode", code + "/");
        intent1.putExtra("ChartName", name);
        activity.startActivity(intent1);
    }

    /**
     * 跳转3D图表界面
     */
    public static void startFc3dChart(Context activity, int lotId, int style) {
        Intent intent = null;
        // Style 0 opens the direct chart, and styles 1 and 2 open the group chart with the style
        // passed on as "type". Any other value leaves intent null, so nothing starts.
        switch (style) {
            case 0:
                intent = new Intent(activity, Fc3DDirectly.class);
                break;
            case 1:
            case 2:
                intent = new Intent(activity, Fc3D_GroupSelected.class);
                intent.putExtra("type", style);
                break;
        }
        if (intent != null) {
            // This key is "lotteryID" with a lowercase l, unlike "LotteryID" in
            // startLotteryActivity.
            intent.putExtra("lotteryID", lotId);
            activity.startActivity(intent);
        }
    }

    /**
     * 跳转奖金明细
     */
    public static void startPrizeDetails(Context activity, SchemeDetails schemeDetails,
                                         double buyScale, double schemeWinMoney) {
        // The amounts are read straight from schemeDetails fields, so it must not be null.
        // buyScale and schemeWinMoney are forwarded as given.
        Intent intent1 = new Intent(activity, PrizeDetails.class);
        Bundle bundle = new Bundle();
        bundle.putDouble(AppStr.EXTRA_WIN_MONEY, schemeDetails.WinMoney);//税前奖金
        bundle.putDouble(AppStr.EXTRA_WIN_CENTER_BONUS, schemeDetails.WinCenterBonus);//中心奖金
        bundle.putDouble(AppStr.EXTRA_WIN_SITE_BONUS, schemeDetails.WinSiteBonus);//站点奖金
        bundle.putDouble("taxedMoney", schemeDetails.EditWinMoneyTaxed);//税后奖金
        bundle.putDouble("EditWinMoney", schemeDetails.EditWinMoney);
        bundle.putDouble("InitUserCopyBonus", schemeDetails.InitUserCopyBonus);
        bundle.putDouble("InitUserCoBuyBonus", schemeDetails.InitUserCobuyBonus);
        bundle.putDouble("buyScale", buyScale);
        bundle.putDouble("schemeWinMoney", schemeWinMoney);
        intent1.putExtras(bundle);
        activity.startActivity(intent1);
    }

    /**
     * 用户协议
     */
    public static void startUserAgreement(Context activity) {
        Intent intent = new Intent(activity, LocalHtml.class);
        intent.putExtra(LotStr.EXTRA_HTML_TITLE, "用户协议");
        intent.putExtra(LotStr.EXTRA_HTML_URL,
                "file:///android_asset/zcxieyi.html");
        activity.startActivity(intent);
    }

    /**
     * H5相对路径地址的跳转
     */
    public static void startH5Page(Context activity, String path) {
        Intent intent2 = new Intent(activity, H5NoTitleHtml.class);//不显示标题的
        // Plain string concatenation with no separator added, so path must already fit the base
        // URL's slash convention.
        intent2.putExtra(AppStr.EXTRA_URL, ServerUrl.H5_BASE_URL + path);
        // Goes through logError, which prints only when App.isDebug is set and the text is not
        // empty.
        LogUtils.logError("path", ServerUrl.H5_BASE_URL + path);
        activity.startActivity(intent2);
    }

    /**
     * H5相对路径地址的跳转,带标记
     */
    public static void startH5PageWithFlag(Context activity, String path, int flag) {
        Intent intent2 = new Intent(activity, H5NoTitleHtml.class);//不显示标题的
        intent2.putExtra(AppStr.EXTRA_URL, ServerUrl.H5_BASE_URL + path);
        // Same as startH5Page except for the extra flag, which the target reads under EXTRA_FLAG.
        intent2.putExtra(AppStr.EXTRA_FLAG, flag);
        LogUtils.logError("path", ServerUrl.H5_BASE_URL + path);
        activity.startActivity(intent2);
    }

    /**
     * 空实现
     */
    public static void openPlaceholder(Context activity, int placeholderType, String placeholderData, String placeholderFlag) {
    }

    /**
     * 解析服务器返回的路由地址的跳转方法
     */
    public static void openBanner(Context activity, BannerInfo bannerInfo) {
        // Types are compared constant-first, so a null type skips every branch and reaches the
        // fallback. Type "5" ignores the URL and only shows the user option dialog.
        if ("5".equals(bannerInfo.article_target_type)) {
            UserOptionDialog dialog = new UserOptionDialog(activity);
            dialog.show();
        } else if ("4".equals(bannerInfo.article_target_type)) {
            //需要先登录
            if (UserInfo.isLogin()) {
                // Type "4" opens the page only for a logged-in user and also forwards the type.
                // Otherwise one-tap login starts with a null callback, so the page is not opened
                // after login by this code.
                Intent intent = new Intent(activity, NewsH5.class);
                intent.putExtra(AppStr.EXTRA_TITLE, "详情");
                intent.putExtra(AppStr.EXTRA_URL, bannerInfo.article_target_url);
                intent.putExtra(AppStr.EXTRA_TARGET_TYPE, bannerInfo.article_target_type);
                activity.startActivity(intent);
            } else {//未登录跳转登录页面
                UMengOneLogin.getInstance().login(activity, null);
            }
        } else if ("3".equals(bannerInfo.article_target_type)) {
            // Types "3" and "2" both give the URL to the system as ACTION_VIEW, and the platform
            // picks the handling app.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(bannerInfo.article_target_url));
            activity.startActivity(intent);
        } else if ("2".equals(bannerInfo.article_target_type)) {
            // 系统浏览器
            Uri uri = Uri.parse(bannerInfo.article_target_url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else {
            //这是容错，可能url就没有值
            if (!android.text.TextUtils.isEmpty(bannerInfo.article_target_url)) {
                // Any other type opens the URL in NewsH5 without the target-type extra, provided
                // the URL is non-empty. An empty URL only writes a debug log.
                Intent intent = new Intent(activity, NewsH5.class);
                intent.putExtra(AppStr.EXTRA_TITLE, "详情");
                intent.putExtra(AppStr.EXTRA_URL, bannerInfo.article_target_url);
                activity.startActivity(intent);
            } else {
                LogUtils.logDebug(TAG, "no find type " + bannerInfo.article_target_type);
            }
        }
    }

    /**
     * Routes like openBanner but with no dialog branch and with H5NoTitleHtml in place of NewsH5.
     * Type "5" therefore falls to the last branch and opens the URL if one is present.
     */
    public static void openBannerWithoutOption(Context activity, BannerInfo bannerInfo) {
        if ("4".equals(bannerInfo.article_target_type)) {
            //需要先登录
            if (UserInfo.isLogin()) {
                Intent intent = new Intent(activity, H5NoTitleHtml.class);
                intent.putExtra(AppStr.EXTRA_TITLE, "详情");
                intent.putExtra(AppStr.EXTRA_URL, bannerInfo.article_target_url);
                intent.putExtra(AppStr.EXTRA_TARGET_TYPE, bannerInfo.article_target_type);
                activity.startActivity(intent);
            } else {//未登录跳转登录页面
                UMengOneLogin.getInstance().login(activity, null);
            }
        } else if ("3".equals(bannerInfo.article_target_type)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(bannerInfo.article_target_url));
            activity.startActivity(intent);
        } else if ("2".equals(bannerInfo.article_target_type)) {
            // 系统浏览器
            Uri uri = Uri.parse(bannerInfo.article_target_url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else {
            //这是容错，可能url就没有值
            if (!android.text.TextUtils.isEmpty(bannerInfo.article_target_url)) {
                Intent intent = new Intent(activity, H5NoTitleHtml.class);
                intent.putExtra(AppStr.EXTRA_TITLE, "详情");
                intent.putExtra(AppStr.EXTRA_URL, bannerInfo.article_target_url);
                activity.startActivity(intent);
            } else {
                LogUtils.logDebug(TAG, "no find type " + bannerInfo.article_target_type);
            }
        }
    }

    /**
     * 跳转至网络大数据
     * @param activity
     * @param title 标题
     * @param path 地址
     */
    public static void startWebBigDataDetails(Context activity, String title, String path,String isScanType) {
        // Records the analytics event before the page starts. isScanType is forwarded as a string.
        MobclickAgent.onEvent(activity, "item_grid_click", "web_big_data_details");
        Intent intent = new Intent(activity, H5NoTitleHtml.class);
        intent.putExtra(AppStr.EXTRA_TITLE, title);
        intent.putExtra(AppStr.EXTRA_URL, path);
        intent.putExtra(AppStr.EXTRA_SCAN_TYPE,isScanType);
        activity.startActivity(intent);
    }

    public static void openGridLink(Context activity, GridData gridData) {
        // Any exception, including a null gridData, is caught and printed, and nothing opens. An
        // empty target URL also opens nothing.
        try {
            if (!android.text.TextUtils.isEmpty(gridData.getTarget_url())) {
                // A URL containing either host substring goes to H54MzHtml, and every other
                // non-empty URL goes to H5NoTitleHtml.
                if (gridData.getTarget_url().contains("https://m.chart.lottery.example/") || gridData.getTarget_url().contains("mz.partner.example/")) {
                    Intent intent = new Intent(activity, H54MzHtml.class);
                    intent.putExtra(AppStr.EXTRA_URL, gridData.getTarget_url());
                    activity.startActivity(intent);
                } else {
                    //采用默认实现
                    Intent intent = new Intent(activity, H5NoTitleHtml.class);
                    intent.putExtra(AppStr.EXTRA_URL, gridData.getTarget_url());
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
