/*
 * Football order list for 北京单场. It also reads a match cap that the save button enforces, and it
 * fills in the one-times amount when the picker passes none.
 */
package britenex.ydniu.lottery.lotteryList;

import android.os.Bundle;

import britenex.ydniu.entity.Match;
import britenex.ydniu.lottery.Lottery_Bj;

import java.util.List;

/**
 * 北京单场选号清单。extras 另有 maxNumber（该玩法最多可选的场数），比赛取自 Lottery_Bj.matchParents。
 */
public class BjList extends FootBallList {

    {
        lotteryId = 45;
        lotteryName = "北京单场";
    }

    @Override
    protected void readExtras(Bundle extras) {
        super.readExtras(extras);
        // A missing key gives 0, which FootBallList treats as no limit.
        maxNumber = extras.getInt("maxNumber", 0);
    }

    @Override
    protected List<Match> loadSelectedMatches() {
        List<Match> selected = pickSelected(Lottery_Bj.matchParents);
        // 胜平负以外的玩法选号页只数场次（Money 为 0），金额按同一规则算：2 元 × 各场选项数之积
        if (money == 0 && !selected.isEmpty()) {
            money = 2;
            for (Match match : selected) {
                // Three matches with 2, 1 and 3 options give 2 × 2 × 1 × 3 = 12.
                money *= match.getSelectItem().size();
            }
        }
        return selected;
    }

    @Override
    protected Class<?> getPickerClass() {
        return Lottery_Bj.class;
    }
}
