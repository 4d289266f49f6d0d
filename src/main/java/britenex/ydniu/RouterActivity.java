/*
 * Turns a routing Uri into at most one Intent, starts it, and finishes itself on every path, so it
 * never stays on screen. A url query parameter takes priority over everything else. Otherwise a
 * numeric lotId, with type absent or equal to 1, is mapped by lotteryIntent to a betting page.
 */
package britenex.ydniu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.LotStr;
import britenex.ydniu.config.LotteryID;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.lottery.LotteryKl8Activity;
import britenex.ydniu.lottery.Lottery_14C;
import britenex.ydniu.lottery.Lottery_BasketBall;
import britenex.ydniu.lottery.Lottery_Bj;
import britenex.ydniu.lottery.Lottery_Dlt;
import britenex.ydniu.lottery.Lottery_Fc3d_Pl3;
import britenex.ydniu.lottery.Lottery_FootBall;
import britenex.ydniu.lottery.Lottery_Ssq;

/**
 * 处理 ydncp:// 路由地址（网页 Android.startRouter 或外部链接），按参数打开页面后关闭自己：
 * url=网页地址（可带 title）打开网页；type=1（或不带 type）且 lotId=彩种 id 打开该彩种的投注页。
 */
public class RouterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // getQueryParameter throws for opaque URIs such as mailto:x, so only hierarchical URIs are
        // read.
        if (uri != null && uri.isHierarchical()) {
            Intent intent = routeIntent(uri);
            if (intent != null) {
                startActivity(intent);
            }
        }
        // Reached on every path, including a missing Uri and a route that matches nothing.
        finish();
    }

    private Intent routeIntent(Uri uri) {
        String url = uri.getQueryParameter(AppStr.pathKey);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, H5NoTitleHtml.class);
            intent.putExtra(AppStr.pathKey, url);
            // The title parameter may be absent, in which case a null extra is stored.
            intent.putExtra(AppStr.titleKey, uri.getQueryParameter(AppStr.titleKey));
            return intent;
        }
        String type = uri.getQueryParameter(AppStr.typeKey);
        String lotId = uri.getQueryParameter("lotId");
        // Example: lotId=39 with no type opens Lottery_Dlt. lotId=39&type=2 returns null, and so
        // does an empty lotId.
        if (!TextUtils.isEmpty(lotId) && (TextUtils.isEmpty(type) || "1".equals(type))) {
            try {
                // The id is trimmed first, so surrounding spaces still parse; text such as abc is
                // caught below and routes nowhere.
                return lotteryIntent(Integer.parseInt(lotId.trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 彩种 id 对应的投注页，未知的 id 为 null。
     */
    private Intent lotteryIntent(int lotId) {
        switch (lotId) {
            case 72:
                return new Intent(this, Lottery_FootBall.class);
            case 73:
                return new Intent(this, Lottery_BasketBall.class);
            case 45:
                return new Intent(this, Lottery_Bj.class);
            case 74:
                return new Intent(this, Lottery_14C.class);
            case 5:
                return new Intent(this, Lottery_Ssq.class);
            case 39:
                return new Intent(this, Lottery_Dlt.class);
            case 6:
                // Ids 6 and 63 share one activity, which learns which game it shows from the id
                // and name extras.
                return new Intent(this, Lottery_Fc3d_Pl3.class)
                        .putExtra(LotStr.lotteryIdKey, 6)
                        .putExtra(LotStr.lotteryNameKey, "福彩3D");
            case 63:
                return new Intent(this, Lottery_Fc3d_Pl3.class)
                        .putExtra(LotStr.lotteryIdKey, 63)
                        .putExtra(LotStr.lotteryNameKey, "排列三");
            case LotteryID.KUAILE8:
                return new Intent(this, LotteryKl8Activity.class);
            // Any other id yields null, so the router just finishes.
            default:
                return null;
        }
    }
}
