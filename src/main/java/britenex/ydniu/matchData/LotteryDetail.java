/*
 * Hosts a MatchResultPager for the lottery id given in the extra, sized to fill the content frame.
 * The pager builds the view; this page adds only the title and the back button.
 */
package britenex.ydniu.matchData;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.common.LotteryUtils;
import britenex.ydniu.matchLive.pager.MatchResultPager;

/**
 * 竞彩/北单的开奖详情：extra "id" 为彩种（72、73、45），内容就是比分页的赛果页（MatchResultPager：
 * 按期查看已完场比赛的赛果，可切换期次）。
 */
public class LotteryDetail extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_detail);
        // A missing id defaults to 72, which also decides the lottery name in the title.
        int lotteryId = getIntent().getIntExtra("id", 72);
        setTitleName(LotteryUtils.getLotteryName(this, lotteryId) + "开奖详情");
        findViewById(R.id.top_ll_back).setOnClickListener(v -> finish());
        FrameLayout content = findViewById(R.id.lottery_detail_content);
        content.addView(new MatchResultPager(this, lotteryId).getView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
