/*
 * Reuses the Lottery_Ssq screen for three digit positions, taking the game from the launching
 * intent.
 */
package britenex.ydniu.lottery;

import britenex.ydniu.config.LotStr;

/**
 * 福彩3D（id 6）/ 排列3（id 63）直选：百位、十位、个位各选一个 0-9 的号码，一注 2 元。
 * 彩种由 LotStr.lotteryIdKey / lotteryNameKey 两个 extra 决定。界面和流程同双色球。
 */
public class Lottery_Fc3d_Pl3 extends Lottery_Ssq {

    @Override
    protected void setupLottery() {
        lotteryId = getIntent().getIntExtra(LotStr.lotteryIdKey, 6);
        lotteryName = getIntent().getStringExtra(LotStr.lotteryNameKey);
        // Without the id extra the id is 6; when no name extra comes, only id 63 yields 排列3, and
        // any other id yields 福彩3D.
        if (lotteryName == null) {
            lotteryName = lotteryId == 63 ? "排列3" : "福彩3D";
        }
        sectionNames = new String[]{"百位", "十位", "个位"};
        minBalls = new int[]{0, 0, 0};
        maxBalls = new int[]{9, 9, 9};
        needBalls = new int[]{1, 1, 1};
        singlePick = true;
        tooFewTip = "请百位、十位、个位各选择1个号码";
    }
}
