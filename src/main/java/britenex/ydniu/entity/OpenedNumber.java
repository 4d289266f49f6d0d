/*
 * One lottery's draw number for one issue, tagged with lottery_id, with the number kept as the raw
 * string received.
 */
package britenex.ydniu.entity;

/**
 * 某彩种一期的开奖号码。
 */
public class OpenedNumber {
    /**
     * An int, so a missing id reads as 0.
     */
    private int lottery_id;
    private String name;
    private String openNumber;

    public int getLottery_id() {
        return lottery_id;
    }

    public void setLottery_id(int lottery_id) {
        this.lottery_id = lottery_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenNumber() {
        return openNumber;
    }

    public void setOpenNumber(String openNumber) {
        this.openNumber = openNumber;
    }
}
