/*
 * One bet combination used in prize optimisation, and also the comparator that orders such
 * combinations. compare ignores the instance it is called on and reads only its two arguments, so
 * any instance can be passed as the Comparator. The per-match options and odds stay
 * comma-separated strings; nothing here splits them or recomputes total_prize from teamSp.
 */
package britenex.ydniu.entity;

import java.util.Comparator;
import java.util.List;

/**
 * 奖金优化中的一注组合：teamSelect、teamSp 为逗号分隔的各场选项与赔率，mulitpe 为倍数，total_prize 为单倍奖金。
 * 作为比较器时，选中的排在前面，再按当前奖金（倍数 × 单倍奖金）从低到高排，优化时给排在第一的加倍。
 */
public class Optimization implements Comparator<Optimization> {
    private String plays;
    private String issueStr;
    private String selectValue;
    private List<String> team;
    private List<String> teamName;
    private String teamSelect;
    private String teamSp;
    /**
     * An int multiplier. In compare it is multiplied by total_prize as a double, so no int
     * overflow occurs there.
     */
    private int mulitpe;
    private double total_prize;
    private boolean select;
    private int state;

    public String getPlays() {
        return plays;
    }

    public void setPlays(String plays) {
        this.plays = plays;
    }

    public String getIssueStr() {
        return issueStr;
    }

    public void setIssueStr(String issueStr) {
        this.issueStr = issueStr;
    }

    public String getSelectValue() {
        return selectValue;
    }

    public void setSelectValue(String selectValue) {
        this.selectValue = selectValue;
    }

    public List<String> getTeam() {
        return team;
    }

    public void setTeam(List<String> team) {
        this.team = team;
    }

    public List<String> getTeamName() {
        return teamName;
    }

    public void setTeamName(List<String> teamName) {
        this.teamName = teamName;
    }

    public String getTeamSelect() {
        return teamSelect;
    }

    public void setTeamSelect(String teamSelect) {
        this.teamSelect = teamSelect;
    }

    public String getTeamSp() {
        return teamSp;
    }

    public void setTeamSp(String teamSp) {
        this.teamSp = teamSp;
    }

    public int getMulitpe() {
        return mulitpe;
    }

    public void setMulitpe(int mulitpe) {
        this.mulitpe = mulitpe;
    }

    public double getTotal_prize() {
        return total_prize;
    }

    public void setTotal_prize(double total_prize) {
        this.total_prize = total_prize;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int compare(Optimization o1, Optimization o2) {
        // Selected combinations come before unselected ones regardless of prize, so a selected
        // combination worth 1 always sorts ahead of an unselected one worth 0.
        if (o1.select != o2.select) {
            return o1.select ? -1 : 1;
        }
        // Orders by current prize, ascending. With selected a at 2 × 5.0 = 10, selected b at 1 ×
        // 8.0 = 8 and unselected c at 1 × 1.0 = 1, the order is b, a, c. Equal prizes compare as
        // 0, so a stable sort keeps their input order.
        return Double.compare(o1.mulitpe * o1.total_prize, o2.mulitpe * o2.total_prize);
    }

    @Override
    public String toString() {
        // Lists only plays, teamSelect, teamSp, mulitpe, total_prize and select; issueStr,
        // selectValue, team, teamName and state are left out.
        return "Optimization{" +
                "plays='" + plays + '\'' +
                ", teamSelect='" + teamSelect + '\'' +
                ", teamSp='" + teamSp + '\'' +
                ", mulitpe=" + mulitpe +
                ", total_prize=" + total_prize +
                ", select=" + select +
                '}';
    }
}
