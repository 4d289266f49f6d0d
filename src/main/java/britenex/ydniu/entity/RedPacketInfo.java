/*
 * Holds a red packet's counts as ints and its amounts as doubles through plain getter/setter
 * pairs. Nothing here derives the remaining share, so callers compute it; for example, total 10
 * and finishCount 3 leave 7 packets unclaimed.
 */
package britenex.ydniu.entity;

/**
 * 红包信息：total 总个数，finishCount 已领个数，money 总金额，finishMoney 已领金额，myMoney 我领到的金额。
 */
public class RedPacketInfo {
    private int total;
    private int finishCount;
    private double money;
    private double finishMoney;
    private double myMoney;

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

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getFinishMoney() {
        return finishMoney;
    }

    public void setFinishMoney(double finishMoney) {
        this.finishMoney = finishMoney;
    }

    public double getMyMoney() {
        return myMoney;
    }

    public void setMyMoney(double myMoney) {
        this.myMoney = myMoney;
    }
}
