/*
 * Football order list retargeted to basketball. The instance initializer sets lottery 73 and its
 * name before onCreate runs. The matches come from the basketball picker's selection and are kept
 * in this class's own static list.
 */
package britenex.ydniu.lottery.lotteryList;

import britenex.ydniu.entity.Match;
import britenex.ydniu.lottery.Lottery_BasketBall;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞彩篮球选号清单，extras 与足球相同，比赛取自 Lottery_BasketBall.displayMatches。
 */
public class BasketBallList extends FootBallList {
    /**
     * 本次清单里的比赛（奖金优化页读它）。
     */
    public static List<Match> selectedMatches = new ArrayList<>();

    {
        lotteryId = 73;
        lotteryName = "竞彩篮球";
    }

    @Override
    protected List<Match> loadSelectedMatches() {
        selectedMatches.clear();
        selectedMatches.addAll(pickSelected(Lottery_BasketBall.displayMatches));
        return selectedMatches;
    }

    @Override
    protected Class<?> getPickerClass() {
        return Lottery_BasketBall.class;
    }
}
