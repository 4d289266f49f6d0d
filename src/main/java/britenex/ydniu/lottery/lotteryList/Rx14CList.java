/*
 * Football order list for 胜负彩. It replaces readExtras entirely, fixing the play name and deriving
 * the amount from the bet count. It reads the matches directly from the 14-match picker's list.
 */
package britenex.ydniu.lottery.lotteryList;

import android.os.Bundle;

import britenex.ydniu.entity.Match;
import britenex.ydniu.lottery.Lottery_14C;

import java.util.List;

/**
 * 胜负彩 14 场选号清单。extras：issueName、number（注数）、schemeID；比赛取自 Lottery_14C.matches。
 */
public class Rx14CList extends FootBallList {

    {
        lotteryId = 74;
        lotteryName = "胜负彩";
    }

    @Override
    protected void readExtras(Bundle extras) {
        playName = "14场";
        issueName = extras.getString("issueName", "");
        // A bet count of 3 gives money 6. A missing or unparsable count gives 0.
        money = parseInt(extras.getString("number")) * 2;
    }

    @Override
    protected List<Match> loadSelectedMatches() {
        return pickSelectedMatches(Lottery_14C.matches);
    }

    @Override
    protected Class<?> getPickerClass() {
        return Lottery_14C.class;
    }
}
