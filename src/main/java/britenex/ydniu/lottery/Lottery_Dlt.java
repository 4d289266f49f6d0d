/*
 * Reuses the Lottery_Ssq screen, overriding only setupLottery to swap in this game's settings.
 */
package britenex.ydniu.lottery;

/**
 * 大乐透选号：前区 01-35 至少选 5 个，后区 01-12 至少选 2 个，每注 2 元。界面和流程同双色球。
 */
public class Lottery_Dlt extends Lottery_Ssq {

    @Override
    protected void setupLottery() {
        lotteryId = 39;
        lotteryName = "大乐透";
        sectionNames = new String[]{"前区", "后区"};
        // Arrays pair by index: zone 0 runs 1-35 and zone 1 runs 1-12.
        minBalls = new int[]{1, 1};
        maxBalls = new int[]{35, 12};
        needBalls = new int[]{5, 2};
        tooFewTip = "请至少选择5个前区号码和2个后区号码";
    }
}
