/*
 * Drives a basketball match-selection screen for lottery id 73. On creation it sends a GraphQL
 * match query, appends the parsed matches to matches, and groups them into the static
 * displayMatches for an expandable list. It then saves the matches to a local database along with
 * a timestamp preference. If the query or its parsing fails, the matches are read back from that
 * database instead. The confirm click checks the selected-count text, which is shared with the
 * adapters, before opening the ticket list. A second section loads expert recommendations and
 * ranking lists on an IO thread through RxJava, keeping each ranking tab in static caches.
 */
package britenex.ydniu.lottery;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.MainActivity;
import britenex.ydniu.R;
import britenex.ydniu.adapter.BasketBallPassAdapter;
import britenex.ydniu.adapter.BasketBallSFAdapter;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.BasketBallTicket;
import britenex.ydniu.common.DialogUtils;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.LotteryUtils;
import britenex.ydniu.common.MatchUtils;
import britenex.ydniu.common.PopUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.LotStr;
import britenex.ydniu.db.dao.MatchDao;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.entity.Match;
import britenex.ydniu.entity.MatchParent;
import britenex.ydniu.entity.Match_filter;
import britenex.ydniu.entity.UnscrambleInfo;
import britenex.ydniu.entity.UrscrambleFamous;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.famousRecommend.FamousAllNews;
import britenex.ydniu.famousRecommend.adapter.FamousAdapter;
import britenex.ydniu.famousRecommend.adapter.FamousTopAdapter;
import britenex.ydniu.html.LocalHtml;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.Lottery;
import britenex.ydniu.http.Unscramble;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.lottery.lotteryList.BasketBallList;
import britenex.ydniu.matchData.LotteryDetail;
import britenex.ydniu.news.ExpertsRecommendActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * Screen that holds the match list, the filter state and the expert section, and routes clicks to
 * the other screens.
 */
public class Lottery_BasketBall extends BaseActivity {
    @BindView(R.id.famousList)
    RecyclerView famousList;
    @BindView(R.id.match_layout_next)
    LinearLayout layout_match_next;//选赛事是否可购买

    @BindView(R.id.top_text_title)
    TextView textTitle;

    @BindView(R.id.top_match_multiple)
    TextView topMatchMultiple;

    @BindView(R.id.top_match_single)
    TextView topMatchSingle;

    @BindView(R.id.ll_top_function)
    LinearLayout topLayout;

    RecyclerView famousTopList;
    TextView hitPriorityView;
    TextView profitPriorityView;
    TextView redPriorityView;
    View tabIndicator1;
    View tabIndicator2;
    View tabIndicator3;

    @BindView(R.id.top_passType)
    LinearLayout topPassType;

    @BindView(R.id.layout_basketball_no_data)
    LinearLayout layout_no_data;

    @BindView(R.id.list_match)
    ExpandableListView pinnedSectionListView;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set to 73 in onCreate before anything reads it. It is the key for the database rows, the
     * timestamp preference and every match request.
     */
    private int lotteryId;//彩种

    @BindView(R.id.txt_CountMoney)
    TextView txtCountMoney; //总钱数

    @BindView(R.id.matchCount)
    TextView matchSelectCount;//场次


    @BindView(R.id.match_text_plain)
    TextView txt_matchExplain;//选赛事是否可购买

    private List<UnscrambleInfo> recommendInfos = new ArrayList<>();
    private List<UrscrambleFamous> famousItems = new ArrayList<>();

    private FamousTopAdapter topAdapter;
    private FamousAdapter famousAdapter;
    private MatchDao matchDao;

    private List<Match> matches = new ArrayList<>();//所有的赛事（查询出来的）
    /**
     * The three ranking caches are static, so they outlive this activity. Once a tab's cache is
     * non-empty, loadFamousList serves it without a new request.
     */
    private static List<UrscrambleFamous> hitFamousCache = new ArrayList<>();//中奖率排行数据
    private static List<UrscrambleFamous> profitFamousCache = new ArrayList<>();//盈利榜排行数据
    private static List<UrscrambleFamous> redFamousCache = new ArrayList<>();//将帅榜排行数据
    /**
     * Value 1 selects passAdapter and value 0 selects sfAdapter. This class only ever assigns 1,
     * and because the field is static the last value carries over to the next instance.
     */
    private static int playType = 1;
    /**
     * Only scrollState is written here, by the scroll listener in onCreate, as 0 for idle, 1 for
     * touch scrolling and 2 for fling.
     */
    public static int listIndex, scrollState;
    /**
     * Working copy used by the filter dialog: it is refilled from matches on each confirm, then
     * narrowed.
     */
    public List<Match> filteredMatches = new ArrayList<>();
    /**
     * Built lazily on the first filter click and reused afterwards, so the selections persist
     * between dialog openings.
     */
    public List<Match_filter> singleFilters = new ArrayList<>(), multipleFilters = new ArrayList<>();

