/*
 * Holds one match from the API, persisted by ORMLite in table matches, plus transient selection
 * state for the picking page. The static helpers turn a flat list of matches into MatchParent
 * groups for an expandable list, and all three go through groupByIssue. The persisted part and the
 * selection part are independent: saving or reloading a match never carries selectItem,
 * selectShow, bile or the parsed filter.
 */
package britenex.ydniu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一场比赛（lottery_get_matchs.Result / liveScore.matchs），字段名与接口一致；也作为选号页的本地缓存。
 * MatchFilterStr 为筛选信息的 JSON 文本，LotteryId 由本地设置。
 * selectItem（每个已选项为 {"index": 选项序号, "sp": 赔率}）、selectShow（已选项文字，逗号分隔）、
 * bile（设为胆）记录用户的选择，不存入数据库。
 */
@DatabaseTable(tableName = "matches")
public class Match {
    /**
     * A local primary key generated by the database. Id from the API is a plain column and nothing
     * makes it unique, so storing the same match twice gives two rows.
     */
    @DatabaseField(generatedId = true)
    private int dbId;
    @DatabaseField
    private int Id;
    @DatabaseField
    private int LotteryId;
    @DatabaseField
    private int IssueId;
    @DatabaseField
    private String IssueName;
    @DatabaseField
    private String MatchNumber;
    @DatabaseField
    private String GameName;
    @DatabaseField
    private String HostName;
    @DatabaseField
    private String GuestName;
    @DatabaseField
    private String MatchTime;
    @DatabaseField
    public String QcBf;
    @DatabaseField
    private String MatchFilterStr;
    /** Odds of the play's options, comma separated, in option order. */
    @DatabaseField
    private String Sp;

    /**
     * Not built from MatchFilterStr here; it stays null until setMatchsFilter is called.
     */
    private transient MatchFilter matchsFilter;
    /**
     * transient keeps these fields out of Java serialization. They start empty or false, so a new
     * or reloaded match has no selection, and selectShow is never null unless a caller sets it to
     * null.
     */
    private transient List<Map<String, Object>> selectItem = new ArrayList<>();
    private transient String selectShow = "";
    private transient boolean bile;

    public static List<MatchParent> getFootBallMatch(List<Match> matches, int playType) {
        return groupByIssue(matches);
    }

    public static List<MatchParent> getBasketBallMatch(List<Match> matches, int playType) {
        return groupByIssue(matches);
    }

    public static List<MatchParent> getBJMatch(List<Match> matches) {
        return groupByIssue(matches);
    }

    /**
     * 按期（比赛日）分组，组的顺序与组内比赛的顺序都保持列表中的先后顺序。
     */
    private static List<MatchParent> groupByIssue(List<Match> matches) {
        // LinkedHashMap keeps insertion order, so groups appear in the order in which each
        // IssueName first occurs. For example, names A, B, A give [A: m1, m3] followed by [B: m2].
        Map<String, MatchParent> groups = new LinkedHashMap<>();
        // An empty list yields an empty result, while a null list throws NullPointerException at
        // this loop.
        for (Match match : matches) {
            // A null IssueName is folded into "", so all such matches share one group whose name
            // is the empty string.
            String issueName = match.getIssueName() == null ? "" : match.getIssueName();
            MatchParent parent = groups.get(issueName);
            if (parent == null) {
                parent = new MatchParent(issueName);
                groups.put(issueName, parent);
            }
            parent.getChildren().add(match);
        }
        // Copies the groups into a new list; the MatchParent objects themselves are shared, not
        // cloned.
        return new ArrayList<>(groups.values());
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getLotteryId() {
        return LotteryId;
    }

    public void setLotteryId(int lotteryId) {
        LotteryId = lotteryId;
    }

    public int getIssueId() {
        return IssueId;
    }

    public void setIssueId(int issueId) {
        IssueId = issueId;
    }

    public String getIssueName() {
        return IssueName;
    }

    public void setIssueName(String issueName) {
        IssueName = issueName;
    }

    public String getMatchNumber() {
        return MatchNumber;
    }

    public void setMatchNumber(String matchNumber) {
        MatchNumber = matchNumber;
    }

    public String getGameName() {
        return GameName;
    }

    public void setGameName(String gameName) {
        GameName = gameName;
    }

    public String getHostName() {
        return HostName;
    }

    public void setHostName(String hostName) {
        HostName = hostName;
    }

    public String getGuestName() {
        return GuestName;
    }

    public void setGuestName(String guestName) {
        GuestName = guestName;
    }

    public String getMatchTime() {
        return MatchTime;
    }

    public void setMatchTime(String matchTime) {
        MatchTime = matchTime;
    }

    public String getSp() {
        return Sp;
    }

    public void setSp(String Sp) {
        this.Sp = Sp;
    }

    public String getMatchFilterStr() {
        return MatchFilterStr;
    }

    public void setMatchFilterStr(String matchFilterStr) {
        MatchFilterStr = matchFilterStr;
    }

    public MatchFilter getMatchsFilter() {
        return matchsFilter;
    }

    public void setMatchsFilter(MatchFilter matchsFilter) {
        this.matchsFilter = matchsFilter;
    }

    public List<Map<String, Object>> getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(List<Map<String, Object>> selectItem) {
        this.selectItem = selectItem;
    }

    public String getSelectShow() {
        return selectShow;
    }

    public void setSelectShow(String selectShow) {
        this.selectShow = selectShow;
    }

    public boolean isBile() {
        return bile;
    }

    public void setBile(boolean bile) {
        this.bile = bile;
    }
}
