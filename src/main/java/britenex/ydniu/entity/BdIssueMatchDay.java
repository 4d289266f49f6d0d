/*
 * A getter/setter bean for one match day, with no logic of its own.
 */
package britenex.ydniu.entity;

/**
 * 北单一期中的一个比赛日。
 */
public class BdIssueMatchDay {
    /**
     * Date and weekday are kept as text, so no date parsing or validation happens here.
     */
    private String matchTime;
    private String matchWeek;
    /**
     * The number of matches on this day; it is 0 until set.
     */
    private int matchCount;
    /**
     * false until set.
     */
    private boolean currDay;

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getMatchWeek() {
        return matchWeek;
    }

    public void setMatchWeek(String matchWeek) {
        this.matchWeek = matchWeek;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    public boolean isCurrDay() {
        return currDay;
    }

    public void setCurrDay(boolean currDay) {
        this.currDay = currDay;
    }
}
