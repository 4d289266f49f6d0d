/*
 * A getter/setter bean for the score filter, with no logic. lotteryId is 0 until set.
 */
package britenex.ydniu.entity;

/**
 * 比分筛选条件。
 */
public class FilterLiveData {
    private int lotteryId;
    /**
     * A single string rather than a list; any splitting into separate ids is up to the caller.
     */
    private String matchIds;
    private String matchState;
    /**
     * Text fields that stay null until set; this class applies no defaults.
     */
    private String currName;

    public int getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(int lotteryId) {
        this.lotteryId = lotteryId;
    }

    public String getMatchIds() {
        return matchIds;
    }

    public void setMatchIds(String matchIds) {
        this.matchIds = matchIds;
    }

    public String getMatchState() {
        return matchState;
    }

    public void setMatchState(String matchState) {
        this.matchState = matchState;
    }

    public String getCurrName() {
        return currName;
    }

    public void setCurrName(String currName) {
        this.currName = currName;
    }
}
