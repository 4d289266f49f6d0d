/*
 * Shows the finished matches of one issue of a lottery, with paging, issue navigation and, for
 * some lotteries, match-day or open-number strips. The constructor wires the views and adapters,
 * then loadIssues fetches up to seven issues; onIssuesLoaded picks the current one and calls
 * queryMatches, whose GqlQueryAsy callbacks feed parseAndShowMatches, which fills the shared
 * matches list and hands it to the adapter chosen by lotteryId. The callbacks and handlers share
 * matches, allMatches, issues, issueIndex, pageIndex and pageSize. Issue navigation and the
 * lottery-45 query builders index into issues, so they rely on onIssuesLoaded having filled it
 * first.
 */
package britenex.ydniu.matchLive.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.R;
import britenex.ydniu.adapter.MatchImmediateAdapter2;
import britenex.ydniu.adapter.SfOpenNumAdapter;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.async.LocalScoreAsync;
import britenex.ydniu.common.LinearLayoutManagerUtils;
import britenex.ydniu.common.PopUtils;
import britenex.ydniu.common.TimeUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.db.dao.LiveScoreInfoDao;
import britenex.ydniu.entity.BdIssueMatchDay;
import britenex.ydniu.entity.FilterLiveData;
import britenex.ydniu.entity.Issue;
import britenex.ydniu.entity.LiveScoreInfo;
import britenex.ydniu.entity.OpenAffice;
import britenex.ydniu.fragment.LiveScoreFragment;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.matchLive.adapter.BdMatchDayAdapter;
import britenex.ydniu.matchLive.adapter.ImmediateBasketballAdapter2;
import britenex.ydniu.matchLive.adapter.IssueAdapter;
import britenex.ydniu.matchLive.adapter.MatchBdAdapter;
import britenex.ydniu.matchLive.adapter.MatchSfcAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The single root view is built in the constructor and handed out by getView; switchLottery reuses
 * the same views and adapters for another lottery.
 */
public class MatchResultPager extends MatchAbstractView {
    View rootView;
    Context context;
    TextView currIssueText;
    /**
     * Static, so the three-second throttle in refresh is shared by every instance of this pager,
     * not kept per pager.
     */
    private static long lastRefreshTime = 0;
    /**
     * The starting 20 is overwritten by buildMatchQuery before every issue query, to 30 for
     * lottery 74 and 15 otherwise; parseAndShowMatches compares the row count with it to set
     * hasMore and load-more.
     */
    private int pageSize = 20;
    /**
     * One-based page number, reset to 1 whenever the issue, day or lottery changes;
     * buildMatchQuery turns it into offset (pageIndex - 1) * pageSize.
     */
    private int pageIndex = 1;
    private static final int defaultMode = 2;
    private MatchSfcAdapter sfcAdapter;

    //盘路列表，竞彩足球中不需要此项
    List<Issue> issues = new ArrayList<>();
    /**
     * Position in issues; the next-issue button moves it toward 0 and the previous-issue button
     * toward the end of the list.
     */
    private int issueIndex = 0;

    //北单的比赛日期
    List<BdIssueMatchDay> bdMatchDays = new ArrayList<>();
    /**
     * Filled only for lottery 45, and cleared on every parse; holds the whole server result so the
     * scroll listener can reveal it 15 rows at a time.
     */
    List<LiveScoreInfo> allMatches = new ArrayList<>();

    public int lotteryId;
    private String currIssueName = "";

    SwipeToLoadLayout swipeLayout;
    RecyclerView matchRecycler;
    FrameLayout noDataLayout;
    RelativeLayout matchDataLayout;

    ImageView arrowDownIcon;
    RecyclerView issueRecycler;
    LinearLayout issueLayout,prevIssueLayout,nextIssueLayout,openItemLayout;
    TextView oddsExplainText;
    RecyclerView openNumRecycler,bdDayRecycler;
    SfOpenNumAdapter openNumAdapter;

    /**
     * The list given to whichever match adapter is attached; pages are appended to it, and it is
     * cleared before a first page or a new issue is shown.
     */
    List<LiveScoreInfo> matches = new ArrayList<>();
    /**
     * True when the last server batch held exactly pageSize rows, which the scroll listener takes
     * as a sign that another page may exist.
     */
    private boolean hasMore;

