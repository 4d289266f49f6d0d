/*
 * Pass-through page. It builds the match data address from the extras, opens it in H5NoTitleHtml
 * and finishes at once, so it never shows a view of its own.
 */
package britenex.ydniu.matchData;

import android.content.Intent;
import android.os.Bundle;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.html.H5NoTitleHtml;

/**
 * 比赛情报（H5）：按 extras infoId、LotteryId 拼出比赛数据页地址，交给 H5NoTitleHtml 打开。
 * 地址与比分列表相同（篮球 match_analysis，其余 match_situation），调用方没有比赛 id，mid 为空。
 */
public class FootBallDataByH5 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String infoId = getIntent().getStringExtra(AppStr.infoIdKey);
        // Without the extra, the lottery counts as 72 and takes the football address. Only 73 uses
        // the analysis address.
        int lotteryId = getIntent().getIntExtra(AppStr.lotteryIdUpperKey, 72);
        String url;
        if (lotteryId == 73) {
            url = ServerUrl.MATCH_ANALYSIS_URL + "&infoid=" + infoId;
        } else {
            url = ServerUrl.baseUrl + "soccer/game/match_situation?mid=&infoid=" + infoId;
        }
        Intent intent = new Intent(this, H5NoTitleHtml.class);
        intent.putExtra(AppStr.URL, url);
        startActivity(intent);
        finish();
    }
}
