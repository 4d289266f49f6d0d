package britenex.ydniu.http;

import org.json.JSONObject;

/**
 * Builds GraphQL query bodies as JSON strings with a single "query" field, the sibling of
 * Mutation. The root fields return JSON values, so the queries name root fields without
 * selection sets, as the mutations do. Builders that take an argument fragment (for example
 * "lotId:72,issueId:0") insert it as it is. Every builder returns "" if building throws.
 */
public class GqlRequest {

    private static String build(String query) {
        try {
            JSONObject json = new JSONObject();
            json.put("query", "{\n      " + query + "\n}");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A quoted GraphQL string; a null value becomes "".
     */
    private static String str(String value) {
        return JSONObject.quote(value == null ? "" : value);
    }

    // ---- app config and user ----

    public static String getInfoConfig() {
        return build("info_config");
    }

    /**
     * Checks that the server answers; only a non-empty reply counts.
     */
    public static String serverCheckQuery() {
        return build("info_config");
    }

    /**
     * The logged-in user and the user's virtual account.
     */
    public static String buildLoginedUserInfoQuery() {
        return build("GetLoginedUserInfo\n      get_logined_virtual_account");
    }

    public static String getUserInfoQuery() {
        return buildLoginedUserInfoQuery();
    }

    public static String loginedUserInfo() {
        return buildLoginedUserInfoQuery();
    }

    /**
     * Login state; a reply containing "未登录" means the session is gone.
     */
    public static String loginStatusRequest() {
        return build("GetLoginedUserInfo");
    }

    public static String versionQuery(String versionType, String mobileType) {
        return build("update_app_version(version_type:" + str(versionType) + ", mobile_type:" + str(mobileType) + ")");
    }

    /**
     * SMS code after the captcha; type 14 = login, 5 = register.
     */
    public static String buildMobileCodeQuery(String ticket, String randstr, String mobile, String sessionId, int type) {
        return build("getMobileCode(ticket:" + str(ticket) + ", randstr:" + str(randstr) + ", mobile:" + str(mobile)
                + ", sessionId:" + str(sessionId) + ", type:" + type + ")");
    }

    public static String getMobileCode(String ticket, String randstr, String mobile, String sessionId, int type) {
        return buildMobileCodeQuery(ticket, randstr, mobile, sessionId, type);
    }

    public static String getShareUrl(String key) {
        return build("getShareUrl(key:" + str(key) + ")");
    }

    // ---- home ----

    public static String getHeaderBannerQuery() {
        return build("ydn_header_banner");
    }

    public static String getArticleBanner(String position, String num) {
        return build("article_banner(position:" + str(position) + ", num:" + str(num) + ")");
    }

    public static String getNewsForApp(String lotIds, int page, int pageSize, int type) {
        return build("getNewsForApp(lotIds:" + str(lotIds) + ", page:" + page + ", pageSize:" + pageSize + ", type:" + type + ")");
    }

    public static String getBestTalks() {
        return build("talk_get_best1\n      talk_get_best2");
    }

    public static String getPopupExpertTemplateHtml() {
        return build("get_popup_expert_template_html");
    }

    /**
     * Experts of a lottery for one index entry (key and qs from index_lottery_config).
     */
    public static String getIndexExpertsList(String lotteryType, String key, int qs) {
        return build("get_index_experts_list(lottery_type:" + str(lotteryType) + ", key:" + str(key) + ", qs:" + qs + ")");
    }

    public static String indexExpertsList(String lotteryType, String key, int qs) {
        return getIndexExpertsList(lotteryType, key, qs);
    }

    public static String bestExpert(String userId, int lotteryId) {
        return build("ydn_ai_best_expert(user_id:" + str(userId) + ", lottery_id:" + lotteryId + ")");
    }

    // ---- draws ----

    public static String getOpenNumber() {
        return build("get_open_number");
    }

    public static String getCurrentIssueSzc() {
        return build("get_current_issue_szc");
    }

    public static String openNumberForLocal() {
        return build("ydn_open_number_for_local");
    }

    public static String openNumber() {
        return build("ydn_open_number");
    }

    /**
     * Newest experts of a lottery.
     */
    public static String getNewExpert(int lotteryId) {
        return build("get_new_expert(lottery_id:" + lotteryId + ")");
    }

    public static String getOpenExpertTemplateHtml() {
        return build("get_app_open_expert_template_html");
    }

    public static String openAffiche(String issueName, int lotteryId) {
        return build("get_open_affiche(issueName:" + str(issueName) + ", lotId:" + lotteryId + ")");
    }

    // ---- issues (root field Issues) ----

    /**
     * The newest count issues of a lottery, current first: data.Issues[].
     */
    public static String currIssueQuery(int lotteryId, int count) {
        return build("Issues(lotId:" + lotteryId + ", limit:" + count + ")");
    }

    public static String getIssueQuery(int lotteryId, int count) {
        return currIssueQuery(lotteryId, count);
    }

    public static String queryIssues(int lotteryId, int count) {
        return currIssueQuery(lotteryId, count);
    }

    /**
     * The issue list of a match lottery (8 newest): data.Issues[].
     */
    public static String issuesQuery(int lotteryId) {
        return currIssueQuery(lotteryId, 8);
    }

    public static String issueListQuery(int lotteryId) {
        return issuesQuery(lotteryId);
    }

    /**
     * The newest count drawn issues with their numbers: data.Issues[] {name, openNumber}.
     */
    public static String buildOpenedIssuesQuery(int lotteryId, int count) {
        return build("Issues(lotId:" + lotteryId + ", limit:" + count + ", isOpened:true)");
    }

    /**
     * The current issue as one object: data.Issues.Result {Name, ...}.
     */
    public static String getIssues(int lotteryId) {
        return build("Issues(lotId:" + lotteryId + ", current:true)");
    }

    // ---- matches ----

    /**
     * Matches on sale; args is a fragment such as "lotId:72,issueId:0".
     */
    public static String getMatchListQuery(String args) {
        return build("lottery_get_matchs(" + args + ")");
    }

    public static String getMatchQuery(String args) {
        return getMatchListQuery(args);
    }

    public static String getMatchesQuery(String args) {
        return getMatchListQuery(args);
    }

    /**
     * Live scores; args is a fragment such as
     * lotId:72,matchState:"未",offset:0,limit:8,order:[["IssueName","ASC"]].
     */
    public static String liveScoreQuery(String args) {
        return build("liveScore(" + args + ")");
    }

    public static String liveScore(String args) {
        return liveScoreQuery(args);
    }

    public static String getLiveScore(String args) {
        return liveScoreQuery(args);
    }

    public static String unfinishedLiveScoreQuery(String args) {
        return liveScoreQuery(args);
    }

    public static String matchTimeQuery(String args) {
        return liveScoreQuery(args);
    }

    /**
     * Finished matches of one day (yyyy-MM-dd) of a lottery.
     */
    public static String getLiveScore(String matchDay, int lotteryId) {
        return liveScoreQuery("lotId:" + lotteryId + ",matchState:\"完\",matchDay:" + str(matchDay));
    }

    // ---- user center and talk ----

    public static String templateHtml(int id) {
        return build("talk_get_template_html(id:" + id + ")");
    }

    public static String numberBookCount() {
        return build("caiminbao_get_haomaben_count");
    }

    public static String getTalkNotices(long userId, int page) {
        return build("talk_get_notices(userId:" + userId + ", page:" + page + ")");
    }

    /**
     * State of a red packet: data.talk_get_red_packet {Error, Result: RedPacketInfo}.
     */
    public static String redPacketInfo(String rpCode) {
        return build("talk_get_red_packet(event_uuid:" + str(rpCode) + ")");
    }
}
