/*
 * Holds one red packet reward record (name, money, packet count, claimed count and creation time)
 * through plain getter/setter pairs, with no derived values.
 */
package britenex.ydniu.entity;

/**
 * 红包奖励明细。
 */
public class RewardDetails {
    private String name;
    private double money;
    private int total;
    private int finishCount;
    /**
     * Kept as a string; nothing here parses or formats it.
     */
    private String initTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public String getInitTime() {
        return initTime;
    }

    public void setInitTime(String initTime) {
        this.initTime = initTime;
    }
}