    private MatchImmediateAdapter2 immediateAdapter;
    private MatchBdAdapter bdAdapter;
    private ImmediateBasketballAdapter2 basketballAdapter;
    private IssueAdapter issueAdapter;
    BdMatchDayAdapter bdDayAdapter;
    LinearLayout currIssueLayout;

    LiveScoreInfoDao liveScoreDao;

    /**
     * Order matters: findViews must run before setClickListeners and initAdapters, which use the
     * found views, and loadIssues comes last because its callback goes on to query matches into
     * the adapters.
     */
    public MatchResultPager(Context context,int lotteryId) {
        this.context = context;
        this.lotteryId = lotteryId;
        rootView = View.inflate(context, R.layout.fragment_match_result2, null);
        findViews(rootView);
        setClickListeners();
        // Seven columns match the cap of seven issues kept by onIssuesLoaded, so the issue grid
        // fits them in one row; the open-number grid uses fourteen columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,7);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(context,14);
        openNumAdapter = new SfOpenNumAdapter(context);
        openNumRecycler.setLayoutManager(gridLayoutManager2);
        issueRecycler.setLayoutManager(gridLayoutManager);
        openNumRecycler.setAdapter(openNumAdapter);
        liveScoreDao = new LiveScoreInfoDao(context);
        initAdapters();
        loadIssues();
    }

    private void findViews(View rootView){
        currIssueText = rootView.findViewById(R.id.currIssueText);
        arrowDownIcon = rootView.findViewById(R.id.imageView_currIssueText_down);
        matchRecycler = rootView.findViewById(R.id.swipe_target);
        swipeLayout = rootView.findViewById(R.id.swipeToLoadLayout);
        noDataLayout = rootView.findViewById(R.id.fl_match_no_data);
        matchDataLayout = rootView.findViewById(R.id.ll_match_data);
        issueRecycler = rootView.findViewById(R.id.issue_list);
        issueLayout = rootView.findViewById(R.id.layout_issue2);
        nextIssueLayout = rootView.findViewById(R.id.next_issue);
        prevIssueLayout = rootView.findViewById(R.id.up_issue);
        oddsExplainText = rootView.findViewById(R.id.textView_odds_explain);
        openNumRecycler = rootView.findViewById(R.id.recycle_open_num);
        openItemLayout = rootView.findViewById(R.id.linearLayout_open_item);
        bdDayRecycler = rootView.findViewById(R.id.bdMatchDayRecycleView);
        currIssueLayout = rootView.findViewById(R.id.linearLayout_currIssueText);
    }

    private void setClickListeners(){
        nextIssueLayout.setOnClickListener(this::onNextIssueClick);
        prevIssueLayout.setOnClickListener(this::onPrevIssueClick);
        currIssueText.setOnClickListener(this::showIssuePopupFromTitle);
        arrowDownIcon.setOnClickListener(this::showIssuePopupFromArrow);
    }

    /**
     * Moves one step toward index 0, for example from 2 to 1, then reloads; at index 0 only a
     * toast is shown.
     */
    private void onNextIssueClick(View v){
        if (issueIndex > 0) {
            issueIndex--;
            showSelectedIssue();
        } else {
            ToastUtils.show(context, "没有下一期了");
        }
    }

    private void onPrevIssueClick(View v){
        // The bound keeps issueIndex + 1 inside the list: with seven issues the index can go up to
        // 6, and from there the toast is shown.
        if (issueIndex + 1 < issues.size()) {
            issueIndex++;
            showSelectedIssue();
        } else {
            ToastUtils.show(context, "没有上一期了");
        }
    }

    private void showIssuePopupFromTitle(View v){
        // The popup gets the same issues list, so the index it returns is a position in that list
        // and is used as issueIndex without a range check.
        PopUtils.showIssuePop(context, lotteryId, rootView, issues, this::onIssuePicked);
    }

    private void onIssuePicked(int index){
        issueIndex = index;
        showSelectedIssue();
    }

    private void showIssuePopupFromArrow(View v){
        PopUtils.showIssuePop(context, lotteryId, rootView, issues, this::onIssuePickedFromArrow);
    }

