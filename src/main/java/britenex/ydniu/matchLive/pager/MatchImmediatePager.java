/*
 * Live score page that caches one match list per lottery and shows the current lottery's list
 * through one of four adapters. loadMatches swaps the adapter, shows whatever is cached, and
 * starts a MatchImmediateAsy for a lottery the first time it is seen. Each result reaches
 * onMatchesLoaded keyed by the lottery it was requested for. refresh runs a one-off query along
 * the same path. refreshMatchIds narrows what showMatches passes to the adapter.
 */
package britenex.ydniu.matchLive.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.adapter.MatchImmediateAdapter2;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.async.MatchImmediateAsy;
import britenex.ydniu.common.LinearLayoutManagerUtils;
import britenex.ydniu.entity.LiveScoreInfo;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.matchLive.adapter.ImmediateBasketballAdapter2;
import britenex.ydniu.matchLive.adapter.MatchBdAdapter;
import britenex.ydniu.matchLive.adapter.MatchSfcAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 即时比分页：当前彩种未结束的比赛，由 MatchImmediateAsy 加载并每 60 秒刷新。
 */
public class MatchImmediatePager extends MatchAbstractView {
    /**
     * Mode value passed to every adapter on this page.
     */
    private static final int immediateMode = 1;

    View rootView;
    Context context;
    public int lotteryId;
    RecyclerView matchRecycler;
    TextView noDataText;

    private MatchImmediateAdapter2 immediateAdapter;
    private MatchBdAdapter bdAdapter;
    private ImmediateBasketballAdapter2 basketballAdapter;
    private MatchSfcAdapter sfcAdapter;

    /** 每个彩种最近一次拿到的比赛 */
    private final Map<Integer, List<LiveScoreInfo>> latestMatches = new HashMap<>();
    /** 每个彩种只启动一次 MatchImmediateAsy，页面销毁时停止 */
    private final Set<Integer> startedLotteries = new HashSet<>();
    private final List<MatchImmediateAsy> immediateAsys = new ArrayList<>();
    /**
     * The filtered rows last handed to an adapter. getItemCount2 reports its size.
     */
    private final List<LiveScoreInfo> matches = new ArrayList<>();
    /**
     * Comma-separated ids of the matches to keep. An empty string shows all matches.
     */
    private String matchIds = "";

    public MatchImmediatePager(Context context, int lotteryId) {
        this.context = context;
        this.lotteryId = lotteryId;
        rootView = View.inflate(context, R.layout.pager_match_immediate, null);
        matchRecycler = rootView.findViewById(R.id.match_immediate_list);
        noDataText = rootView.findViewById(R.id.match_immediate_no_data);
        matchRecycler.setLayoutManager(LinearLayoutManagerUtils.create(context));
        // All four adapters are built up front, so switching lotteries only swaps which one the
        // list uses.
        immediateAdapter = new MatchImmediateAdapter2(context, lotteryId, immediateMode, MatchImmediatePager::onItemClick);
        bdAdapter = new MatchBdAdapter(context, immediateMode, MatchImmediatePager::onItemClick);
        basketballAdapter = new ImmediateBasketballAdapter2(context, immediateMode, MatchImmediatePager::onItemClick);
        sfcAdapter = new MatchSfcAdapter(context, immediateMode);
        loadMatches();
    }

    private static void onItemClick(View v, int position) {
    }

    private void loadMatches() {
        // The adapter is set before the data, so showMatches fills the adapter the list is already
        // showing.
        setAdapter();
        showMatches();
        // Set.add returns false for a lottery already started, so switching back to it reuses the
        // cached list instead of starting a second loader.
        if (startedLotteries.add(lotteryId)) {
            // The id is captured so that a result arriving after a switch is stored under the
            // lottery it belongs to, not under the current one.
            final int requested = lotteryId;
            immediateAsys.add(new MatchImmediateAsy(context, requested, list -> onMatchesLoaded(requested, list)));
        }
    }

    private void onMatchesLoaded(int requested, List<LiveScoreInfo> list) {
        latestMatches.put(requested, list);
        // 其他彩种的定时结果只存起来，切回那个彩种时再显示
        if (requested == lotteryId) {
            showMatches();
        }
    }

    private void setAdapter() {
        // Lottery 73 uses basketballAdapter, 45 uses bdAdapter, 74 uses sfcAdapter, and any other
        // id uses the general adapter. showMatches must follow the same mapping.
        if (lotteryId == 73) {
            matchRecycler.setAdapter(basketballAdapter);
        } else if (lotteryId == 45) {
            matchRecycler.setAdapter(bdAdapter);
        } else if (lotteryId == 74) {
            matchRecycler.setAdapter(sfcAdapter);
        } else {
            matchRecycler.setAdapter(immediateAdapter);
        }
    }

    private void showMatches() {
        matches.clear();
        // Before the first result the cache has no entry, so the list is empty and the no-data
        // text shows.
        List<LiveScoreInfo> latest = latestMatches.get(lotteryId);
        if (latest != null) {
            List<String> ids = Arrays.asList(matchIds.split(","));
            for (LiveScoreInfo match : latest) {
                // The empty check comes first because "".split(",") yields [""], which matches no
                // id. With matchIds "7,9", only matches 7 and 9 are kept.
                if (TextUtils.isEmpty(matchIds) || ids.contains(String.valueOf(match.getId()))) {
                    matches.add(match);
                }
            }
        }
        if (lotteryId == 73) {
            basketballAdapter.setData(matches);
        } else if (lotteryId == 45) {
            bdAdapter.setData(matches);
        } else if (lotteryId == 74) {
            sfcAdapter.setData(matches);
        } else {
            immediateAdapter.setData(matches, lotteryId);
        }
        noDataText.setVisibility(matches.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getLotteryId() {
        return lotteryId;
    }

    @Override
    public void switchLottery(int lotteryId) {
        this.lotteryId = lotteryId;
        // A filter belongs to one lottery, so it is dropped on a switch.
        matchIds = "";
        loadMatches();
    }

    @Override
    public String getCurrIssueName() {
        return "";
    }

    @Override
    public void refreshMatchIds(String matchIds) {
        // A null value is treated like "", which clears the filter.
        this.matchIds = matchIds == null ? "" : matchIds;
        showMatches();
    }

    @Override
    public int getItemCount2() {
        return matches.size();
    }

    @Override
    public void refresh() {
        final int requested = lotteryId;
        // This is the same live-page query the filter page builds.
        String query = "lotId:" + requested + ",matchState:\"未\",offset:0,limit:8"
                + ",order:[[\"IssueName\",\"ASC\"],[\"MatchNumber\",\"ASC\"]]";
        new GqlQueryAsy(context, GqlRequest.getLiveScore(query), json -> onRefreshLoaded(requested, json));
    }

    private void onRefreshLoaded(int requested, String json) {
        try {
            String rows = JSON.parseObject(json).getJSONObject("data").getJSONObject("liveScore").getString("matchs");
            // An empty or missing list leaves the cached rows unchanged.
            if (TextUtils.isEmpty(rows)) return;
            onMatchesLoaded(requested, JSON.parseArray(rows, LiveScoreInfo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Disposes every loader this page started, one per lottery shown since creation.
        for (MatchImmediateAsy asy : immediateAsys) {
            asy.dispose();
        }
    }
}
