/*
 * A getter/setter bean for one match in a shared plan. The field names start with capitals and the
 * setter parameters use the same names, so each setter needs this. to reach the field.
 */
package britenex.ydniu.entity;

/**
 * 方案分享中的一场比赛。
 */
public class BetMatches {
    private String MatchNumber;
    private String HostName;
    private String GuestName;
    /**
     * The bet selection and the result are plain text; this class does not compare or interpret
     * them.
     */
    private String BetContent;
    private String OpenResult;

    public String getMatchNumber() {
        return MatchNumber;
    }

    public void setMatchNumber(String MatchNumber) {
        this.MatchNumber = MatchNumber;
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

    public String getBetContent() {
        return BetContent;
    }

    public void setBetContent(String BetContent) {
        this.BetContent = BetContent;
    }

    public String getOpenResult() {
        return OpenResult;
    }

    public void setOpenResult(String OpenResult) {
        this.OpenResult = OpenResult;
    }
}