    private void onIssuePickedFromArrow(int index){
        issueIndex = index;
        showSelectedIssue();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getLotteryId() {
        return lotteryId;
    }

    //初始化盘路比赛的适配器
    public void initAdapters() {
    lotteryId = getLotteryId();
    // All four match adapters are built once here; the lottery checks below and in switchLottery
    // decide which one is attached, and parseAndShowMatches must push data to that same one.
    immediateAdapter = new MatchImmediateAdapter2(context,lotteryId,defaultMode,MatchResultPager::onImmediateItemClick);
    bdAdapter = new MatchBdAdapter(context,defaultMode,MatchResultPager::onBdItemClick);
    sfcAdapter = new MatchSfcAdapter(context,defaultMode);
    basketballAdapter = new ImmediateBasketballAdapter2(context,defaultMode,MatchResultPager::onBasketballItemClick);
    // Choosing a cell in the issue grid calls onIssueSelected with that cell's Issue.
    issueAdapter = new IssueAdapter(context,this::onIssueSelected);

    //期次
    issueRecycler.setAdapter(issueAdapter);

    //北单期次比赛日

    LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
    // Horizontal strip of match days; only lottery 45 shows it, as set in queryMatches.
    linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
    bdDayAdapter = new BdMatchDayAdapter(context,this::onBdMatchDayClicked);
    bdDayRecycler.setLayoutManager(linearLayoutManager2);
    bdDayRecycler.setAdapter(bdDayAdapter);

    matchRecycler.setLayoutManager(LinearLayoutManagerUtils.create(context));
    // The same lottery mapping, 73, 45, 74 and then all others, appears in parseAndShowMatches,
    // switchLottery and onIssueMatchesLoaded, and all of them must stay in step.
    if (lotteryId == 73) {
        matchRecycler.setAdapter(basketballAdapter);
    }else if (lotteryId == 45){
        matchRecycler.setAdapter(bdAdapter);
    }else if (lotteryId == 74){
        matchRecycler.setAdapter(sfcAdapter);
    }else{
        matchRecycler.setAdapter(immediateAdapter);
    }
    updateViewVisibility();
    matchRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The cast needs the layout manager set on matchRecycler to be a LinearLayoutManager
            // or a subclass of it.
            LinearLayoutManager layoutManager 	= (LinearLayoutManager) recyclerView.getLayoutManager();
            int itemCount = recyclerView.getAdapter().getItemCount();
            int lastVisibleItem 	= layoutManager.findLastVisibleItemPosition();
            int childCount = recyclerView.getChildCount();
            // Fires once the last visible row is one of the final two, for example row 13 or later
            // when 15 rows are loaded, and only while some rows are on screen.
            if (lastVisibleItem >= itemCount - 2 && childCount > 0) {
                // Lottery 45 is paged locally. The server query asks for up to 300 rows, all kept
                // in allMatches, and each scroll step copies the next slice into matches. Example:
                // pageIndex 1 and pageSize 15 give end 30, so subList(15, 30) adds items 15 to 29.
                // With only 20 rows, end drops to 20, load-more is turned off, and items 15 to 19
                // are added.
                if (lotteryId == 45 && allMatches.size() > 0 && pageIndex * 15 < allMatches.size()) {
                    int end = (pageIndex + 1) * pageSize;
                    if (end > allMatches.size()) {
                        end = allMatches.size();
                        hasMore = false;
                        swipeLayout.setLoadMoreEnabled(false);
                    }
                    matches.addAll(allMatches.subList(pageIndex * 15, end));
                    bdAdapter.setData(matches);
                    pageIndex++;
                }else if (hasMore) {
                    pageIndex++;
                    queryMatches(currIssueName);
                }
            }
        }
    });
    // Load-more only stops its spinner; the actual next page is requested by the scroll listener
    // above.
    swipeLayout.setOnLoadMoreListener(this::finishLoadMore);
    swipeLayout.setOnRefreshListener(this::onRefresh);
}

    private static void onImmediateItemClick(View v, int position){
    }

    private static void onBdItemClick(View v, int position){
    }

    private static void onBasketballItemClick(View v, int position){
    }

    /**
     * The last entry of issues is treated as the current issue, so picking it also runs the
     * unfinished-match query, which appends that issue's newly finished matches. Clearing of the
     * old rows comes from onMatchesLoaded seeing pageIndex 1.
     */
    private void onIssueSelected(Object data){
        Issue issue = (Issue) data;
        issue.setType(1);
        currIssueName = issue.getName();
        pageIndex = 1;
        queryMatches(issue.getName());
        if (currIssueName.equals(issues.get(issues.size() - 1).getName())){
            //如果是当前期的话，需要查询当前未结束和已结束的
            queryIssueMatches(currIssueName);
        }
    }

    private void onBdMatchDayClicked(View v,int position){
        // Tapping the day that is already current does nothing; otherwise every day is unmarked
        // first so that only the tapped one is left marked.
        if (bdMatchDays.get(position).isCurrDay()) return;
        for (BdIssueMatchDay day:
             bdMatchDays) {
            day.setCurrDay(false);
        }
        bdMatchDays.get(position).setCurrDay(true);
        bdDayAdapter.setData(bdMatchDays);
        String body = buildBdDayQuery(bdMatchDays.get(position).getMatchTime());
        new GqlQueryAsy(context, GqlRequest.liveScoreQuery(body),this::reloadMatches);
    }

    /**
     * Resets paging and empties the list before parsing, so the day's matches replace the rows
     * shown instead of adding to them.
     */
    private void reloadMatches(String body){
        pageIndex = 1;
        matches.clear();
        parseAndShowMatches(body);
    }

    private void finishLoadMore(){
        swipeLayout.setLoadingMore(false);//停止加载
    }

    private void onRefresh(){
        // The spinner is stopped at once, without waiting for the query to return.
        pageIndex = 1;
        queryMatches(currIssueName);
        swipeLayout.setRefreshing(false);
    }

    //显示开奖号码
    private void updateViewVisibility() {
        // Every lottery except 72 and 73 gets the prev/next issue bar; 72 and 73 get the issue
        // grid and the odds text instead. Lottery 45 shows its own odds text, and every other
        // lottery shows the open-number area with no odds text.
        if (lotteryId != 72 && lotteryId != 73) {
            issueLayout.setVisibility(View.VISIBLE);
            issueRecycler.setVisibility(View.GONE);
        } else {
            issueLayout.setVisibility(View.GONE);
            issueRecycler.setVisibility(View.VISIBLE);
            oddsExplainText.setText(context.getResources().getString(R.string.text_odds_explain));
        }
        openItemLayout.setVisibility(View.GONE);
        if (lotteryId == 72 || lotteryId == 73) {
            oddsExplainText.setVisibility(View.VISIBLE);
            oddsExplainText.setText(context.getResources().getString(R.string.text_odds_explain));
        } else {
            if (lotteryId == 45) {
                oddsExplainText.setVisibility(View.VISIBLE);
                oddsExplainText.setText(context.getResources().getString(R.string.text_odds_bd_explain));
            }else {
                oddsExplainText.setVisibility(View.GONE);
                openItemLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    //官方开奖公告
    private void loadOpenNumbers(String issueName,int lotteryId) {
        // The lottery id is captured in the callback so the result handler knows which request it
        // is answering; it is called for both 74 and 75.
        String body = GqlRequest.openAffiche(issueName,lotteryId);
        new GqlQueryAsy(context, body,data->onOpenAfficheResult(lotteryId,data));
    }

    /**
     * Results for both 74 and 75 update sfcAdapter, but only a 74 result shows or hides the
     * open-number strip. A missing affiche string changes nothing; an empty open number clears the
     * adapter's affiche.
     */
    private void onOpenAfficheResult(int lotteryId,String json){
        try {
            JSONObject object = JSON.parseObject(json);
            String data = object.getJSONObject("data").getString("get_open_affiche");
            if (TextUtils.isEmpty(data)) {
                return;
            }
            OpenAffice affice = JSON.parseObject(data, OpenAffice.class);
            if (TextUtils.isEmpty(affice.getOpenNumber())) {
                sfcAdapter.clearOpenAffice();
                if (lotteryId == 74) {
                    openNumRecycler.setVisibility(View.GONE);
                }
                return;
            }
            sfcAdapter.setOpenAffice(affice);
            if (lotteryId == 74) {
                openNumRecycler.setVisibility(View.VISIBLE);
                // The open number is split on commas, so a value like "3,1,0" becomes three cells
                // in the fourteen-column grid.
                openNumAdapter.setData(new ArrayList<String>(Arrays.asList(affice.getOpenNumber().split(","))));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Marks the match as followed when its id, as text, appears anywhere within
     * LocalScoreAsync.idBuffer.
     */
    private void updateFocus(LiveScoreInfo match) {
        match.setFocus(LocalScoreAsync.idBuffer.toString().contains(match.getId() + ""));
    }

    @Override
    public void onPause() {
    }

    /**
     * The match array is read twice, first as a string to test for an empty value and then as a
     * JSONArray; an empty value returns without touching any adapter or view.
     */
    private void parseAndShowMatches(String data){
        try {
            JSONObject object = JSON.parseObject(data);
            data = object.getJSONObject("data").getJSONObject("liveScore").getString("matchs");
            if (TextUtils.isEmpty(data)) return;
            JSONArray array = object.getJSONObject("data").getJSONObject("liveScore").getJSONArray("matchs");
            // With pageSize 15, a batch of 15 rows sets hasMore and a batch of 9 clears it.
            hasMore = array.size() == pageSize;
            JSONObject sportsdtMatchIdObj;
            allMatches.clear();
            for (int i = 0; i < array.size(); i++) {
                LiveScoreInfo match = JSON.parseObject(array.getString(i), LiveScoreInfo.class);
                // Each row's sportsdt value is parsed again as JSON to copy SportsdtMatchId when
                // that key is there; a null value throws here and sends the whole parse to the
                // no-data branch.
                sportsdtMatchIdObj = JSON.parseObject(match.getSportsdt().toString());
                if (sportsdtMatchIdObj.containsKey("SportsdtMatchId")) {
                    match.setSportsdtMatchId(sportsdtMatchIdObj.getLong("SportsdtMatchId"));
                }
                if (lotteryId == 45) {
                    allMatches.add(match);
                    // For 45, at most the first 15 rows go straight to the screen; the rest wait
                    // in allMatches for the scroll listener.
                    if (matches.size() < 15) {
                        matches.add(match);
                    }
                } else {
                    matches.add(match);
                }
            }
            if (lotteryId == 73) {
                basketballAdapter.setData(matches);
            }else if (lotteryId == 45) {
                bdAdapter.setData(matches);
            }else if (lotteryId == 74) {
                sfcAdapter.setData(matches);
            }else {
                immediateAdapter.setData(matches,lotteryId);
            }
            noDataLayout.setVisibility(View.INVISIBLE);
            matchDataLayout.setVisibility(View.VISIBLE);
            // Load-more stays on only while the list holds at least pageSize * pageIndex rows:
            // with pageSize 15 on page 2, 30 rows leave it on and 22 switch it off.
            swipeLayout.setLoadMoreEnabled(!(matches.size() < pageSize * pageIndex));
        } catch (Exception e) {
            // Even on failure the current matches list is pushed to the active adapter, so rows
            // kept from earlier pages remain in its data while the no-data layout is shown.
            e.printStackTrace();
            matchDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            if (lotteryId == 73) {
                basketballAdapter.setData(matches);
            }else if (lotteryId == 45) {
                bdAdapter.setData(matches);
            }else if (lotteryId == 74) {
                sfcAdapter.setData(matches);
            }else {
                immediateAdapter.setData(matches,lotteryId);
            }
        }
    }

    private void queryMatches(String issueName) {
        // By default the issue title is shown and the day strip hidden; lottery 45 swaps them and
        // also asks for the match days of issues[issueIndex], not of the issueName passed in.
        bdDayRecycler.setVisibility(View.GONE);
        currIssueLayout.setVisibility(View.VISIBLE);
        if (lotteryId == 45) {
            currIssueLayout.setVisibility(View.GONE);
            bdDayRecycler.setVisibility(View.VISIBLE);
            String url = buildIssueMatchQuery();
            new GqlQueryAsy(context, GqlRequest.matchTimeQuery(url),this::parseBdMatchDays);
        }

        // A saved filter for this lottery whose state contains "完" and whose name contains
        // issueName takes over, loading by match ids instead; with an empty issueName, contains
        // matches any name.
        if (LiveScoreFragment.filterList.size() > 0) {
            for (FilterLiveData liveData : LiveScoreFragment.filterList) {
                if (liveData.getLotteryId() == lotteryId && liveData.getMatchState().contains("完")
                        && liveData.getCurrName().contains(issueName)) {
                    refreshMatchIds(liveData.getMatchIds());
                    return;
                }
            }
        }
        String url = buildMatchQuery(issueName);
        new GqlQueryAsy(context, GqlRequest.liveScoreQuery(url),data->onMatchesLoaded(issueName,data));
    }

    /**
     * Collapses the issue's matches into one entry per day, using the first ten characters of the
     * formatted time. For example, three matches on one day and one on another give two entries
     * with counts 3 and 1. No entry is marked current here, and an exception leaves the strip
     * unchanged.
     */
    private void parseBdMatchDays(String json){
        try {
            JSONObject object = JSON.parseObject(json);
            JSONArray jsonArray = object.getJSONObject("data").getJSONObject("liveScore").getJSONArray("matchs");
            String matchTime;
            String day;
            bdMatchDays.clear();
            for (int i = 0; i < jsonArray.size(); i++) {
                matchTime = jsonArray.getJSONObject(i).getString("MatchTime");
                matchTime = TimeUtils.formatDateTime(matchTime);
                day = matchTime.substring(0, 10);
                if (bdMatchDays.size() > 0) {
                    if (!containsMatchDay(bdMatchDays, day)) {
                        BdIssueMatchDay matchDay = new BdIssueMatchDay();
                        matchDay.setMatchCount(1);
                        matchDay.setMatchTime(day);
                        matchDay.setMatchWeek(TimeUtils.getWeek(day));
                        bdMatchDays.add(matchDay);
                    }
                } else {
                    BdIssueMatchDay matchDay = new BdIssueMatchDay();
                    matchDay.setMatchCount(1);
                    matchDay.setMatchTime(day);
                    matchDay.setMatchWeek(TimeUtils.getWeek(day));
                    bdMatchDays.add(matchDay);
                }
            }
            bdDayAdapter.setData(bdMatchDays);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMatchesLoaded(String issueName,String json){
        // issueName is the one captured when the request was sent. A first page empties the list
        // first, and for lottery 72 it also fetches unfinished-query results to add finished
        // matches of that issue.
        if (pageIndex == 1) {
            matches.clear();
            if (lotteryId == 72) {
                queryIssueMatches(issueName);
            }
        }
        parseAndShowMatches(json);
    }

    /**
     * A hit also raises that day's match count by one, so this both tests and counts; the match is
     * by substring, not by equality.
     */
    private boolean containsMatchDay(List<BdIssueMatchDay> matchDays,String matchDay) {
        for (BdIssueMatchDay day : matchDays) {
            if (day.getMatchTime().contains(matchDay)) {
                day.setMatchCount(day.getMatchCount() + 1);
                return true;
            }
        }
        return false;
    }


    private String buildMatchQuery(String currIssue) {
        // Sets pageSize as a side effect, which parseAndShowMatches then relies on. Example:
        // lottery 72 on page 3 gives pageSize 15 and offset 30. Lottery 45 asks for 300 rows in
        // one go, for the local paging in the scroll listener.
        int offset;
        int limit = 15;
        if (lotteryId != 74) {
            pageSize = 15;
        } else {
            pageSize = 30;
        }
        offset = (pageIndex - 1) * pageSize;
        limit = pageSize;
        if (lotteryId == 45)
            limit = 300;
        // Only the lottery 74 query leaves out the matchState filter.
        if (lotteryId == 74) {
            return "lotId:" + lotteryId + ",,"
                    + "offset:" + offset
                    + ",issueName:[\"" + currIssue + "\"]"
                    + ",limit:" + limit
                    + ",order:[[\"IssueName\",\"ASC\"],[\"MatchNumber\",\"ASC\"]]";
        } else {
            return "lotId:" + lotteryId + ","
                    + "matchState:\"完\"" + ","
                    + "offset:" + offset
                    + ",issueName:[\"" + currIssue + "\"]"
                    + ",limit:" + limit
                    + ",order:[[\"IssueName\",\"ASC\"],[\"MatchNumber\",\"ASC\"]]";
        }
    }

    //北单期次比赛日接口查询
    private String buildBdDayQuery(String bdMatchDay) {
        // Takes the issue from issues[issueIndex], so issues must already be loaded and the index
        // valid.
        return "lotId:" + lotteryId + ","
                + "matchState:\"完\","
                + "offset:" + 0
                + ",matchDay:\"" + bdMatchDay + "\""
                + ",limit:" + 300 + ","
                + "issueName:[\"" + issues.get(issueIndex).getName() + "\"]"
                + ",order:[[\"IssueName\",\"ASC\"],[\"MatchNumber\",\"ASC\"]]";
    }

    /**
     * 当标签切换时，刷新视图
     *
     */
    @Override
    public void switchLottery(int lotteryId) {
        // Resets the list and attaches the new lottery's adapter with it empty, so old rows
        // disappear before loadIssues returns and picks the new current issue.
        this.lotteryId = lotteryId;
        matches.clear();
        currIssueText.setText("-");
        pageIndex = 1;

        if (this.lotteryId == 73) {
            matchRecycler.setAdapter(basketballAdapter);
            basketballAdapter.setData(matches);
        }else if (this.lotteryId == 45) {
            matchRecycler.setAdapter(bdAdapter);
            bdAdapter.setData(matches);
        }else if (this.lotteryId == 74) {
            matchRecycler.setAdapter(sfcAdapter);
            sfcAdapter.setData(matches);
        }else {
            matchRecycler.setAdapter(immediateAdapter);
            immediateAdapter.setData(matches,this.lotteryId);
        }
        updateViewVisibility();
        loadIssues();
    }

    @Override
    public String getCurrIssueName() {
        return currIssueName;
    }

    @Override
    public void refreshMatchIds(String matchIds) {
        // matchIds is placed between brackets as given, so it must already be comma-separated id
        // text; the by-id query sets no limit.
        new GqlQueryAsy(context,GqlRequest.liveScoreQuery(buildIdsQuery(matchIds)),this::onMatchByIdLoaded);
    }

    /**
     * Replaces the shown rows, as reloadMatches does.
     */
    private void onMatchByIdLoaded(String json){
        pageIndex = 1;
        matches.clear();
        parseAndShowMatches(json);
    }

    private String buildIdsQuery(String matchIds) {
        return "lotId:" + lotteryId + ","
                + "matchState:\"完\","
                + "offset:" + 0
                + ",matchIds:[" + matchIds + "]"
                + ",order:[[\"IssueName\",\"ASC\"],[\"MatchNumber\",\"ASC\"]]";
    }

    private void queryIssueMatches(String issueName) {
        // The unfinished query names no issue and asks for 15 rows; issueName is only kept for the
        // callback to sort the rows it gets back.
        new GqlQueryAsy(context,GqlRequest.unfinishedLiveScoreQuery(buildUnfinishedQuery()),data->onIssueMatchesLoaded(issueName,data));
    }

    /**
     * Only rows whose state is "完" are used: those of issueName are appended unless their id is
     * already listed, and those of another issue go to addIssue. The adapter is refreshed after
     * each row, and the inner try lets one bad row be skipped without stopping the rest.
     */
    private void onIssueMatchesLoaded(String issueName,String json){
        try {
            JSONObject object = JSON.parseObject(json);
            JSONArray array = object.getJSONObject("data").getJSONObject("liveScore").getJSONArray("matchs");
            for (int i = 0; i < array.size(); i++) {
                LiveScoreInfo match = JSON.parseObject(array.getString(i), LiveScoreInfo.class);
                try {
                    if ("完".equals(match.getMatchState())) {
                        if (issueName.equals(match.getIssueName())) {
                            if (!isMatchAdded(match)) {
                                matches.add(match);
                            }
                        } else {
                            addIssue(match.getIssueName());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (lotteryId == 73) {
                    basketballAdapter.setData(matches);
                } else if (lotteryId == 45) {
                    bdAdapter.setData(matches);
                }else if (lotteryId == 74) {
                    sfcAdapter.setData(matches);
                }else{
                    immediateAdapter.setData(matches,lotteryId);
                }
            }
            if (lotteryId == 72 || lotteryId == 73) {
                issueAdapter.setData(issues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan of matches by id, so each call costs one pass over the list.
     */
    private boolean isMatchAdded(LiveScoreInfo match) {
        for (LiveScoreInfo match1 : matches) {
            if (match1.getId() == match.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new name is appended with the last issue's id plus one and the first issue is dropped, so
     * the list length stays the same: ids 100 to 106 become 101 to 107. issues must not be empty
     * here.
     */
    private void addIssue(String issueName) {
        for (Issue issue : issues) {
            if (issueName.equals(issue.getName())) return;
        }
        Issue issue = new Issue();
        issue.setName(issueName);
        issue.setId(issues.get(issues.size() - 1).getId() + 1);
        issues.add(issue);
        issues.remove(0);
    }

    private String buildUnfinishedQuery() {
        return "lotId:" + lotteryId + ","
                + "matchState:\"未\","
                + "offset:" + 0 + ","
                + "limit:" + 15 + ","
                + "order:[[\"IssueName\",\"ASC\"],[\"MatchNumber\",\"ASC\"]]";
    }

    /**
     * Asks for up to 500 finished matches of issues[issueIndex]; parseBdMatchDays builds the day
     * strip from them.
     */
    private String buildIssueMatchQuery() {
        return "lotId:" + lotteryId + ","
                + "issueName:[\"" + issues.get(issueIndex).getName() + "\"]" + ","
                + "matchState:\"完\","
                + "limit:" + 500;
    }

    /**
     * 盘路，加载期次列表
     */
    private void loadIssues() {
        new GqlQueryAsy(context,GqlRequest.issuesQuery(lotteryId),this::onIssuesLoaded);
    }

    /**
     * Keeps at most seven issues and flags the first one from the server with type 1; an empty
     * array makes the list lookups throw, and the catch leaves the view unchanged.
     */
    private void onIssuesLoaded(String json){
        if (json == null) return;
        try {
            JSONObject object = JSON.parseObject(json);
            JSONArray jsonArray = object.getJSONObject("data").getJSONArray("Issues");
            int max = Math.min(7, jsonArray.size());
            issues.clear();
            Issue issue;
            for (int i = 0; i < max; i++) {
                issue = JSON.parseObject(jsonArray.getString(i), Issue.class);
                if (0 == i) {
                    issue.setType(1);
                }
                issues.add(issue);
            }
            if (lotteryId == 72 || lotteryId == 73) {
                // For 72 and 73 the list is reversed, so the server's first issue becomes the last
                // and current one. With A, B, C the list becomes C, B, A, currIssueName is A, and
                // issueIndex 0 points at C.
                Collections.reverse(issues);
                issueAdapter.setData(issues);
                issueIndex = 0;
                currIssueName = "" + issues.get(issues.size() - 1).getName();
            } else {
                issueIndex = 0;
                currIssueName = "" + issues.get(0).getName();
            }
            currIssueText.setText(currIssueName);
            queryMatches(currIssueName);
            if (lotteryId == 74) {
                // Lottery 74 swaps the plain name for the name-and-date title and loads open
                // numbers for both 74 and 75.
                currIssueText.setText(buildIssueTitle(issues.get(0)));
                loadOpenNumbers(issues.get(issueIndex).getName(),lotteryId);
                loadOpenNumbers(issues.get(issueIndex).getName(),75);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void refresh() {
        long current = System.currentTimeMillis();
        // Calls within 3000 ms of the last accepted one are ignored: accepted at 10000, ignored at
        // 12000, accepted at 13000.
        if (current - lastRefreshTime < 3000) {
            return;
        }
        lastRefreshTime = current;
        queryIssueMatches(currIssueName);
        if (lotteryId == 72) {
            oddsExplainText.setText(context.getResources().getString(R.string.text_odds_explain));
        }else if(lotteryId == 45) {
            oddsExplainText.setText(context.getResources().getString(R.string.text_odds_bd_explain));
        }
    }

    private String buildIssueTitle(Issue issue) {
        // The parameter is only checked for an empty start time; the text itself comes from
        // issues[issueIndex]. Characters 5 to 9 of the start time, with "-" turned into 月, give a
        // yyyy-MM-dd prefix the form MM月dd 日.
        if (TextUtils.isEmpty(issue.getStartTime())) {
            return issues.get(issueIndex).getName() + "期";
        } else {
            return issues.get(issueIndex).getName() + "期 /" + issues.get(issueIndex).getStartTime().substring(5, 10).replace("-", "月") + " 日";
        }
    }

    private void showSelectedIssue() {
        // Resets paging and empties the list before querying, so the new issue's rows replace the
        // old ones; lottery 74 also reloads both open-number results.
        currIssueText.setText(buildIssueTitle(issues.get(issueIndex)));
        currIssueName = issues.get(issueIndex).getName();
        pageIndex = 1;
        matches.clear();
        queryMatches(issues.get(issueIndex).getName());
        if (lotteryId == 74) {
            loadOpenNumbers(issues.get(issueIndex).getName(),lotteryId);
            loadOpenNumbers(issues.get(issueIndex).getName(),75);
        }
    }


    /**
     * 当前已加载的比赛数量
     */
    @Override
    public int getItemCount2() {
        // Number of rows held in matches, which includes the slices lottery 45 has revealed so
        // far, not the size of allMatches.
        return matches != null ? matches.size() : 0;
    }
}