    /**
     * Static list of grouped matches. Methods replace the whole reference instead of editing it in
     * place, so the adapter must be handed the new list again.
     */
    public static List<MatchParent> displayMatches = new ArrayList<>();
    BasketBallSFAdapter sfAdapter;
    BasketBallPassAdapter passAdapter;

    CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Values 1, 2 and 3 pick the hit, profit and red tabs. The same value is sent as the third
     * argument of the ranking request and chooses which cache is used.
     */
    private int famousTabIndex = 1;//"hit": "中奖专家排行榜","profit": "盈利专家排行榜","red": "将帅榜"

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_football);
        ButterKnife.bind(this);
        textTitle.setVisibility(View.GONE);
        // Must be set before queryMatchList and any database call, since both key on it.
        lotteryId = 73;
        // Resets the shared static ticket counter each time the screen is created.
        BasketBallTicket.count = 0;
        // Dismissed either by refreshAfterFetch on success or by loadMatchesFromDb on failure.
        loadingDialog.showLoading();
        matchDao = new MatchDao(this); //初始化赛事数据库

        initAdapters();

        // Marks the tab from the static playType before any list is built.
        updateTabSelection();
        // Asynchronous, so the list stays empty until the callback runs.
        queryMatchList();//通过graphql请求
        pinnedSectionListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    case SCROLL_STATE_IDLE://滚动停止空闲
                        Lottery_BasketBall.scrollState = 0;
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL://触摸滚动
                        Lottery_BasketBall.scrollState = 1;
                        break;
                    case SCROLL_STATE_FLING://惯性滚动
                        Lottery_BasketBall.scrollState = 2;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }



    @OnClick({R.id.go2football, R.id.match_clear_team, R.id.top_ll_back, R.id.top_match_single, R.id.ll_top_function,
            R.id.txt_mainConfirm, R.id.top_match_filter, R.id.top_match_multiple})
    public void onClick(View view) {

        switch (view.getId()) {
            // Both the football shortcut and the second tab, which initAdapters labels as
            // football, open the football screen.
            case R.id.go2football:
            case R.id.top_match_multiple:
                Intent intent1 = new Intent(this, Lottery_FootBall.class);
                startActivity(intent1);
                break;
            case R.id.ll_top_function://右上角‘更多...’
                PopUtils.showMorePopup(this, topLayout, lotteryId, new PopUtils.ListClick2() {
                    @Override
                    public void onLoginClick() {
                        // Login starts only when no user is logged in, so repeated taps do nothing
                        // after login.
                        if (!UserInfo.isLogin()) {
                            UMengOneLogin.getInstance().login(Lottery_BasketBall.this, null);
                        }
                    }

                    @Override
                    public void onMatchDetailClick() {
                        // Uses the same target and extra as onMatchDataClick, so both menu items
                        // open the same screen.
                        Intent intent = new Intent(Lottery_BasketBall.this, LotteryDetail.class);
                        intent.putExtra("id", lotteryId);
                        startActivity(intent);
                    }

                    @Override
                    public void onExpertClick() {
                        Intent intent = new Intent(Lottery_BasketBall.this, ExpertsRecommendActivity.class);
                        intent.putExtra("lotteryId", lotteryId);
                        startActivity(intent);
                    }

                    @Override
                    public void onHomeClick() {

                        Intent intentCusService = new Intent(Lottery_BasketBall.this, MainActivity.class);

                        intentCusService.putExtra("position", 3);
                        intentCusService.putExtra("data", 3);
                        startActivity(intentCusService);

                    }

                    @Override
                    public void onRuleClick() {
                        //玩法介绍
                        Intent intent = new Intent(Lottery_BasketBall.this, LocalHtml.class);
                        intent.putExtra(LotStr.htmlTitle, "玩法介绍");
                        // The rule page URL is derived from lotteryId, so it follows the lottery
                        // this screen is fixed to.
                        intent.putExtra(LotStr.htmlUrl, LotteryUtils.getPlayIntroUrl(lotteryId));
                        startActivity(intent);
                    }

                    @Override
                    public void onMatchDataClick() {
                        Intent intent = new Intent(Lottery_BasketBall.this, LotteryDetail.class);
                        intent.putExtra("id", lotteryId);
                        startActivity(intent);
                    }

                    @Override
                    public void onShareClick() {

                    }
                });
                break;
            case R.id.match_clear_team:
                // The count text is reset first because the rebuild below clears every selection.
                // Without the reset, the old count would stay on screen.
                matchSelectCount.setText(String.valueOf(0));
                refreshMatchList();
                break;
            case R.id.top_ll_back://返回
                finish();
                break;
            case R.id.txt_mainConfirm://下注
                // The minimum is one match when the displayed groups allow single play, otherwise
                // two. For example, one selected match with single play not allowed shows the
                // two-match toast. parseInt relies on the count view always holding digits, which
                // is why every reset writes "0".
                if (MatchUtils.allowsSingleMatch(displayMatches)) {
                    if (Integer.parseInt(matchSelectCount.getText().toString()) < 1) {
                        ToastUtils.show(this, "至少选择1场比赛");
                        return;
                    }
                } else {
                    if (Integer.parseInt(matchSelectCount.getText().toString()) < 2) {
                        ToastUtils.show(this, "至少选择2场比赛");
                        return;
                    }
                }
                // Only playType 1 builds the bundle. For any other value the click passes the
                // checks and does nothing.
                if (playType == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("playWay", 1);
                    bundle.putString("GamesNumber", matchSelectCount.getText().toString());
                    bundle.putString("Money", txtCountMoney.getText().toString());
                    bundle.putString("playName", "混合过关");
                    // The issue name comes from the first child of the first group.
                    bundle.putString("IssueName",displayMatches.get(0).getChildobj(0).getIssueName());
                    //确认投注界面----详细彩票投注界面
                    Intent confirmServiceIntent = new Intent(Lottery_BasketBall.this, BasketBallList.class);
                    confirmServiceIntent.putExtras(bundle);
                    startActivity(confirmServiceIntent);
                }
                break;
            case R.id.top_match_single://单关
                // Hides the swipe layout that wraps the expert section before switching the list
                // to playType 1.
                swipeRefreshLayout.setVisibility(View.GONE);
                playType = 1;
                updateTabSelection();
                refreshMatchList();
                break;
            case R.id.top_match_filter:
                // Filters are created only when absent or empty, so a built set keeps its user
                // choices.
                if (singleFilters == null || singleFilters.size() == 0) {
                    singleFilters = MatchUtils.createSingleFilters(this, matches);
                }
                if (multipleFilters == null || multipleFilters.size() == 0) {
                    multipleFilters = MatchUtils.createMultipleFilters(matches, false);
                }
                DialogUtils.showFilterDialog(this, matches != null ? matches.size() : 0, singleFilters, multipleFilters, new DialogUtils.BtnClick() {
                    @Override
                    public void onConfirm() {
                        // Filtering always starts from the full match list. Single filters win
                        // whenever any of them is selected, and the multiple filters apply only
                        // otherwise.
                        filteredMatches.clear();
                        filteredMatches.addAll(matches);
                        if (MatchUtils.hasSelectedFilter(singleFilters)) {
                            MatchUtils.applySingleFilters(filteredMatches, singleFilters);
                        } else {
                            MatchUtils.applyMultipleFilters(filteredMatches, multipleFilters);
                        }
                        displayMatches.clear();
                        // The regrouped list gets its selections cleared and the count reset,
                        // because the old selections no longer match the filtered set.
                        displayMatches = Match.getBasketBallMatch(filteredMatches, playType);
                        MatchUtils.clearSelection(displayMatches);
                        matchSelectCount.setText(String.valueOf(0));
                        refreshExpandableList();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clears the selections on the current groups before refreshMatchList regroups. The count
        // text is then reset to match.
        MatchUtils.clearSelection(displayMatches);//清空所有场次的选中逻辑
        refreshMatchList();
        matchSelectCount.setText(String.valueOf(0));// 当前选中的场次
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the explain text and bottom bar, since the money text may have changed while
        // another screen was in front.
        updateVisibility();
    }

    /**
     * Shows the list first, then drops the loading dialog, then writes the database on the calling
     * thread.
     */
    private void refreshAfterFetch() {
        refreshMatchList();
        if (loadingDialog != null)
            loadingDialog.dismissLoading();
        saveMatchesToDb();//赛事保存数据库
    }

    /**
     * 保存赛事的数据库
     */
    private void saveMatchesToDb() {
        // Deleting before inserting replaces this lottery's rows instead of adding duplicates. The
        // preference key is the id as a string, for example "73", and its value is the save time
        // in milliseconds.
        matchDao.deleteByLotteryId(lotteryId);
        matchDao.insertMatches(matches);
        PreferencesUtil.putString(this, "" + lotteryId, "" + System.currentTimeMillis());
    }

    private void initAdapters() {//初始化下注信息
        topMatchSingle.setText("篮球");
        topMatchMultiple.setText("足球");

        // passAdapter receives playType once, at construction, while both adapters receive the
        // money and count views.
        passAdapter = new BasketBallPassAdapter(this, txtCountMoney, matchSelectCount, playType);
        sfAdapter = new BasketBallSFAdapter(this, txtCountMoney, matchSelectCount);

        pinnedSectionListView.setDivider(null);
        pinnedSectionListView.setGroupIndicator(null);
        // Starts the count at "0" so the parseInt in the confirm click always has digits to read.
        matchSelectCount.setText(String.valueOf(0));
    }

    private void updateTabSelection() {//判断哪个被选中 false关闭  true开启
        // Both tabs are cleared first, so a playType other than 0 or 1 leaves neither selected.
        topMatchMultiple.setSelected(false);
        topMatchSingle.setSelected(false);
        switch (playType) {
            case 0:
                topMatchMultiple.setSelected(true);
                break;
            case 1:
                topMatchSingle.setSelected(true);
                break;
        }
    }

    private void refreshMatchList() {
        rebuildMatchList();
    }

    private void rebuildMatchList() {
        // Selections on the outgoing groups are cleared before the reference is replaced by a
        // fresh grouping of matches.
        MatchUtils.clearSelection(displayMatches);//清空所有场次的选中逻辑
        displayMatches = Match.getBasketBallMatch(matches, playType);
        refreshExpandableList();
    }

    private void initFamousSection() {
        topAdapter = new FamousTopAdapter(this);
        famousAdapter = new FamousAdapter(this);
        LinearLayoutManager lm = new LinearLayoutManager(this);//列表 默认是上下顺序排列
        famousList.setLayoutManager(lm);
        //设置RecyclerView滚动方向
        lm.setOrientation(RecyclerView.VERTICAL);
        famousList.setAdapter(famousAdapter);
        //部分专家绘制
        View header = View.inflate(this, R.layout.layout_famous_main_page_header, null);
        famousTopList = header.findViewById(R.id.famousTopList);

        famousAdapter.addHeaderView(header);
        hitPriorityView = header.findViewById(R.id.hit_priority);
        profitPriorityView = header.findViewById(R.id.profit_priority);
        redPriorityView = header.findViewById(R.id.red_priority);
        tabIndicator1 = header.findViewById(R.id.tabIndicator_1);
        tabIndicator2 = header.findViewById(R.id.tabIndicator_2);
        tabIndicator3 = header.findViewById(R.id.tabIndicator_3);
        hitPriorityView.setOnClickListener(this::selectHitPriority);
        profitPriorityView.setOnClickListener(this::selectProfitPriority);
        redPriorityView.setOnClickListener(this::selectRedPriority);
        ImageView moreFeatured = header.findViewById(R.id.moreFamous);
        moreFeatured.setOnClickListener(this::openAllNews);
        // The recommendation grid shows four items per row.
        GridLayoutManager lmm = new GridLayoutManager(this, 4);//每行4列
        famousTopList.setLayoutManager(lmm);
        famousTopList.setAdapter(topAdapter);

        // Pull to refresh reloads both the recommendations and the current ranking tab.
        swipeRefreshLayout.setOnRefreshListener(this::reloadFamousData);

        refreshFamousTabs();
        loadRecommendations();
    }

    private void selectHitPriority(View v) {
        famousTabIndex = 1;
        refreshFamousTabs();
    }

    private void selectProfitPriority(View v) {
        famousTabIndex = 2;
        refreshFamousTabs();
    }

    private void selectRedPriority(View v) {
        famousTabIndex = 3;
        refreshFamousTabs();
    }

    private void openAllNews(View v) {
        startActivity(new Intent(Lottery_BasketBall.this, FamousAllNews.class));
    }

    /**
     * The current ranking is fetched only when its tab cache is empty. Otherwise loadFamousList
     * shows the cached list again.
     */
    private void reloadFamousData() {
        loadRecommendations();
        loadFamousList();
    }

    private void refreshFamousTabs() {
        // All indicators and tabs are reset, then only the one matching famousTabIndex is shown.
        // Any other index leaves all three hidden.
        tabIndicator1.setVisibility(View.GONE);
        tabIndicator2.setVisibility(View.GONE);
        tabIndicator3.setVisibility(View.GONE);
        hitPriorityView.setSelected(false);
        profitPriorityView.setSelected(false);
        redPriorityView.setSelected(false);
        switch (famousTabIndex) {
            case 1:
                tabIndicator1.setVisibility(View.VISIBLE);
                hitPriorityView.setSelected(true);
                break;
            case 2:
                tabIndicator2.setVisibility(View.VISIBLE);
                profitPriorityView.setSelected(true);
                break;
            case 3:
                tabIndicator3.setVisibility(View.VISIBLE);
                redPriorityView.setSelected(true);
                break;
        }
        // Emptying famousItems is required because handleFamousResponse appends to it. Without
        // this, switching tabs would mix the rankings together.
        famousItems.clear();
        famousAdapter.setData(famousItems);//传入数据
        // The list load runs 50 ms after the tab switch, on the main thread's Handler.
        new Handler().postDelayed(this::afterTabSwitch, 50);
    }

    private void afterTabSwitch() {
        LogUtils.logError("", "");
        loadFamousList();
    }

    /**
     * Background version of saveMatchesToDb. It deletes, inserts and stamps the time, and returns
     * 0 as its result.
     */
    private class SaveData extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return saveData((String[]) objects);
        }

        protected Integer saveData(String... params) {
            matchDao.deleteByLotteryId(lotteryId);
            matchDao.insertMatches(matches);
            PreferencesUtil.putString(Lottery_BasketBall.this, "" + lotteryId, "" + System.currentTimeMillis());
            return 0;
        }
    }

    /**
     * Reads matches from the database in the background. The UI refresh is left to onPostExecute,
     * which runs on the main thread.
     */
    private class GetDataFromDB extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadFromDb((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDbLoaded((String) o);
        }

        protected String loadFromDb(String... params) {
            matches.clear();
            matches = matchDao.getMatchesByLotteryId(lotteryId);
            // Regroups only when rows were found. With no rows, displayMatches keeps its previous
            // contents.
            if (matches.size() > 0) {
                displayMatches.clear();
                displayMatches = Match.getBasketBallMatch(matches, playType);
            }
            return "";
        }

        protected void onDbLoaded(String res) {
            super.onPostExecute(res);
            loadingDialog.dismissLoading();
            refreshExpandableList();
        }
    }

    /**
     * Regroups matches for the current playType in the background, then resets the list adapter on
     * the main thread.
     */
    private class SwitchPlays extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return rebuildMatches((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onSwitchDone((String) o);
        }

        protected String rebuildMatches(String... params) {
            MatchUtils.clearSelection(displayMatches);//清空所有场次的选中逻辑
            displayMatches = Match.getBasketBallMatch(matches, playType);
                    return "";
        }

        protected void onSwitchDone(String res) {
            super.onPostExecute(res);
            refreshExpandableList();
        }
    }

    /**
     * The explain text shows only when the list has at least one group. A non-empty money value
     * other than "0" shows the bottom bar and hides the explain text again; for example "4" shows
     * the bar, while "" or "0" hides it.
     */
    public void updateVisibility() {
        ExpandableListAdapter expandableListAdapter = pinnedSectionListView.getExpandableListAdapter();
        if (expandableListAdapter == null || expandableListAdapter.getGroupCount() == 0){
            txt_matchExplain.setVisibility(View.GONE);
        }else {
            txt_matchExplain.setVisibility(View.VISIBLE);
        }
        if (txtCountMoney.getText().toString().length() == 0 || "0".equals(txtCountMoney.getText().toString())) {
            layout_match_next.setVisibility(View.GONE);
        } else {
            layout_match_next.setVisibility(View.VISIBLE);
            txt_matchExplain.setVisibility(View.GONE);
        }
    }

    /**
     * 设置适配器
     */
    private void refreshExpandableList() {
        // The adapter is set before its data, and the choice follows playType. A value other than
        // 0 or 1 leaves the current adapter as it is.
        switch (playType) {
            case 1:
                pinnedSectionListView.setAdapter(passAdapter);
                passAdapter.setData(displayMatches);
                break;
            case 0:
                pinnedSectionListView.setAdapter(sfAdapter);
                sfAdapter.setData(displayMatches);
                break;
        }
        if (displayMatches.size()>0) {
            // Expands the first group, and also the second when there are at least two. For
            // example, three groups leave group 2 collapsed.
            if(pinnedSectionListView.getCount()>0) {
                pinnedSectionListView.expandGroup(0);
                ExpandableListAdapter expandableListAdapter = pinnedSectionListView.getExpandableListAdapter();
                if (expandableListAdapter !=null && expandableListAdapter.getGroupCount()>1){
                    pinnedSectionListView.expandGroup(1);//默认展开前两个界面
                }
            }
            layout_no_data.setVisibility(View.GONE);
        }else{
            layout_no_data.setVisibility(View.VISIBLE);
        }

        // Runs last so that the visibility reflects the adapter that was just set.
        updateVisibility();
    }

    //呈现所有参与得比赛
    private void queryMatchList(){
        // The query argument is the literal prefix plus the id, for example "lotId:73".
        String lotId = "lotId:" + lotteryId;
        new GqlQueryAsy(this, GqlRequest.getMatchListQuery(lotId), s -> {
            try {
                JSONObject js = JSON.parseObject(s);
                JSONObject data = js.getJSONObject("data");
                //拿到result
                JSONObject result = data.getJSONObject("lottery_get_matchs");
                com.alibaba.fastjson.JSONArray mArray = result.getJSONArray("Result");
                // A null Result leaves matches unchanged, but the list is still refreshed and
                // saved. The new matches are appended, not swapped in.
                if(mArray!= null){
                    List<Match> matchList = JSON.parseArray(mArray.toString(),Match.class);
                    for (int i = 0; i <matchList.size() ; i++) {
                        // Each match is tagged with lotteryId so that the database rows can be
                        // deleted and read back by it.
                        matchList.get(i).setLotteryId(lotteryId);
                    }
                    matches.addAll(matchList);
                }
                refreshAfterFetch();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(Lottery_BasketBall.this, "获取赛事失败");
                // Any exception inside the callback, including one from refreshAfterFetch, shows
                // the error toast and falls back to the stored matches.
                loadMatchesFromDb();
            }
        });
    }

    /**
     * Fetches matches through a non-GraphQL request and reports the outcome as a code. 10000 means
     * success, 10001 means the server returned an error text, 10003 means an exception, and 0
     * means the call returned null.
     */
    private class GetMatch extends AsyncTask {
        String errorMessage = "";

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchMatches((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onFetchResult((Integer) o);
        }

        protected Integer fetchMatches(String... params) {
            try {
                AppCall call = Lottery.getMatches(lotteryId, 0);
                    if (call != null) {
                        if ("".equals(call.Error)) {
                            // Existing matches are cleared only once the call reports an empty
                            // error string, so any failed call leaves them in place.
                            matches.clear();

                            // Result is turned back into JSON text with Gson and then parsed
                            // element by element into Match objects.
                            String matchRes = new Gson().toJson(call.Result);
                            JSONArray m = new JSONArray(matchRes);
                            for (int i = 0; i < m.length(); i++) {
                                Match match = new Gson().fromJson(m.getString(i), Match.class);
                                match.setLotteryId(lotteryId);
                                matches.add(match);
                            }
                            return 10000;
                        }else {
                            errorMessage = call.Error;
                            return 10001;
                        }
                    }
                } catch (Exception e) {
                e.printStackTrace();
                return 10003;
            }
            return 0;
        }

        protected void onFetchResult(Integer res) {
            super.onPostExecute(res);
            loadingDialog.dismissLoading();
            // Every code other than 10000 shows errorMessage, which stays empty for codes 0 and
            // 10003. On success, the save runs on a newly created cached thread pool.
            if (10000 == res) {
            refreshMatchList();
            new SaveData().executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
            } else {
                ToastUtils.show(Lottery_BasketBall.this, errorMessage);
            }
        }
    }

    private void loadRecommendations() {
        // The Observable emits a single item on an IO thread and the handler runs on the main
        // thread. If the request throws, nothing is emitted and the handler is not called.
        Disposable dis = new Observable<AppCall>() {
            @Override
            protected void subscribeActual(Observer<? super AppCall> observer) {
                try {
                    observer.onNext(Unscramble.getRecommendList());//通过onNext() 来发送一条事件。
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(call -> {
                    handleRecommendList(call);
                });
        // Added to the composite so the subscription is collected with the others.
        disposables.add(dis);
    }

    private void handleRecommendList(AppCall call) throws Exception {
        // The refresh spinner is stopped before parsing, so it stops whether or not Result is
        // present.
        swipeRefreshLayout.setRefreshing(false);
        if (call != null && call.Result != null) {
            String isR = new Gson().toJson(call.Result);
            JSONArray m = new JSONArray(isR);
            // The previous recommendations are replaced, not added to, and the top grid is given
            // the new list.
            recommendInfos.clear();
            for (int i = 0; i < m.length(); i++) {
                UnscrambleInfo unscrambleInfo = new Gson().fromJson(m.getString(i), UnscrambleInfo.class);
                recommendInfos.add(unscrambleInfo);
            }
            topAdapter.setData(recommendInfos);
        }
    }

    private void loadFamousList() {
        // A non-empty cache for the current tab is shown at once and the loading dialog is hidden
        // without a request.
        if(famousTabIndex == 1 && hitFamousCache.size() > 0) {
            famousAdapter.setData(hitFamousCache);
            this.loadingDialog.hideLoading();
            return;
        }
        else if(famousTabIndex == 2 && profitFamousCache.size() > 0) {
            famousAdapter.setData(profitFamousCache);
            this.loadingDialog.hideLoading();
            return;
        }
        else if(famousTabIndex == 3 && redFamousCache.size() > 0) {
            famousAdapter.setData(redFamousCache);
            this.loadingDialog.hideLoading();
            return;
        }
        Disposable dis = new Observable<AppCall>() {
            @Override
            protected void subscribeActual(Observer<? super AppCall> observer) {
                try {
                    // Requests the ranking for the current tab index, with page 1 and 0L as the
                    // other arguments.
                    observer.onNext(Unscramble.getFamousList(1, 0L, famousTabIndex));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(call -> {
                    handleFamousResponse(call);
                });
        disposables.add(dis);
    }

    /**
     * Hides the loading dialog first, so it closes even when the call is null.
     */
    private void handleFamousResponse(AppCall call) throws Exception {
        loadingDialog.hideLoading();
        if (call == null) {
            return;
        }
        try {
            // An error text is shown as a toast, but a Result that comes with it is still parsed.
            if (call.Error != null && call.Error.length() > 0) {
                ToastUtils.show(Lottery_BasketBall.this, call.Error);
            }
            if (call.Result != null) {
                String isR = new Gson().toJson(call.Result);
                JSONArray m = new JSONArray(isR);
                for (int i = 0; i < m.length(); i++) {
                    UrscrambleFamous unscrambleInfo = new Gson().fromJson(m.getString(i), UrscrambleFamous.class);
                    // Items are appended to famousItems, which refreshFamousTabs empties on each
                    // tab switch.
                    famousItems.add(unscrambleInfo);
                }
                // The parsed list is copied into the cache chosen by famousTabIndex at the time
                // the response arrives.
                if(famousTabIndex == 1) {
                    hitFamousCache.clear();
                    hitFamousCache.addAll(famousItems);
                }
                else if(famousTabIndex == 2) {
                    profitFamousCache.clear();
                    profitFamousCache.addAll(famousItems);
                }
                else if(famousTabIndex == 3) {
                    redFamousCache.clear();
                    redFamousCache.addAll(famousItems);
                }
                famousAdapter.setData(famousItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the database read on the main thread, in the GraphQL failure path.
     */
    private void loadMatchesFromDb() {
        matches.clear();
        matches = matchDao.getMatchesByLotteryId(lotteryId);
        // If the database holds no rows, displayMatches keeps its old groups, so the list shows
        // whatever was built before.
        if (matches.size() > 0) {
            displayMatches.clear();
            displayMatches = Match.getBasketBallMatch(matches,playType);
        }
        // Drops the loading dialog shown in onCreate, then rebuilds the list and the visibility
        // state.
        loadingDialog.dismissLoading();
        refreshExpandableList();
    }
}
