/*
 * Shows the 14-match pool for lottery 74, lets the user pick results, and hands the selection on
 * to Rx14CList. onCreate first shows any matches cached in MatchDao for the last known issue, then
 * GetCurrIssue fetches the current issue in the background. On success, queryMatches requests that
 * issue's matches; parseMatches replaces the list, and refreshContent sorts, binds and re-saves
 * it. The match list and the current issue are static, so they outlive this activity instance and
 * are shared by every instance in the process.
 */
package britenex.ydniu.lottery;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.MainActivity;
import britenex.ydniu.R;
import britenex.ydniu.SoftApplication;
import britenex.ydniu.adapter.MatchAdapter;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.LotteryUtils;
import britenex.ydniu.common.MatchUtils;
import britenex.ydniu.common.PopUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.LotStr;
import britenex.ydniu.db.dao.MatchDao;
import britenex.ydniu.entity.CurrIssue;
import britenex.ydniu.entity.Match;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.html.LocalHtml;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.Https;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.lottery.lotteryList.Rx14CList;
import britenex.ydniu.matchData.LotterySfDetail;
import britenex.ydniu.news.ExpertsRecommendActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;

public class Lottery_14C extends BaseActivity {
    @BindView(R.id.matchCount)
    TextView textNumber;
    @BindView(R.id.main_txt_games)
    TextView mainTxtFs;
    @BindView(R.id.recycle_zc)
    RecyclerView recyclerView;
    @BindView(R.id.match_text_plain1)
    TextView textPlain1;
    @BindView(R.id.match_layout_next1)
    LinearLayout layoutNext1;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.ll_top_function)
    LinearLayout topLayout;//功能浮窗
    @BindView(R.id.rx9c_main_Txt_Timer)
    TextView rx9cMainTxtTimer;
    private int lotteryId;
    /**
     * Static and public; onCreate may replace this reference with a list loaded from the database,
     * so code holding an older reference can end up with a different list.
     */
    public static List<Match> matches = new ArrayList<>();
    /**
     * Kept across activity instances so the next onCreate can show the cached matches for this
     * issue before the network answers; it is null until the first successful fetch.
     */
    private static CurrIssue currentIssue;
    private MatchAdapter matchAdapter;
    public static int pendingCount = 0;
    private MatchDao matchDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zc);
        ButterKnife.bind(this);
        textPlain1.setText(getString(R.string.match_text_explain14));

        matchDao = new MatchDao(this);
        // The same id is passed literally to PopUtils and to the intents below, so changing it
        // here alone leaves those calls on the old lottery.
        lotteryId = 74;
        textTitle.setText(getString(R.string.lottery_14c));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the selected-count and match-count text views; the confirm button
        // and updateVisibility later read the count back from mainTxtFs.
        matchAdapter = new MatchAdapter(this, mainTxtFs, textNumber, 14, lotteryId);
        recyclerView.setAdapter(matchAdapter);
        loadingDialog.show();
        // An Id of 0 is treated as no issue yet, so the cache lookup is skipped.
        if (currentIssue != null && currentIssue.Id != 0) {
            // This clears the old list object before the field is pointed at the DAO's list.
            matches.clear();
            matches = matchDao.queryByIssueId(currentIssue.Id);
            matchAdapter.setData(matches);
        }
        GetCurrIssue data = new GetCurrIssue();
        // Each call creates a new cached thread pool just for this task instead of using
        // AsyncTask's default serial executor.
        data.executeOnExecutor(Executors.newCachedThreadPool(), "");
    }

    /**
     * Fetches the current issue in the background. The result codes are 10000 when an issue was
     * parsed, 10001 when the response has no Issues array and an error message is set, and 0 on
     * any exception. onPostExecute treats every code other than 10000 as a failure.
     */
    class GetCurrIssue extends AsyncTask<String, Void, Integer> {
        public final String tag = GetCurrIssue.class.getSimpleName();
        String errorMessage = "";

        @Override
        protected Integer doInBackground(String... params) {

            try {
                String queryStr = GqlRequest.getIssueQuery(lotteryId, 1);
                LogUtils.logDebug(tag, "queryStr:" + queryStr);
                String result = Https.post(SoftApplication.getInstance(), queryStr, false);
                LogUtils.logDebug(tag, "result:" + result);
                // Any missing level in the data.Issues path, or an unparsable body, throws and
                // ends at return 0.
                JSONArray issues = JSON.parseObject(result).getJSONObject("data").getJSONArray("Issues");
                if (issues != null) {
                    // Only the first issue is used. An empty array makes get(0) throw, so that
                    // case also returns 0 and shows the noIssue toast.
                    currentIssue = new Gson().fromJson(issues.get(0).toString(), CurrIssue.class);
                    return 10000;
                } else {
                    errorMessage = "请求错误";
                    return 10001;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (10000 == result) {
                String text = getString(R.string.lottery_14c) + currentIssue.Name + "期";
                textTitle.setText(text);
                rx9cMainTxtTimer.setText(formatEndTime(currentIssue.EndTime));
                // The loading dialog stays open here; refreshContent, or the catch in
                // parseMatches, dismisses it after the match query returns.
                queryMatches();
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A code of 0 leaves errorMessage empty, which selects the generic noIssue text.
                if (TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.show(Lottery_14C.this, getString(R.string.noIssue));
                } else {
                    ToastUtils.show(Lottery_14C.this, errorMessage);
                }
            }
        }
    }


    private String formatEndTime(String endTime) {
        // keep only the date and the minutes
        if (endTime != null && endTime.length() > 16) {
            return "" + endTime.substring(0, 16);
        }
        return "" + endTime;
    }


    @OnClick({R.id.ll_top_function, R.id.top_ll_back, R.id.main_txt_mainConfirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_ll_back:
                finish();
                break;
            case R.id.ll_top_function:
                PopUtils.showFunctionPopup(this, topLayout, 74, new PopUtils.ListClick2() {

                    @Override
                    public void onLoginClick() {
                        if (!UserInfo.isLogin()) {
                            UMengOneLogin.getInstance().login(Lottery_14C.this, null);
                        }
                    }

                    @Override
                    public void onMatchDetailClick() {

                        Intent intentZg = new Intent(Lottery_14C.this, LotterySfDetail.class);
                        intentZg.putExtra("id", 74);
                        startActivity(intentZg);
                    }

                    @Override
                    public void onShareClick() {
                    }

                    @Override
                    public void onExpertClick() {
                        Intent ExpertReTent = new Intent(Lottery_14C.this, ExpertsRecommendActivity.class);
                        ExpertReTent.putExtra("lotteryId", 74);
                        startActivity(ExpertReTent);
                    }

                    @Override
                    public void onHomeClick() {
                        Intent intentBdHome = new Intent(Lottery_14C.this, MainActivity.class);
                        intentBdHome.putExtra("position", 3);
                        intentBdHome.putExtra("data", 3);
                        startActivity(intentBdHome);

                    }

                    @Override
                    public void onRuleClick() {
                        Intent intentData = new Intent(Lottery_14C.this, LocalHtml.class);
                        intentData.putExtra(LotStr.TITLE, "玩法介绍");
                        intentData.putExtra(LotStr.URL, LotteryUtils.getRuleUrl(74));
                        startActivity(intentData);
                    }

                    @Override
                    public void onMatchDataClick() {
                        Intent intentZg = new Intent(Lottery_14C.this, LotterySfDetail.class);
                        intentZg.putExtra("id", 74);
                        startActivity(intentZg);
                    }
                });
                break;
            case R.id.main_txt_mainConfirm:
                // The count is parsed from the text view. Non-numeric text would throw
                // NumberFormatException here.
                int matchNumber = Integer.parseInt(mainTxtFs.getText().toString());
                // Only counts below 14 are refused; 14 or more moves on to the list screen.
                if (matchNumber < 14) {
                    ToastUtils.show(this, "至少选择14场比赛! ");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("issueName", currentIssue.Name);
                    bundle.putString("number", textNumber.getText().toString());

                    // When no issue is loaded, schemeID falls back to 0.
                    if (currentIssue != null) {
                        bundle.putInt("schemeID", currentIssue.Id);
                    } else {
                        bundle.putInt("schemeID", 0);
                    }
                    Intent intent = new Intent(this, Rx14CList.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        // The flag defaults to 1 only when the intent has no extras. If extras exist without a
        // flag key, getInt returns 0 and the selection is kept.
        int flag = 1;
        if (getIntent().getExtras() != null) {
            flag = getIntent().getExtras().getInt("flag", 0);
        }

        if (flag == 1) {//清空选球
            MatchUtils.clearSelection(matches);
            // The counter is reset by hand to match the cleared selection, so updateVisibility and
            // the confirm check see 0.
            mainTxtFs.setText("0");
            matchAdapter.setData(matches);
        }
    }

    private void queryMatches() {
        int issueId = currentIssue.Id;

        // This builds the argument string that GqlRequest.getMatchQuery wraps, keyed by lottery
        // and issue id.
        String queryStr = "lotId:" + lotteryId + ",issueId:" + issueId;
        // The callback sends the raw response body to parseMatches.
        GqlQueryAsy data = new GqlQueryAsy(Lottery_14C.this, GqlRequest.getMatchQuery(queryStr), (result) -> {
            parseMatches(result);
        });
    }

    private void parseMatches(String result) {
        try {
            // The matches are read from data.lottery_get_matchs.Result. A missing level throws,
            // and the catch only dismisses the dialog, so the cached list stays on screen.
            JSONArray tempMatches = JSON.parseObject(result).getJSONObject("data").getJSONObject("lottery_get_matchs").getJSONArray("Result");
            // When Result is null, the list is left unchanged but is still sorted, shown and saved
            // again.
            if (tempMatches != null) {
                String data = tempMatches.toString();
                List<Match> temp = JSON.parseArray(data, Match.class);
                // The server's matches replace the cached ones shown while loading.
                matches.clear();
                matches.addAll(temp);
            }
            // This runs inside the try, so a bad match number thrown by sortMatches is also caught
            // below.
            refreshContent();
        } catch (Exception exp) {
            exp.printStackTrace();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Sorting must come before setData and saveMatches so that the adapter and the database get
     * the same order.
     */
    private void refreshContent() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        sortMatches();
        matchAdapter.setData(matches);
        updateVisibility();
        saveMatches();
    }

    private void saveMatches() {
        // The delete comes first so that saving the same issue again replaces its rows rather than
        // adding copies. It runs on the thread that calls refreshContent.
        matchDao.deleteByIssueId(currentIssue.Id);
        matchDao.insertAll(matches);
    }

    /**
     * Performs the same delete-then-insert as saveMatches, but inside doInBackground.
     */
    class Save2Db extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            matchDao.deleteByIssueId(currentIssue.Id);
            matchDao.insertAll(matches);
            return 0;
        }
    }

    public void sortMatches() {
        Collections.sort(matches, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareMatches((Match) lhs, (Match) rhs);

            }

            // Compares the match numbers as integers, so "2" sorts before "10", which a plain
            // string comparison would reverse. Equal numbers return 0, and non-numeric values
            // throw NumberFormatException.
            public int compareMatches(Match lhs, Match rhs) {
                int sort = 0;
                int lhsNumber = Integer.parseInt(lhs.getMatchNumber());
                int rhsNumber = Integer.parseInt(rhs.getMatchNumber());
                if (lhsNumber < rhsNumber) {
                    sort = -1;
                } else if (lhsNumber > rhsNumber) {
                    sort = 1;
                }
                return sort;
            }
        });
    }


    public void updateVisibility() {
        // The explanation text is hidden when there are no matches.
        if (matchAdapter != null && matchAdapter.getItemCount() == 0) {
            textPlain1.setVisibility(View.GONE);
        } else {
            textPlain1.setVisibility(View.VISIBLE);
        }

        // Exactly 14 selections show the next-step layout and hide the explanation, overriding the
        // first branch. Counts above 14 fall back to hiding the layout.
        if ("14".equals(mainTxtFs.getText().toString())) {
            layoutNext1.setVisibility(View.VISIBLE);
            textPlain1.setVisibility(View.GONE);
        } else {
            layoutNext1.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This re-evaluates the layouts against the current counter text each time the screen
        // returns to the foreground.
        updateVisibility();
        if (matchAdapter != null) {
            // This rebinds the static list, which onNewIntent or a background save may have
            // changed while the screen was away.
            matchAdapter.setData(matches);
        }
    }
}
