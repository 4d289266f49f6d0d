/*
 * Holds one live-score match as delivered by the API and also serves as the ORMLite row for
 * locally followed matches. The API's own Id is the primary key, so any two objects with the same
 * Id refer to the same row. Only annotated fields reach the database: HostTeam, GuestTeam,
 * sportsdt, goalTime and whoGoal stay in memory and come back as null or 0 when a row is read. The
 * Object-typed fields keep whatever structure the JSON parser produced, so readers must inspect
 * them before casting.
 */
package britenex.ydniu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 即时比分中的一场比赛（liveScore.matchs），字段名与接口一致；也作为本地关注比赛的记录。
 * QcBf 为全场比分 "主-客"，Cards 为红黄牌 JSON，HostTeam/GuestTeam/sportsdt 为接口返回的对象。
 * isFocus、goalTime、whoGoal 只在本地使用。
 */
@DatabaseTable(tableName = "LiveScoreInfo")
public class LiveScoreInfo {
    /**
     * Not generated: the value taken from the API is the key, so storing a match never adds a
     * second row under the same Id.
     */
    @DatabaseField(id = true)
    private int Id;
    @DatabaseField
    private int LotteryId;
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
    private String MatchState;
    @DatabaseField
    private String MatchTime;
    /**
     * Text in host-guest order; readers split it on the dash themselves.
     */
    @DatabaseField
    private String QcBf;
    /**
     * Raw JSON text that its readers parse.
     */
    @DatabaseField
    private String Cards;
    @DatabaseField
    private int InfoId;
    @DatabaseField
    private int YiqiuMatchId;
    /**
     * A long rather than an int like the other ids, so wider id values fit.
     */
    @DatabaseField
    private long SportsdtMatchId;
    @DatabaseField
    private int SportsInfoCount;
    private Object HostTeam;
    private Object GuestTeam;
    private Object sportsdt;
    /**
     * Annotated, so unlike goalTime and whoGoal the focus flag survives a save and a reload.
     */
    @DatabaseField
    private boolean isFocus;
    /**
     * Not persisted, so both goalTime and whoGoal read as 0 after a reload.
     */
    private long goalTime;
    private int whoGoal;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getLotteryId() {
        return LotteryId;
    }

    public void setLotteryId(int LotteryId) {
        this.LotteryId = LotteryId;
    }

    public String getIssueName() {
        return IssueName;
    }

    public void setIssueName(String IssueName) {
        this.IssueName = IssueName;
    }

    public String getMatchNumber() {
        return MatchNumber;
    }

    public void setMatchNumber(String MatchNumber) {
        this.MatchNumber = MatchNumber;
    }

    public String getGameName() {
        return GameName;
    }

    public void setGameName(String GameName) {
        this.GameName = GameName;
    }

    public String getHostName() {
        return HostName;
    }

    public void setHostName(String HostName) {
        this.HostName = HostName;
    }

    public String getGuestName() {
        return GuestName;
    }

    public void setGuestName(String GuestName) {
        this.GuestName = GuestName;
    }

    public String getMatchState() {
        return MatchState;
    }

    public void setMatchState(String MatchState) {
        this.MatchState = MatchState;
    }

    public String getMatchTime() {
        return MatchTime;
    }

    public void setMatchTime(String MatchTime) {
        this.MatchTime = MatchTime;
    }

    public String getQcBf() {
        return QcBf;
    }

    public void setQcBf(String QcBf) {
        this.QcBf = QcBf;
    }

    public String getCards() {
        return Cards;
    }

    public void setCards(String Cards) {
        this.Cards = Cards;
    }

    public int getInfoId() {
        return InfoId;
    }

    public void setInfoId(int InfoId) {
        this.InfoId = InfoId;
    }

    public int getYiqiuMatchId() {
        return YiqiuMatchId;
    }

    public void setYiqiuMatchId(int YiqiuMatchId) {
        this.YiqiuMatchId = YiqiuMatchId;
    }

    public long getSportsdtMatchId() {
        return SportsdtMatchId;
    }

    public void setSportsdtMatchId(long SportsdtMatchId) {
        this.SportsdtMatchId = SportsdtMatchId;
    }

    public int getSportsInfoCount() {
        return SportsInfoCount;
    }

    public void setSportsInfoCount(int SportsInfoCount) {
        this.SportsInfoCount = SportsInfoCount;
    }

    public Object getHostTeam() {
        return HostTeam;
    }

    public void setHostTeam(Object HostTeam) {
        this.HostTeam = HostTeam;
    }

    public Object getGuestTeam() {
        return GuestTeam;
    }

    public void setGuestTeam(Object GuestTeam) {
        this.GuestTeam = GuestTeam;
    }

    public Object getSportsdt() {
        return sportsdt;
    }

    public void setSportsdt(Object sportsdt) {
        this.sportsdt = sportsdt;
    }

    /**
     * The getter isFocus() maps to a bean property named focus, while setIsFocus suggests a
     * property named isFocus. setFocus below covers the first naming.
     */
    public boolean isFocus() {
        return isFocus;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }

    /**
     * An alias that forwards to setIsFocus, so either setter name writes the same flag.
     */
    public void setFocus(boolean focus) {
        setIsFocus(focus);
    }

    public long getGoalTime() {
        return goalTime;
    }

    public void setGoalTime(long goalTime) {
        this.goalTime = goalTime;
    }

    public int getWhoGoal() {
        return whoGoal;
    }

    public void setWhoGoal(int whoGoal) {
        this.whoGoal = whoGoal;
    }
}
