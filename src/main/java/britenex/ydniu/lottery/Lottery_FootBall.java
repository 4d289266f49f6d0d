/*
 * Loads football matches for lottery id 72 with a GraphQL query, appends them to allMatches and
 * saves them through MatchDao. It then groups them with Match.getFootBallMatch into the static
 * matchGroups list that FootBallAdapter shows in an ExpandableListView. The load runs as onCreate
 * → requestMatches → parseMatches → refreshAll → showMatches → refreshMatchList →
 * updateVisibility, and the clear, filter, tab and resume paths re-enter at showMatches.
 * FootBallAdapter is handed txtFs and txtCountMoney, and the confirm click reads those two texts
 * to decide whether to open FootBallList. The scroll state, the match groups and the refresh flag
 * are public statics, so every instance of the class reads and writes the same values.
 */
package britenex.ydniu.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.MainActivity;
import britenex.ydniu.R;
import britenex.ydniu.adapter.FootBallAdapter;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.DialogUtils;
import britenex.ydniu.common.DismountTicket_Zq;
import britenex.ydniu.common.LotteryUtils;
import britenex.ydniu.common.MatchUtils;
import britenex.ydniu.common.PopUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.LotStr;
import britenex.ydniu.db.dao.MatchDao;
import britenex.ydniu.entity.Match;
import britenex.ydniu.entity.MatchParent;
import britenex.ydniu.entity.UnscrambleInfo;
import britenex.ydniu.entity.UrscrambleFamous;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.famousRecommend.adapter.FamousAdapter;
import britenex.ydniu.famousRecommend.adapter.FamousTopAdapter;
import britenex.ydniu.html.LocalHtml;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.lottery.lotteryList.FootBallList;
import britenex.ydniu.matchData.LotteryDetail;
import britenex.ydniu.news.ExpertsRecommendActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 足彩购彩大厅 竞彩足球大厅
 */
public class Lottery_FootBall extends BaseActivity {

