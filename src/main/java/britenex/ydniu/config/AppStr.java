package britenex.ydniu.config;

import java.net.URI;

/**
 * Intent-extra, bundle and preference keys and a few fixed values. Where a sender and its
 * receiver name one extra differently, both names hold the same value.
 */
public class AppStr {

    // Page url of the H5 hosts (they also read the literal "url").
    public static final String pathKey = "url";
    public static final String urlKey = pathKey;
    public static final String URL = pathKey;
    public static final String EXTRA_URL = pathKey;
    public static final String KEY_URL = pathKey;

    // Page title.
    public static final String titleKey = "title";
    public static final String EXTRA_TITLE = titleKey;
    public static final String TITLE = titleKey;
    public static final String KEY_TITLE = titleKey;

    // Tab data (HomeTabTitle) of the home pages.
    public static final String datasKey = "datas";
    public static final String HOME_TAB_TITLE = datasKey;

    // H5 host options: 1 = coloured title bar (detail pages).
    public static final String nativeHeadColorKey = "nativeHeadColor";
    public static final String DETAIL_FLAG = nativeHeadColorKey;
    public static final String PAGE_TYPE = nativeHeadColorKey;
    public static final String EXTRA_FLAG = nativeHeadColorKey;
    public static final String EXTRA_MODE = nativeHeadColorKey;
    // 0 = do not reload the page on resume.
    public static final String unResumeKey = "unResume";
    public static final String SX_FLAG = unResumeKey;
    // 1 = zoomable chart page.
    public static final String zoomKey = "zoom";
    public static final String REFORM_FLAG = zoomKey;
    public static final String goNativeFlagKey = "goNativeFlag";
    public static final String horizontalKey = "horizontal";
    public static final String titleFlagKey = "titleFlag";
    public static final String EXTRA_SCAN_TYPE = "scanType";
    public static final String EXTRA_TARGET_TYPE = "targetType";

    // localStorage item of the H5 site that is kept in the preferences.
    public static final String ydniuCommonKey = "ydniu_common";
    public static final String LOCAL_STORAGE_KEY = ydniuCommonKey;
    public static final String commonStorageKey = ydniuCommonKey;

    public static final String typeKey = "type";
    public static final String flagKey = "flag";
    public static final String stateKey = "state";
    public static final String positionKey = "position";
    public static final String infoIdKey = "infoId";
    public static final String lotteryIdUpperKey = "LotteryId";
    public static final String EXTRA_LOTTERY_ID = "lotteryId";
    public static final String dbNoKey = "dbNo";
    public static final String contentKey = "content";
    public static final String moneyKey = "money";
    public static final String playIdKey = "playId";
    public static final String playNameKey = "playName";
    public static final String schemeCountKey = "schemeCount";
    public static final String TALK_MODULE_ID = "moduleId";
    public static final String TALK_MODULE_NAME = "moduleName";
    public static final String EXTRA_WIN_MONEY = "winMoney";
    public static final String EXTRA_WIN_CENTER_BONUS = "winCenterBonus";
    public static final String EXTRA_WIN_SITE_BONUS = "winSiteBonus";

    // Expert list fragment arguments.
    public static final String KEY_CONTENT = "content";
    public static final String KEY_TYPE = "type";

    // Live score filter page and its broadcast.
    public static final String LOTTERY_ID = "lotteryId";
    public static final String PAGE_INDEX = "pageIndex";
    public static final String ISSUE_NAME = "issueName";
    public static final String MATCH_IDS = "matchIds";
    public static final String HIDDEN_COUNT = "hiddenCount";

    // Keys of the bet JSON of a talk.
    public static final String KEY_PASS_TYPES = "passTypes";
    public static final String KEY_BET_MATCHES = "betMatches";

    // Preference keys.
    public static final String lastLeaveTimeKey = "lastLeaveTime";
    public static final String isNeedPwdKey = "isNeedPwd";
    public static final String REFRESH_TIME = "refreshTime_";

    public static final String smallJpgSuffix = "_small.jpg";
    /**
     * Text of a successful save reported by the screenshot helper.
     */
    public static final String successValue = "成功";
    /**
     * Host that replaces the API host on https requests (OkHttpUtil): the host of apiBaseUrl.
     */
    public static String securityHost = hostOf(ServerUrl.apiBaseUrl);
    public static String unusedStrKey = "";

    private static String hostOf(String url) {
        try {
            return URI.create(url).getHost();
        } catch (Exception e) {
            return "";
        }
    }
}
