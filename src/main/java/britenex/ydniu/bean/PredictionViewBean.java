/*
 * Plain data holder for the match shown with an AI recommendation: match time, title, and short
 * names for the competition and both teams. It has getters and setters only, with no logic.
 */
package britenex.ydniu.bean;

/**
 * AI 推荐的比赛信息（LianHongBean.predictionValueText 解析而来）。
 */
public class PredictionViewBean {
    /**
     * Kept as the text received; nothing here parses it as a date.
     */
    private String matchTime;
    private String title;
    /**
     * The three yiqiu short names are stored exactly as given, with no lookup or checking.
     */
    private String yiqiuCompetitionShortName;
    private String yiqiuHostTeamShortName;
    private String yiqiuGuestTeamShortName;

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYiqiuCompetitionShortName() {
        return yiqiuCompetitionShortName;
    }

    public void setYiqiuCompetitionShortName(String yiqiuCompetitionShortName) {
        this.yiqiuCompetitionShortName = yiqiuCompetitionShortName;
    }

    public String getYiqiuHostTeamShortName() {
        return yiqiuHostTeamShortName;
    }

    public void setYiqiuHostTeamShortName(String yiqiuHostTeamShortName) {
        this.yiqiuHostTeamShortName = yiqiuHostTeamShortName;
    }

    public String getYiqiuGuestTeamShortName() {
        return yiqiuGuestTeamShortName;
    }

    public void setYiqiuGuestTeamShortName(String yiqiuGuestTeamShortName) {
        this.yiqiuGuestTeamShortName = yiqiuGuestTeamShortName;
    }
}