    public static int scrollFlag = 0;
    /**
     * Written only by the scroll listener set in onCreate, which maps the three AbsListView scroll
     * states onto 0, 1 and 2.
     */
    public static int scrollState = 0;  // 0.停止 1.滚动 2.惯性
    private static final String TAG = "Lottery_FootBall";
    private static List<UrscrambleFamous> famousExperts = new ArrayList<>();
    private static List<UrscrambleFamous> famousTopList = new ArrayList<>();
    private static List<UrscrambleFamous> famousCache = new ArrayList<>();
    /**
     * Static, so the chosen play type outlives this activity instance. refreshMatchList updates
     * the adapter only when it is 0, and the confirm click branches on it.
     */
    private static int playType = 0; // 玩法类型 0.混合过关 1.单关
    /**
     * Rebuilt from displayMatches by refreshMatchList and by the filter confirm. The confirm click
     * takes IssueName from the first child of its first group.
     */
    public static List<MatchParent> matchGroups = new ArrayList<>();
    /**
     * Checked in onResume: when set and matches are loaded, the list is redrawn and the flag is
     * cleared.
     */
    public static boolean needRefresh = false;
    RecyclerView recyclerView;
    /**
     * 主列表适配器
     */
    FootBallAdapter footBallAdapter;
    @BindView(R.id.famousList)
    RecyclerView famousList;
    TextView txtHint;
    TextView txtNext;
    TextView txtTitle;
    View viewTop;
    View viewBottom;
    @BindView(R.id.match_layout_next)
    LinearLayout layout_match_next;
    /**
     * 没有比赛显示
     */
    @BindView(R.id.layout_basketball_no_data)
    LinearLayout layout_no_data;
    View viewDivider;
    /**
     * 主列表
     */
    @BindView(R.id.list_match)
    ExpandableListView pinnedSectionListView;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.go2football)
    TextView text_desc;

    @BindView(R.id.ll_top_function)
    LinearLayout topLayout;

    @BindView(R.id.top_match_multiple)
    TextView topMatchMultiple;

    @BindView(R.id.top_match_single)
    TextView topMatchSingle;

    @BindView(R.id.txt_CountMoney)
    TextView txtCountMoney;

    @BindView(R.id.matchCount)
    TextView txtFs;

    @BindView(R.id.match_text_plain)
    TextView txt_matchExplain;

    private FamousTopAdapter famousTopAdapter;

    private FamousAdapter famousAdapter;

    private int lotteryId;

    private MatchDao matchDao;
    private List<UnscrambleInfo> unscrambleInfos = new ArrayList<>();

    private List<UrscrambleFamous> famousRecommendList = new ArrayList<>();
    /**
     * Every match parsed so far. parseMatches appends to it without clearing, and saveMatches
     * writes all of it to the database.
     */
    private List<Match> allMatches = new ArrayList<>();
    /**
     * A working copy of allMatches that the filter dialog narrows, so allMatches keeps the full
     * set for clear and tab resets.
     */
    private List<Match> filteredMatches = new ArrayList<>();

    /**
     * The list that showMatches fills and that refreshMatchList groups. It is replaced wholesale
     * on each call.
     */
    private List<Match> displayMatches = new ArrayList<>();


    CompositeDisposable disposables = new CompositeDisposable();

    private int selectedIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_football);
        ButterKnife.bind(this);
        // This id drives the query parameter, the DAO delete key, the preferences key and the
        // extras passed to the detail, expert and rule screens.
        lotteryId = 72;

        // Dismissed later by refreshAll or refreshMatchList once the asynchronous query has
        // answered.
        loadingDialog.showLoading();
        matchDao = new MatchDao(this);

        // Runs before initViews and reads the static playType, so a later instance opens on the
        // tab chosen earlier.
        updateTabSelection();

        initViews();

        text_desc.setText("\u6682\u65e0\u5f00\u552e\u8d5b\u4e8b");

        // The request is asynchronous; the list stays empty until parseMatches receives the
        // response.
        requestMatches();

        pinnedSectionListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Lottery_FootBall.scrollState = 0;
                        break;
                    // 当滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Lottery_FootBall.scrollState = 1;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Lottery_FootBall.scrollState = 2;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @OnClick({R.id.ll_top_function, R.id.top_match_multiple, R.id.top_match_single, R.id.top_ll_back,
            R.id.txt_mainConfirm, R.id.top_match_filter, R.id.match_clear_team})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_top_function:
                // 功能
                PopUtils.showFunctionMenu(Lottery_FootBall.this, topLayout, lotteryId, new PopUtils.ListClick2() {
                    @Override
                    public void onLoginClick() {
                        // Starts the one-tap login only when no user is logged in; otherwise the
                        // tap does nothing.
                        if (!UserInfo.isLogin()) {
                            UMengOneLogin.getInstance().login(Lottery_FootBall.this, null);
                        }
                    }

                    @Override
                    public void onMatchDetailClick() {
                        Intent intent = new Intent(Lottery_FootBall.this, LotteryDetail.class);
                        intent.putExtra("id", lotteryId);
                        startActivity(intent);
                    }

                    @Override
                    public void onShareClick() {
                    }

                    //专家
                    @Override
                    public void onExpertClick() {
                        Intent intent = new Intent(Lottery_FootBall.this, ExpertsRecommendActivity.class);
                        intent.putExtra("lotteryId", lotteryId);
                        startActivity(intent);
                    }

                    @Override
                    public void onHomeClick() {
                        Intent intent = new Intent(Lottery_FootBall.this, MainActivity.class);
                        intent.putExtra("position", 3);
                        intent.putExtra("data", 3);
                        startActivity(intent);
                    }

                    // 玩法介绍
                    @Override
                    public void onRuleClick() {
                        Intent intent = new Intent(Lottery_FootBall.this, LocalHtml.class);
                        intent.putExtra(LotStr.htmlTitle, "\u73a9\u6cd5\u4ecb\u7ecd");
                        intent.putExtra(LotStr.htmlUrl, LotteryUtils.getPlayIntroUrl(lotteryId));
                        startActivity(intent);
                    }

                    @Override
                    public void onMatchDataClick() {
                        Intent intent = new Intent(Lottery_FootBall.this, LotteryDetail.class);
                        intent.putExtra("id", lotteryId);
                        startActivity(intent);
                    }
                });

                break;
            case R.id.top_ll_back:
                finish();
                break;
            // Clearing resets the selections on the current groups, then rebuilds the list from
            // allMatches. Any active filter is dropped and the shown count goes back to 0.
            case R.id.match_clear_team:
                // 清空
                MatchUtils.clearSelection(matchGroups);
                showMatches(allMatches);
                txtFs.setText(String.valueOf(0));
                break;
            case R.id.top_match_filter:
                // 筛选
                DialogUtils.showMatchFilter(Lottery_FootBall.this, allMatches, new DialogUtils.DialogMessageClick() {
                    @Override
                    public void onConfirm(String message) {
                        filteredMatches.clear();
                        filteredMatches.addAll(allMatches);
                        MatchUtils.filter(filteredMatches, message, Lottery_FootBall.this);
                        matchGroups.clear();
                        matchGroups = Match.getFootBallMatch(filteredMatches, playType);
                        MatchUtils.clearSelection(matchGroups);
                        txtFs.setText(String.valueOf(0));
                        showMatches(filteredMatches);
                    }

                    @Override
                    public void onCancel(String message) {

                    }
                });
                break;
            case R.id.top_match_multiple:
                // 混合过关
                DismountTicket_Zq.count = 0;
                pinnedSectionListView.setVisibility(View.VISIBLE);
                // The loading shown here is dismissed at the end of refreshMatchList, reached
                // through showMatches.
                loadingDialog.showLoading();
                playType = 0;
                updateTabSelection();
                MatchUtils.clearSelection(matchGroups);
                showMatches(allMatches);
                txtFs.setText(String.valueOf(0));
                break;
            case R.id.top_match_single:
                // 篮球
                Intent intent = new Intent(Lottery_FootBall.this, Lottery_BasketBall.class);
                startActivity(intent);
                break;
            case R.id.txt_mainConfirm:
                // 立即投注
                if (playType == 0) {
                    // When single-match play is allowed, a zero count returns silently. Otherwise
                    // a zero amount returns after a toast. Both texts are parsed as integers, so
                    // they must hold digits only.
                    if (MatchUtils.allowsSingleMatch(Lottery_FootBall.this.matchGroups)) {
                        // txtFs and txtCountMoney must hold plain integer text here; the count
                        // check only applies when MatchUtils.allowsSingleMatch returns true, otherwise the money
                        // value is checked.
                        if (Integer.parseInt(txtFs.getText().toString()) == 0) {
                            return;
                        }
                    } else {
                        if (Integer.parseInt(txtCountMoney.getText().toString()) == 0) {
                            ToastUtils.show(this, "\u8bf7\u5148\u9009\u62e9\u6bd4\u8d5b\uff01");
                            return;
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("playWay", 0);//0 混合过关  1 单关
                    bundle.putString("GamesNumber", txtFs.getText().toString());
                    bundle.putString("Money", txtCountMoney.getText().toString());
                    bundle.putString("playName", "\u6df7\u5408\u8fc7\u5173");
                    // The issue name is read from the first match of the first group, so at least
                    // one group with one child is expected at this point.
                    bundle.putString("IssueName", Lottery_FootBall.this.matchGroups.get(0).getChildobj(0).getIssueName());
                    Intent intent1 = new Intent(Lottery_FootBall.this, FootBallList.class);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                } else {
                    String totalMatches = txtFs.getText().toString();
                    // An empty count text is caught before parsing, so the toast covers both ""
                    // and "0".
                    if (TextUtils.isEmpty(totalMatches) || Integer.parseInt(totalMatches) == 0) {
                        ToastUtils.show(this, "\u8bf7\u5148\u9009\u62e9\u6bd4\u8d5b\uff01");
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("playWay", 1);
                    bundle.putString("GamesNumber", txtFs.getText().toString());
                    bundle.putString("Money", txtCountMoney.getText().toString());
                    bundle.putString("playName", "\u5355\u5173\u56fa\u8d54");
                    bundle.putString("IssueName", Lottery_FootBall.this.matchGroups.get(0).getChildobj(0).getIssueName());
                }
                break;

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the existing instance drops every selection and redraws the full list,
        // the same way as the clear button.
        MatchUtils.clearSelection(matchGroups);
        showMatches(allMatches);
        txtFs.setText(String.valueOf(0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws only when a load has already produced matches and another screen has raised
        // needRefresh.
        if (allMatches.size() > 0 && needRefresh) {
            needRefresh = false;
            showMatches(allMatches);
        }
        // Overwrites the shown count with DismountTicket_Zq.count on every resume.
        txtFs.setText(String.valueOf(DismountTicket_Zq.count));
        updateVisibility();
    }

    /**
     * The explanation text shows when the adapter has any group. A money text that is non-empty
     * and not "0" overrides this: the next-step bar is shown and the explanation hidden. For
     * example, money "4" shows the bar, while "0" or "" hides it and leaves the explanation
     * decided by the group count.
     */
    public void updateVisibility() {
        if (pinnedSectionListView.getExpandableListAdapter() != null && pinnedSectionListView.getExpandableListAdapter().getGroupCount() != 0) {
            txt_matchExplain.setVisibility(View.VISIBLE);
        } else {
            txt_matchExplain.setVisibility(View.GONE);
        }
        if (txtCountMoney.getText().toString().length() != 0 && !"0".equals(txtCountMoney.getText().toString())) {
            layout_match_next.setVisibility(View.VISIBLE);
            txt_matchExplain.setVisibility(View.GONE);
        } else {
            layout_match_next.setVisibility(View.GONE);
        }
    }

    /**
     * The matches are copied into displayMatches, so later changes to the caller's list do not
     * reach the grouped data.
     */
    private void showMatches(List<Match> matches) {
        displayMatches.clear();
        displayMatches.addAll(matches);
        refreshMatchList();
    }

    private void refreshMatchList() {

        try {
            // If grouping throws, the trace is printed and matchGroups keeps its previous groups,
            // which are then handed to the adapter.
            matchGroups = Match.getFootBallMatch(displayMatches, playType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //主列表
        if (playType == 0) {
            footBallAdapter.setData(matchGroups, playType);
            if (matchGroups.size() > 0) {
                layout_no_data.setVisibility(View.GONE);
                // Group 0 is expanded first. With more than one group the loop expands each of
                // them; with 3 groups it expands 0, 1 and 2.
                pinnedSectionListView.expandGroup(0);
                if (pinnedSectionListView.getExpandableListAdapter() != null && pinnedSectionListView.getExpandableListAdapter().getGroupCount() > 1) {
                    for (int i = 0; i < pinnedSectionListView.getExpandableListAdapter().getGroupCount(); i++) {
                        pinnedSectionListView.expandGroup(i);
                    }
                }
            } else {
                // With no groups the explanation and next-step bar are hidden and the no-data
                // layout shown; updateVisibility below can still reveal the bar if the money text
                // is non-zero.
                txt_matchExplain.setVisibility(View.GONE);
                layout_match_next.setVisibility(View.GONE);
                layout_no_data.setVisibility(View.VISIBLE);
            }
        }

        updateVisibility();

        // This runs on every refresh, so the loading dialog is closed after both the load path and
        // the tab or filter paths.
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }

    private void initViews() {
        topMatchSingle.setText("\u7bee\u7403");
        topMatchMultiple.setText("\u8db3\u7403");
        // The adapter keeps these two TextViews, and the confirm click and updateVisibility read
        // the values it writes there.
        footBallAdapter = new FootBallAdapter(this, txtFs, txtCountMoney);

        pinnedSectionListView.setAdapter(footBallAdapter);
        // Removing the divider and the group indicator leaves row spacing and group headers to the
        // adapter's own layouts.
        pinnedSectionListView.setDivider(null);


        pinnedSectionListView.setGroupIndicator(null);


        txtFs.setText(String.valueOf(0));
    }

    /**
     * Clears both tabs, then selects the one matching playType. Playing type 1 also hides the
     * swipe layout, and the no-data layout is hidden either way until refreshMatchList decides.
     */
    private void updateTabSelection() {
        topMatchMultiple.setSelected(false);
        topMatchSingle.setSelected(false);
        layout_no_data.setVisibility(View.GONE);
        switch (playType) {
            case 0:
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                topMatchMultiple.setSelected(true);
                break;
            case 1:
                topMatchSingle.setSelected(true);
                swipeRefreshLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The dialog is dismissed before drawing; the list is shown first and the matches are saved
     * after it.
     */
    private void refreshAll() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }

        showMatches(allMatches);
        saveMatches();
    }

    private void saveMatches() {
        // Rows for this lottery id are deleted before inserting, so the table holds one copy of
        // allMatches. The preferences entry under key "72" records the save time in milliseconds
        // as text.
        matchDao.deleteByLotteryId(lotteryId);
        matchDao.insertMatches(allMatches);
        PreferencesUtil.putString(this, lotteryId + "", System.currentTimeMillis() + "");
    }

    // 获取足球比赛
    private void requestMatches() {
        // With lotteryId 72 this builds "lotId:72,issueId:0".
        String param = "lotId:" + lotteryId + ",issueId:0";
        // The response string is passed to parseMatches when the query completes.
        new GqlQueryAsy(this, GqlRequest.getMatchListQuery(param), json -> Lottery_FootBall.this.parseMatches(json));
    }

    /**
     * The whole path is wrapped in try: if "data" or "lottery_get_matchs" is missing, the chained
     * call throws, the exception is printed, refreshAll is skipped and the current allMatches is
     * shown without saving. A missing "Result"
     * array still runs refreshAll with whatever allMatches already holds.
     */
    private void parseMatches(String json) {
        try {
            JSONArray matchesArray = JSON.parseObject(json)
                    .getJSONObject("data")
                    .getJSONObject("lottery_get_matchs")
                    .getJSONArray("Result");
            if (matchesArray != null) {
                List<Match> newMatches = JSON.parseArray(matchesArray.toString(), Match.class);
                // Each parsed match is tagged with lotteryId before being appended, so every saved
                // row carries the id that saveMatches deletes by.
                for (int i = 0; i < newMatches.size(); i++) {
                    Match item = newMatches.get(i);
                    item.setLotteryId(lotteryId);
                }
                allMatches.addAll(newMatches);
            }
            refreshAll();
        } catch (Exception e) {
            e.printStackTrace();
            showMatches(allMatches);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (footBallAdapter != null) {
            // Releases the adapter's held data when the activity is destroyed.
            footBallAdapter.clear();
        }
    }

    /**
     * Collects the "sp" value of each map as a string, keeping the list order. Each map must hold
     * a non-null "sp" entry, and an empty input returns an empty list.
     */
    private List<String> extractSpList(List<Map<String, Object>> mapList) {
        List<String> spList = new ArrayList<>();
        for (int i = 0; i < mapList.size(); i++) {
            spList.add(mapList.get(i).get("sp").toString());
        }
        return spList;
    }
}
