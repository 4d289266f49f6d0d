/*
 * One line of a 快乐8 order, made up of a label, the chosen content, the play id, the scheme count
 * and the amount. The class holds these values without any calculation between them.
 */
package britenex.ydniu.entity;

/**
 * 快乐8 投注单中的一行。
 */
public class K8OrderDetail {
    private String name;
    private String content;
    private int playId;
    private int schemeCount;
    /**
     * An int, so only whole amounts fit. Nothing here ties it to schemeCount; callers must keep
     * the two consistent.
     */
    private int money;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPlayId() {
        return playId;
    }

    public void setPlayId(int playId) {
        this.playId = playId;
    }

    public int getSchemeCount() {
        return schemeCount;
    }

    public void setSchemeCount(int schemeCount) {
        this.schemeCount = schemeCount;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
