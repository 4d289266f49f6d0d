/*
 * Lets the user choose which competitions stay visible on a score page. onCreate reads the lottery
 * and issue from the intent and queries that page's matches. onMatchesLoaded groups the matches by
 * competition into leagues, and showLeagues adds one check box per group in the same order.
 * onConfirmClick then walks the groups and the boxes together to build the broadcast. Earlier
 * choices are read back from LiveScoreActivity.filterDataList.
 */
package britenex.ydniu.matchLive.pager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.activity.LiveScoreActivity;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.entity.FilterLiveData;
import britenex.ydniu.entity.LiveScoreInfo;
import britenex.ydniu.http.GqlRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 比分页的按赛事筛选。extras：LOTTERY_ID、PAGE_INDEX、ISSUE_NAME（即时页为空）。
 * 查出该页的比赛，按赛事（GameName）列出勾选框；确定后发广播 "android.matchLive.adapter.matchIds"，
 * MATCH_IDS 为选中赛事的比赛 id（逗号分隔，全选时为空串即取消筛选），HIDDEN_COUNT 为被隐藏的场数。
 */
public class MatchFiltratePage extends BaseActivity {
    /**
     * A receiver must register for exactly this action string to get the chosen ids.
     */
    private static final String ACTION_MATCH_IDS = "android.matchLive.adapter.matchIds";

