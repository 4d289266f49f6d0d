/*
 * Shows the matches of lottery 45 in an expandable list where the user picks a play type, filters
 * matches, clears picks and goes on to the betting list screen. onCreate compares a stored
 * timestamp, kept under the lottery id as key, against a 120 limit. If it has run out, matches
 * come from a GraphQL query; otherwise they come from MatchDao. Fetched matches are copied into
 * dbMatches, grouped into the static matchParents by Match.getBJMatch, and bound to an adapter
 * chosen by playWay. Every rebuild of the list clears all picks and sets the count and money texts
 * back to zero.
 */
package britenex.ydniu.lottery;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.MainActivity;
import britenex.ydniu.R;
import britenex.ydniu.adapter.Bj_otherListAdapter;
import britenex.ydniu.adapter.Bj_spfAdapter;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.DialogUtils;
import britenex.ydniu.common.DismountTicket_Zq;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.LotteryUtils;
import britenex.ydniu.common.MatchUtils;
import britenex.ydniu.common.PopUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.TextViewUtil;
import britenex.ydniu.common.TimeUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.LotStr;
import britenex.ydniu.db.dao.MatchDao;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.entity.Match;
import britenex.ydniu.entity.MatchFilter;
import britenex.ydniu.entity.MatchParent;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.html.LocalHtml;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.Lottery;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.lottery.lotteryList.BjList;
import britenex.ydniu.matchData.LotteryDetail;
import britenex.ydniu.news.ExpertsRecommendActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class Lottery_Bj extends BaseActivity {
    @BindView(R.id.list_match)
    ExpandableListView listMatch;
    private MatchDao matchDao;
    @BindView(R.id.match_layout_next)
    LinearLayout layout_match_next;
    @BindView(R.id.txt_CountMoney)
    TextView txtCountMoney;
    @BindView(R.id.top_cp_lottery_name)
    TextView topKindsTitle;
    @BindView(R.id.ll_top_function)
    LinearLayout topLayout;
    @BindView(R.id.ll_no_data)
    View ll_no_data;
    @BindView(R.id.matchCount)
    TextView mainTxtFs;

    /**
     * Set to 45 in onCreate and used as the database key, the preference key for the fetch
     * timestamp, and the query argument.
     */
    private static int lotteryId;
    /**
     * Index into playNames that picks the adapter and the maximum match count. Because it is
     * static and onCreate never resets it, a new instance starts with the last play chosen.
     */
    private static int playWay;
    @BindView(R.id.match_text_plain)
    TextView txt_matchExplain;
    /** 从网络获取到的比赛 */
    private List<Match> fetchedMatches = new ArrayList<Match>();
    public int selectedCount = 0;
    /** 从服务器获取的数据后缓存进数据库 */
    private List<Match> dbMatches = new ArrayList<Match>();
    /**
     * Working copy for the filter dialog, so dbMatches keeps the full set and each new filter
     * starts from every match.
     */
    private List<Match> filteredMatches = new ArrayList<Match>();
    /**
     * Groups built by Match.getBJMatch and handed to the adapters. Code here mostly replaces it
     * rather than changing it in place.
     */
    public static List<MatchParent> matchParents = new ArrayList<>();
    public static final String LOG_TAG = "Lottery_Bj";
    @BindView(R.id.layout_data)
    LinearLayout layout_data;
    /**
     * Indexed by playWay in showPlayTitle and in the confirm step, so playWay must stay below its
     * length.
     */
    String[] playNames;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bjdc);
        ButterKnife.bind(this);
        matchDao = new MatchDao(this);
        lotteryId = 45;
        // Must be loaded before showPlayTitle, which reads playNames[playWay].
        playNames= getResources().getStringArray(R.array.arr_bj_plays);
        txt_matchExplain.setText(getString(R.string.match_text_explain_bj));
        showPlayTitle();
        resetViews();

        loadingDialog.showLoading();

        // The key is the id as a string, e.g. "45". saveMatchesToDb writes
        // System.currentTimeMillis() under the same key after each save, which restarts the 120
        // window.
        boolean isOutTime = TimeUtils.isTimeout(PreferencesUtil.getString(this, lotteryId + ""), 120);
        LogUtils.logDebug(LOG_TAG, "isOutTime");
        if (isOutTime) {
            // 超过时间了，重新获取
            loadingDialog.showLoading();
            // On this path the loading dialog is dismissed by showMatches after a good parse, or
            // by the catch in parseGqlResponse.
            fetchMatchesRemote();
        } else {
            // 从数据库读取
            loadMatchesFromDb();
        }
    }


    /**
     * Zeroes the shared DismountTicket_Zq.count and the two counter texts, so a fresh screen
     * starts with no picks.
     */
    private void resetViews() {
        DismountTicket_Zq.count = 0;
        listMatch.setDivider(null);
        listMatch.setGroupIndicator(null);
        mainTxtFs.setText(String.valueOf(0));
        txtCountMoney.setText(String.valueOf(0));
    }


    @OnClick({
        R.id.top_cp_lottery_name,
        R.id.top_ll_back,
        R.id.top_match_filter,
        R.id.ll_top_function,
        R.id.match_clear_team,
        R.id.txt_mainConfirm,
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_function:
                // Both the detail and the data entries open LotteryDetail with the same lottery
                // id.
                PopUtils.showFunctionMenu(this, topLayout, lotteryId, new PopUtils.ListClick2() {
                    @Override
                    public void onLoginClick() {
                        if (!UserInfo.isLogin())
                            UMengOneLogin.getInstance().login(Lottery_Bj.this, null);
                    }
                    @Override
                    public void onShareClick() { }

                    @Override
                    public void onMatchDetailClick() {
                        Intent intent_detail = new Intent(Lottery_Bj.this, LotteryDetail.class);
                        intent_detail.putExtra("id",lotteryId);
                        startActivity(intent_detail);
                    }

                    @Override
                    public void onMatchDataClick() {
                        Intent intent_detail = new Intent(Lottery_Bj.this, LotteryDetail.class);
                        intent_detail.putExtra("id",lotteryId);
                        startActivity(intent_detail);
                    }

                    @Override
                    public void onRuleClick() {
                        Intent intent = new Intent(Lottery_Bj.this, LocalHtml.class);
                        intent.putExtra(LotStr.HTML_TITLE, "玩法介绍");
                        intent.putExtra(LotStr.HTML_URL, LotteryUtils.getPlayIntroUrl(lotteryId));
                        startActivity(intent);
                    }

                    @Override
                    public void onExpertClick() {
                        Intent intent2 = new Intent(Lottery_Bj.this, ExpertsRecommendActivity.class);
                        intent2.putExtra("lotteryId", lotteryId);
                        startActivity(intent2);
                    }
                 @Override
                    public void onHomeClick() {
                     Intent intent = new Intent(Lottery_Bj.this, MainActivity.class);
                     intent.putExtra("position", 3);
                     intent.putExtra("data", 3);
                     startActivity(intent);
                    }

                });
                break;


            case R.id.top_cp_lottery_name:
                // Passes the current playWay so the selector can show it. On a pick the title
                // changes and the list is rebuilt with the matching adapter, which drops all
                // earlier picks.
                PopUtils.showPlaySelector(this, topLayout, 45, playWay, new PopUtils.SetPlays() {
                    @Override
                    public void setSelection(int position, String playName) {
                        playWay = position;
                        showPlayTitle();
                        refreshMatchList();
                    }

                });
                break;
            case R.id.match_clear_team:
                DismountTicket_Zq.count = 0;
                MatchUtils.clearSelected(matchParents);
                refreshMatchList();
                mainTxtFs.setText(String.valueOf(0));
                txtCountMoney.setText(String.valueOf(0));
                break;
            case R.id.top_ll_back:
                finish();
                break;
            case R.id.top_match_filter:
                // The dialog gets the full dbMatches, so its choices come from every cached match,
                // not only from the ones shown now.
                DialogUtils.showMatchFilter(this, dbMatches, new DialogUtils.DialogMessageClick() {
                    @Override
                    public void onCancel(String result) {

                    }

                    @Override
                    public void onConfirm(String result) {
                        // Copies the full set first, then filters it by the dialog's result
                        // string, so filters replace each other rather than stacking.
                        filteredMatches.clear();
                        filteredMatches.addAll(dbMatches);
                        MatchUtils.filter(filteredMatches, result, Lottery_Bj.this);
                        matchParents.clear();
                        matchParents = Match.getBJMatch(filteredMatches);
                        refreshMatchList();
                    }
                });
                break;
            case R.id.txt_mainConfirm:
                // The money text is parsed as an int, so it must hold only digits. Amounts above
                // 20000 stop here with a toast.
                if (Integer.parseInt(txtCountMoney.getText().toString()) > 20000) {
                    Toast.makeText(getApplicationContext(), "投注金额不能超过20000元", Toast.LENGTH_SHORT).show();
                } else {
                        Bundle bundle = new Bundle(); //创建Bundle对象
                        bundle.putInt("playWay",playWay);
                        // The most matches allowed per play: playWay 0 gives 15, 3 gives 3, and
                        // any other index gives 6.
                        int maxNumber;   //最大选择场数
                        if(playWay==0){
                            maxNumber=15;
                        }else if(playWay==3){
                            maxNumber=3;
                        }else {
                            maxNumber=6;
                        }

                        bundle.putInt("IssueID",0);
                        bundle.putInt("maxNumber",maxNumber);
                        // Count and money are passed as the texts shown on screen, not as numbers.
                        bundle.putString("GamesNumber",mainTxtFs.getText().toString());
                        bundle.putString("Money",txtCountMoney.getText().toString());
                        bundle.putString("playName",playNames[playWay]);
                        Intent intent = new Intent(this, BjList.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DismountTicket_Zq.count = 0;
        MatchUtils.clearSelected(matchParents);
        refreshMatchList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateVisibility();
    }
    /**
     * 有竞彩比赛的时候显示SP值提示
     */
    public void updateVisibility() {
        ExpandableListAdapter mAdapter = listMatch.getExpandableListAdapter();
        if (mAdapter == null || listMatch.getExpandableListAdapter().getGroupCount() == 0) {
            txt_matchExplain.setVisibility(View.GONE);
        } else {
            TextViewUtil.setText(txt_matchExplain, "SP值仅供参考，最终以开奖SP值为准");
            txt_matchExplain.setVisibility(View.VISIBLE);
        }

        if (mainTxtFs.length() == 0 || "0".equals(mainTxtFs.getText().toString())) {
            layout_match_next.setVisibility(View.GONE);
        } else {
            layout_match_next.setVisibility(View.VISIBLE);
            txt_matchExplain.setVisibility(View.GONE);
        }
    }
    /**
     * Builds a new adapter on each call from the current matchParents: Bj_spfAdapter for play 0,
     * Bj_otherListAdapter for the others. It then clears all picks, zeroes both counters and
     * updates visibility. matchParents must not be null here.
     */
    private void refreshMatchList() {
        if (matchParents.size() >= 0) {
            listMatch.setVisibility(View.VISIBLE);
            if (playWay == 0) {
                // 胜平负
                Bj_spfAdapter adapter = new Bj_spfAdapter(this, txtCountMoney, mainTxtFs);
                listMatch.setGroupIndicator(null);
                listMatch.setAdapter(adapter);
                adapter.setData(matchParents);
                // Only the first group opens by default, and only when the list has items, so
                // expandGroup(0) is never called on an empty list.
                if (listMatch.getCount() > 0) {
                    listMatch.expandGroup(0);
                }
            } else {
                Bj_otherListAdapter adapter = new Bj_otherListAdapter(this, playWay, mainTxtFs);
                listMatch.setGroupIndicator(null);
                listMatch.setAdapter(adapter);
                adapter.setData(matchParents);
                if (listMatch.getCount() > 0) {
                    listMatch.expandGroup(0);
                }
            }
        }
        // Runs after setData, so any picks kept in the groups are wiped each time the list is
        // rebuilt.
        MatchUtils.clearSelected(matchParents);
        mainTxtFs.setText(String.valueOf(0));
        txtCountMoney.setText(String.valueOf(0));
        updateVisibility();
    }
    private void showPlayTitle() {
        topKindsTitle.setText(playNames[playWay]);
    }
    /**
     * Copies into the existing dbMatches and shows them at once, on the calling thread.
     */
    private void setDbMatches(List<Match> matchs) {
        dbMatches.clear();
        dbMatches.addAll(matchs);
        showMatches();
    }
    /**
     * Runs the query on the calling thread. Each match's filter data is rebuilt with Gson from the
     * JSON string stored with it.
     */
    private void loadMatchesFromDb() {
        dbMatches.clear();
        // clear() empties only the old list object; dbMatches then points at the list the DAO
        // returns.
        dbMatches = matchDao.queryMatches(lotteryId);
        /** 设置比赛过滤条件 */
        for (Match match : dbMatches) {
            match.setMatchsFilter(new Gson().fromJson(match.getMatchFilterStr(), MatchFilter.class));
        }
        showMatches();
    }

    /**
     * Groups dbMatches, rebuilds the list, dismisses loading, then shows the empty view when there
     * are no groups.
     */
    private void showMatches() {
        /**  生成折叠列表 */
        try {
            // If grouping throws, matchParents keeps its earlier value, and refreshMatchList works
            // on that.
            matchParents = Match.getBJMatch(dbMatches);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        refreshMatchList();
        loadingDialog.dismissLoading();

        if (matchParents != null && matchParents.size() > 0) {
            ll_no_data.setVisibility(View.GONE);
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Called after a good GraphQL parse: shows the matches first, then saves them, both on the UI
     * thread.
     */
    private void onFetchedMatchesReady() {
        setDbMatches(fetchedMatches);
        saveMatchesToDb();

        /** 判断是有否有比赛数 */
        if (fetchedMatches != null && fetchedMatches.size() > 0) {
            ll_no_data.setVisibility(View.GONE);
        } else {
            ll_no_data.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Deleting before inserting leaves only the newest set for this lottery in the table. The
     * timestamp is written after the insert, so an empty fetch also restarts the window.
     */
    private void saveMatchesToDb() {
        matchDao.deleteMatches(lotteryId);
        matchDao.insertMatches(fetchedMatches);
        PreferencesUtil.putString(this, "" + lotteryId, "" + System.currentTimeMillis());
    }

    /**
     * Does the same work as saveMatchesToDb, but on a background thread. GetMatch uses it after a
     * good fetch.
     */
    private class SaveData extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            matchDao.deleteMatches(lotteryId);
            matchDao.insertMatches(fetchedMatches);
            PreferencesUtil.putString(Lottery_Bj.this, lotteryId + "", System.currentTimeMillis() + "");
            return 0;
        }
    }
    /**
     * Loads and prepares the matches off the UI thread, then starts GetBallMatch from
     * onPostExecute to build the groups.
     */
    private class GetMatchFromDb extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            dbMatches.clear();
            dbMatches = matchDao.queryMatches(lotteryId);
            /** 设置比赛过滤条件 */
            for (Match match : dbMatches) {
                match.setMatchsFilter(new Gson().fromJson(match.getMatchFilterStr(), MatchFilter.class));
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            /** 生成折叠列表 */
            GetBallMatch getBallMatch = new GetBallMatch();
            getBallMatch.executeOnExecutor(Executors.newCachedThreadPool(), "");
        }
    }
    /**
     * Result codes: 10000 means the matches were parsed, 10001 means the server sent an error or
     * UsePool was set, 10003 means an exception, and 0 means a null response. Only 10000 shows and
     * saves the matches. Every other code toasts ErrorMessage, which stays "" for 0 and 10003.
     */
    private class GetMatch extends AsyncTask<String, Integer, Integer> {
        String ErrorMessage = "";

        @Override
        protected Integer doInBackground(String... params) {
            Integer resultCode = 0;
            try {
                AppCall appCall = Lottery.getMatches(lotteryId, 0);
                if (appCall != null) {
                    // A non-empty Error or a true UsePool ends the task before fetchedMatches is
                    // cleared, so the earlier matches stay.
                    if (!"".equals(appCall.Error) || appCall.UsePool) {
                        ErrorMessage = appCall.Error;
                        return 10001;
                    }
                    fetchedMatches.clear();
                    // Result is turned back into JSON text so that each element can be parsed into
                    // a Match with its lottery id set.
                    String result = (new Gson()).toJson(appCall.Result);
                    org.json.JSONArray matchs = new org.json.JSONArray(result);
                    for (int k = 0; k < matchs.length(); k++) {
                        Match match = (new Gson()).fromJson(matchs.getString(k), Match.class);
                        match.setLotteryId(lotteryId);
                        fetchedMatches.add(match);
                    }
                    resultCode = 10000;
                } else {
                    resultCode = 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                resultCode = 10003;
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            loadingDialog.dismissLoading();

            if (10000 == result) {
                setDbMatches(fetchedMatches);
                SaveData saveData = new SaveData();
                saveData.executeOnExecutor(Executors.newCachedThreadPool());
            } else {
                ToastUtils.show(Lottery_Bj.this, ErrorMessage);
            }

            // Uses fetchedMatches rather than the groups, so after a failed call the empty view
            // follows whatever the last good fetch left.
            if (fetchedMatches != null && fetchedMatches.size() > 0) {
                ll_no_data.setVisibility(View.GONE);
            } else {
                ll_no_data.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Builds the groups from dbMatches off the UI thread. The list is rebuilt and loading
     * dismissed only in onPostExecute.
     */
    private class GetBallMatch extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            try {
                matchParents = Match.getBJMatch(dbMatches);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            refreshMatchList();
            loadingDialog.dismissLoading();

            /** 判断是有否有比赛数 */
            if (matchParents != null && matchParents.size() > 0) {
                ll_no_data.setVisibility(View.GONE);
            } else {
                ll_no_data.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * The query argument takes the form "lotId:45". The response string goes to parseGqlResponse.
     */
    private void fetchMatchesRemote() {
        String lotteryIdWithName = "lotId:" + lotteryId;
        new GqlQueryAsy(this, GqlRequest.getMatchesQuery(lotteryIdWithName), response -> parseGqlResponse(response));
    }


    /**
     * Reads the path data.lottery_get_matchs.Result. Parsed matches, each tagged with lotteryId,
     * are added to fetchedMatches, which this path does not clear first.
     */
    private void parseGqlResponse(String content) {
        try {
            JSONArray Result = JSON.parseObject(content)
                    .getJSONObject("data")
                    .getJSONObject("lottery_get_matchs")
                    .getJSONArray("Result");
            // A null Result still reaches onFetchedMatchesReady with no new matches. On a fresh
            // instance that shows the empty view, deletes the cached rows and writes a new
            // timestamp.
            if (Result != null) {
                List<Match> mainMatchs = JSON.parseArray(Result.toString(), Match.class);
                for (int i = 0; i < mainMatchs.size(); i++) {
                    mainMatchs.get(i).setLotteryId(lotteryId);
                }
                fetchedMatches.addAll(mainMatchs);
            }
            onFetchedMatchesReady();
        } catch (Exception ex) {
            ex.printStackTrace();
            loadingDialog.dismissLoading();
            ll_no_data.setVisibility(View.VISIBLE);
        }
    }
}