    private int lotteryId;
    private String issueName;
    /** 赛事 -> 该赛事的比赛，按第一次出现的顺序 */
    private final Map<String, List<LiveScoreInfo>> leagues = new LinkedHashMap<>();
    /**
     * Holds one box for each entry of leagues, in the map's iteration order. onConfirmClick relies
     * on box i belonging to the i-th group.
     */
    private final List<CheckBox> leagueBoxes = new ArrayList<>();
    private LinearLayout leagueLayout;
    private View emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_filtrate_page);
        setTitleName("赛事筛选");
        // Falls back to lottery 72 when the extra is absent.
        lotteryId = getIntent().getIntExtra(AppStr.LOTTERY_ID, 72);
        issueName = getIntent().getStringExtra(AppStr.ISSUE_NAME);
        // A missing issue name is treated as the live page. Both buildQuery and getSavedMatchIds
        // decide the page type from issueName.isEmpty().
        if (issueName == null) {
            issueName = "";
        }
        leagueLayout = findViewById(R.id.filtrate_leagues);
        emptyText = findViewById(R.id.filtrate_empty);
        findViewById(R.id.top_ll_back).setOnClickListener(v -> finish());
        findViewById(R.id.filtrate_all).setOnClickListener(this::onSelectAllClick);
        findViewById(R.id.filtrate_invert).setOnClickListener(this::onInvertClick);
        findViewById(R.id.filtrate_confirm).setOnClickListener(this::onConfirmClick);
        new GqlQueryAsy(this, GqlRequest.liveScoreQuery(buildQuery()), this::onMatchesLoaded);
    }

    /**
     * 与比分页同样的查询：即时页是未开始/进行中的比赛，赛果页是该期已完场的比赛。
     */
    private String buildQuery() {
        String order = ",order:[[\"IssueName\",\"ASC\"],[\"MatchNumber\",\"ASC\"]]";
        // The live page asks for up to 8 not-started matches across issues. The result page asks
        // for up to 300 finished matches of the one issue. Both are ordered by issue, then by
        // match number.
        if (issueName.isEmpty()) {
            return "lotId:" + lotteryId + ",matchState:\"未\",offset:0,limit:8" + order;
        }
        return "lotId:" + lotteryId + ",matchState:\"完\",offset:0,issueName:[\"" + issueName + "\"],limit:300" + order;
    }

    private void onMatchesLoaded(String json) {
        try {
            JSONArray array = JSON.parseObject(json).getJSONObject("data").getJSONObject("liveScore").getJSONArray("matchs");
            for (LiveScoreInfo match : JSON.parseArray(array.toJSONString(), LiveScoreInfo.class)) {
                // Matches with no competition name are grouped under the empty string.
                String league = match.getGameName() == null ? "" : match.getGameName();
                List<LiveScoreInfo> list = leagues.get(league);
                if (list == null) {
                    list = new ArrayList<>();
                    leagues.put(league, list);
                }
                list.add(match);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure no boxes are added and the empty hint is hidden, so only the
            // toast appears.
            emptyText.setVisibility(View.GONE);
            ToastUtils.show(this, "加载失败，请稍后重试");
            return;
        }
        showLeagues();
    }

    /**
     * 已有本页的筛选时只勾上其中的赛事，否则全部勾上。
     */
    private void showLeagues() {
        // With saved ids "12,15", a group that holds match 12 or match 15 starts checked and every
        // other group does not. With nothing saved, hasSaved is false and every group starts
        // checked.
        List<String> savedIds = Arrays.asList(getSavedMatchIds().split(","));
        boolean hasSaved = !getSavedMatchIds().isEmpty();
        // Clearing first keeps leagueBoxes aligned with leagues if this method runs again.
        leagueLayout.removeAllViews();
        leagueBoxes.clear();
        for (Map.Entry<String, List<LiveScoreInfo>> entry : leagues.entrySet()) {
            boolean checked = !hasSaved;
            for (LiveScoreInfo match : entry.getValue()) {
                if (savedIds.contains(String.valueOf(match.getId()))) {
                    checked = true;
                }
            }
            CheckBox box = new CheckBox(this);
            box.setText(entry.getKey() + "（" + entry.getValue().size() + "场）");
            box.setTextSize(15);
            box.setChecked(checked);
            leagueLayout.addView(box);
            leagueBoxes.add(box);
        }
        emptyText.setVisibility(leagues.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * LiveScoreActivity 保存的本彩种本页的筛选：即时页对应 "未"，赛果页对应 "完"。
     */
    private String getSavedMatchIds() {
        // The live page looks for a saved entry whose state contains "未", and the result page for
        // one containing "完". The first entry that matches and has ids wins.
        String state = issueName.isEmpty() ? "未" : "完";
        for (FilterLiveData data : LiveScoreActivity.filterDataList) {
            if (data.getLotteryId() == lotteryId && data.getMatchState() != null && data.getMatchState().contains(state)
                    && data.getMatchIds() != null) {
                return data.getMatchIds();
            }
        }
        return "";
    }

    private void onSelectAllClick(View v) {
        for (CheckBox box : leagueBoxes) {
            box.setChecked(true);
        }
    }

    private void onInvertClick(View v) {
        for (CheckBox box : leagueBoxes) {
            box.setChecked(!box.isChecked());
        }
    }

    private void onConfirmClick(View v) {
        // Nothing was loaded, so there is nothing to filter.
        if (leagueBoxes.isEmpty()) {
            finish();
            return;
        }
        List<String> ids = new ArrayList<>();
        int hiddenCount = 0;
        int i = 0;
        for (List<LiveScoreInfo> matches : leagues.values()) {
            // For example, groups of 2, 3 and 4 matches with the last one unchecked give 5 ids and
            // a hiddenCount of 4.
            if (leagueBoxes.get(i++).isChecked()) {
                for (LiveScoreInfo match : matches) {
                    ids.add(String.valueOf(match.getId()));
                }
            } else {
                hiddenCount += matches.size();
            }
        }
        // Unchecking every group would hide all matches, so that choice is refused and the page
        // stays open.
        if (ids.isEmpty()) {
            ToastUtils.show(this, "请至少选择一个赛事");
            return;
        }
        Intent intent = new Intent(ACTION_MATCH_IDS);
        // When nothing is hidden, the ids are replaced by "", which tells the page to drop its
        // filter instead of listing every id.
        intent.putExtra(AppStr.MATCH_IDS, hiddenCount == 0 ? "" : TextUtils.join(",", ids));
        intent.putExtra(AppStr.HIDDEN_COUNT, hiddenCount);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // 与打开时一样不要切换动画
        overridePendingTransition(0, 0);
    }
}
