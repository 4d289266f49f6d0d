/*
 * Runs a screen for picking numbers 01 to 80, either as plain picks or as dan balls plus other
 * picks. It turns the selection into a combination count, a price of 2 per combination, a cart
 * entry, an order screen or a posted bet. Ball taps pass through K8Handler, which tells single
 * taps from double taps before selectBall changes the shared balls list and refreshSummary
 * recounts. The play index (0 to 9) and the play type (0 plain, 1 dan) are shared state that every
 * counting call reads, and each change to them resets all balls. The current issue, last results,
 * miss stats and history load asynchronously into their views, while the cart is the static list
 * in Kl8OrderList.
 */
package britenex.ydniu.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.adapter.K8OpenNumAdapter;
import britenex.ydniu.adapter.K8OpenNumberHistoryAdapter;
import britenex.ydniu.adapter.LotteryK8Adapter;
import britenex.ydniu.async.GetCurrIssueAsync;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.CheckTime;
import britenex.ydniu.common.HtmlStr;
import britenex.ydniu.common.K8SelectNumUtils;
import britenex.ydniu.common.LotteryUtils;
import britenex.ydniu.common.PopUtils;
import britenex.ydniu.common.PreferencesUtil;
import britenex.ydniu.common.RandomNumber;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.ServerUrl;
import britenex.ydniu.entity.AppCall;
import britenex.ydniu.entity.CurrIssue;
import britenex.ydniu.entity.K8Ball;
import britenex.ydniu.entity.K8OrderDetail;
import britenex.ydniu.entity.OpenedNumber;
import britenex.ydniu.html.H5NoTitleHtml;
import britenex.ydniu.html.LocalHtml;
import britenex.ydniu.http.GqlRequest;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.http.Lottery;
import britenex.ydniu.http.Mutation;
import britenex.ydniu.interf.OnRequestResultListener;
import britenex.ydniu.lottery.lotteryList.Kl8OrderList;
import britenex.ydniu.widget.SlidingLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LotteryKl8Activity extends BaseActivity {
    private RecyclerView historyRecycler;
    private TextView openHistoryText;
    private RecyclerView ballRecycler;
    private TextView playNameText;
    private TextView currIssueText;
    private TextView playExplainText;
    private TextView countMoneyText;
    private TextView lastIssueText;
    private K8OpenNumberHistoryAdapter historyAdapter;
    private TextView oneTipText;
    private FrameLayout cartLayout;
    private TextView cartCountText;
    private RecyclerView openNumRecycler;
    private LinearLayout ruleLayout;
    private LinearLayout backLayout;
    private LinearLayout choiceLayout;
    private TextView nextText;
    private TextView randomOneText;
    private SlidingLayout slidingLayout;
    private TextView missText;
    private LinearLayout resultLayout;
    private TextView chartText;
    private TextView clearText;
    private TextView clearSecondaryText;
    private TextView allBallText;
    private TextView randomMoreText;
    private LinearLayout randomCountLayout;
    private TextView randomCountText;
    private TextView singlePlayText;
    private TextView danPlayText;
    private TextView winMoneyText;
    private LinearLayout singleToolLayout;
    private LinearLayout danToolLayout;
    private TextView randomPickText;
    private TextView danToolExpText;
    private TextView allTuoMoneyText;
    private ScrollView scrollView;
    private ImageView randomPickIcon;
    private LotteryK8Adapter ballAdapter;
    /**
     * Holds the 80 balls in number order, with index i for ball i + 1. Each ball's state is 0 when
     * free, 1 when picked and 2 when it is a dan ball, and every count, text and order is built
     * from this list.
     */
    List<K8Ball> balls = new ArrayList<>();
    /**
     * Results of the loaded opened issues. After loading, the newest one is removed, so the list
     * handed to the history adapter holds only older issues.
     */
    private final List<OpenedNumber> openedNumbers = new ArrayList<>();
    private Timer timer;
    private K8SelectNumUtils selectNumUtils;
    private TimerTask timerTask;
    private String[] playNames;
    /**
     * How many balls the random timer picks on each tick. It is set to playIndex + 1 for one
     * combination, or to the chosen count for more.
     */
    private int randomSelectCount;
    /**
     * Doubles as the message code each timer tick sends: codes below 3 make a new random pick and
     * 3 or more stop the timer. refreshSummary sets it to 3 as soon as any ball is picked.
     */
    private int randomStep = 0;
    /**
     * Zero-based index into the play names and the two count arrays; the explain text shows this
     * play means choosing playIndex + 1 numbers. It is also encoded in play ids as 800 + playIndex
     * * 10 + 1, 2 or 3.
     */
    private int playIndex;
    /**
     * 0 for plain picks and 1 for dan mode. After start-up only setPlayMode assigns it, and it is
     * copied into every ball.
     */
    private int playType;
    /**
     * Guards startRandomTimer so that a second random click cannot start another timer while one
     * is running.
     */
    private boolean randomRunning = false;
    /**
     * The ball view tapped last. selectBall restyles this view directly, so it must be set before
     * selectBall runs.
     */
    private View lastClickedView;
    private K8OpenNumAdapter openNumAdapter;
    /**
     * Upper bound of the random count popup for each play index. Index 4 offers 6 to 18 numbers,
     * since the lower bound is playIndex + 2.
     */
    private int[] maxPickCounts = {20, 20, 20, 20, 18, 16, 15, 15, 15, 16};
    /**
     * Default random pick count for each play index, shown and stored as the tag of
     * randomCountText whenever the play changes.
     */
    private int[] defaultPickCounts = {10, 10, 10, 10, 9, 7, 8, 9, 10, 11};
    /**
     * Built during field initialisation on the thread that creates the activity, so ticks posted
     * from the Timer thread run their ball changes on that thread.
     */
    K8Handler handler = new K8Handler(this);
    /**
     * Set by onCurrIssueLoaded, which reads its EndTime for the deadline text.
     */
    private CurrIssue currIssue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kl8);
        // Created before restorePlayType, because setPlayMode there calls resetBallsAndRefresh,
        // whose refreshSummary counts combinations with this helper.
        selectNumUtils = new K8SelectNumUtils();
        // Views must be found first, since restorePlayType already writes to randomCountText and
        // the mode tabs.
        initViews();
        restorePlayType();
        // Runs after restorePlayType because refreshPlayView here reads playIndex and playType.
        // The balls list is still empty during that earlier reset, so the reset touches no balls.
        initBalls();
        bindClicks();
        loadCurrIssue();
        loadOpenedIssues();
        // Posted so that the scroll to the bottom of the page happens 350 ms after this method
        // returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        },350);
    }

    private void initViews() {
        ruleLayout = findViewById(R.id.ll_k8_rule);
        backLayout = findViewById(R.id.ll_k8_back);
        choiceLayout = findViewById(R.id.fl_k8_choice);
        nextText = findViewById(R.id.textView_k8_next);
        randomOneText = findViewById(R.id.textView_k8_random_one);
        cartLayout = findViewById(R.id.frameLayout_k8_cart);
        cartCountText = findViewById(R.id.textView_k8_count);
        openNumRecycler = findViewById(R.id.recyclerView_k8_open_num);
        ballRecycler = findViewById(R.id.rv_k8_list);
        playNameText = findViewById(R.id.tv_k8_plays);
        playExplainText = findViewById(R.id.textView_k8_plays_explain);
        currIssueText = findViewById(R.id.textView_k8_curr_issue);
        countMoneyText = findViewById(R.id.textView_k8_curr_count_money);
        lastIssueText = findViewById(R.id.textView_k8_last_issue);
        historyRecycler = findViewById(R.id.list_lottery_data);
        openHistoryText = findViewById(R.id.textView_k8_open_history);
        slidingLayout = findViewById(R.id.sl_kl8_sliding);
        missText = findViewById(R.id.textView_k8_miss);
        resultLayout = findViewById(R.id.lottery_result5_layout);
        chartText = findViewById(R.id.textView_k8_chart);
        winMoneyText = findViewById(R.id.kl8_win_money_text);
        clearText = findViewById(R.id.textView_k8_clear);
        clearSecondaryText = findViewById(R.id.textView_k8_clear2);
        randomMoreText = findViewById(R.id.textView_k8_random_more);
        randomCountText = findViewById(R.id.tx_random_more_count);
        randomCountLayout = findViewById(R.id.liner_random_count);
        singlePlayText = findViewById(R.id.top_play_single);
        danPlayText = findViewById(R.id.top_play_dan);
        singleToolLayout = findViewById(R.id.single_tool_liner);
        danToolLayout = findViewById(R.id.dan_tool_liner);
        randomPickText = findViewById(R.id.tx_random_more_count2);
        randomPickIcon = findViewById(R.id.tx_random_more_count3);
        danToolExpText = findViewById(R.id.kl8_dan_tool_exp);
        allBallText = findViewById(R.id.textView_k8_all_ball);
        allTuoMoneyText = findViewById(R.id.all_tuo_money);
        scrollView = findViewById(R.id.kl8_scroll_view);
        oneTipText = findViewById(R.id.one_jian_tuijian_tv);
    }

    private void restorePlayType() {
        // Every start is in plain mode; only the play index is kept across launches.
        playType = 0;
        // The saved value is the play index, written as text by onPlayTypeSelected. With nothing
        // saved the index defaults to 4, whose default pick count is 9.
        String saved = PreferencesUtil.getString(this, "kl8_play_type");
        if (saved != null && saved.length() > 0) {
            playIndex = Integer.parseInt(saved);
        } else {
            playIndex = 4;
        }
        // Text and tag are set together because onRandomMoreClick parses the tag, not the text.
        randomCountText.setText(defaultPickCounts[playIndex] + "个");
        randomCountText.setTag(defaultPickCounts[playIndex]);
        setPlayMode(playType);
    }

    private void bindClicks() {
        // Each view gets one handler. The two clear buttons share one effect, and so do the two
        // trend views and the two random-pick views.
        ruleLayout.setOnClickListener(this::onRuleClick);
        allTuoMoneyText.setOnClickListener(this::onPrizeListClick);
        backLayout.setOnClickListener(this::onBackClick);
        choiceLayout.setOnClickListener(this::onPlayTypeClick);
        singlePlayText.setOnClickListener(this::onSingleClick);
        danPlayText.setOnClickListener(this::onDanClick);
        nextText.setOnClickListener(this::onNextClick);
        randomOneText.setOnClickListener(this::onRandomOneClick);
        randomMoreText.setOnClickListener(this::onRandomMoreClick);
        randomPickText.setOnClickListener(this::onRandomPickTextClick);
        randomPickIcon.setOnClickListener(this::onRandomPickIconClick);
        allBallText.setOnClickListener(this::onAllBallClick);
        randomCountLayout.setOnClickListener(this::onRandomCountClick);
        clearText.setOnClickListener(this::onClearClick);
        clearSecondaryText.setOnClickListener(this::onClearSecondaryClick);
        cartLayout.setOnClickListener(this::onCartAddClick);
        openHistoryText.setOnClickListener(this::onOpenHistoryClick);
        chartText.setOnClickListener(this::onChartClick);
        resultLayout.setOnClickListener(this::onResultClick);
        missText.setOnClickListener(this::onMissToggleClick);
        // This view posts the current selection as a bet directly, without using the cart or the
        // order screen.
        oneTipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBet();
            }
        });
    }

    private void submitBet() {
        // Space-joined selection: dans 03 and 07 with picks 11 and 20 give "03 07:11 20".
        String numberSelect = buildSelectedText(" ");
        String playName = playNames[playIndex];
        long schemeCount = selectNumUtils.countCombinations(balls, playIndex);
        // Price is 2 per combination, so 6 combinations cost 12.
        long money = schemeCount * 2;
        String mutation = Mutation.buildCreateTuiDanPostQuery(schemeCount, money, numberSelect, 1, "kl8", "",playName);
        // A non-null errors array wins and its first message is shown. Otherwise a created post
        // opens the bets web page, and a data object without one shows its Error text, if any.
        // Every path returns false.
        new HttpsAsync(this, mutation).execute(new OnRequestResultListener() {
            @Override
            public boolean onResult(boolean success, String result) {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject data = JSON.parseObject(result).getJSONObject("data");
                    JSONArray errorList = JSON.parseObject(result).getJSONArray("errors");
                    if (errorList != null) {
                        JSONObject error = JSON.parseObject(errorList.getString(0));
                        String message =  error.getString("message");
                        ToastUtils.show(LotteryKl8Activity.this, message);
                        return false;
                    } else if (data!=null) {
                        JSONObject create = data.getJSONObject("forum_create_post_tui_dan");
                        if (create != null) {
                            Intent intent = new Intent(LotteryKl8Activity.this, H5NoTitleHtml.class);
                            intent.putExtra(AppStr.pathKey,ServerUrl.baseUrl+"forum/bets/");
                            startActivity(intent);
                        } else {
                            String error =  data.getString("Error");
                            if (!TextUtils.isEmpty(error)) {
                                ToastUtils.show(LotteryKl8Activity.this, error);
                            }

                        }
                    }
                }
                return false;
            }
        });
    }

    private void onRuleClick(View v) {
        Intent ruleIntent = new Intent(this, LocalHtml.class);
        ruleIntent.putExtra(AppStr.pathKey, ServerUrl.baseUrl + "public/addindex/kl8fc.html");
        ruleIntent.putExtra(AppStr.titleKey, "中奖规则");
        startActivity(ruleIntent);
    }

    private void onPrizeListClick(View v) {
        Intent ruleIntent = new Intent(this, LocalHtml.class);
        ruleIntent.putExtra(AppStr.pathKey, ServerUrl.baseUrl + "public/addindex/kl8dt.html");
        ruleIntent.putExtra(AppStr.titleKey, "全拖奖金列表");
        startActivity(ruleIntent);
    }

    /**
     * The cart is a static list shared with Kl8OrderList, so leaving this screen discards every
     * pending order.
     */
    private void onBackClick(View v) {
        Kl8OrderList.orders.clear();
        finish();
    }

    private void onPlayTypeClick(View v) {
        // The popup receives the current play's id, 800 + playIndex * 10 + 1 (841 for index 4),
        // and the selection callback decodes the chosen id back.
        PopUtils.showPlayTypePop(this, 800 + (playIndex * 10) + 1, 8,this::onPlayTypeSelected);
    }

    private void onPlayTypeSelected(int index, String label) {
        // Inverse of the id formula: 851 gives (851 - 801) / 10 = 5.
        playIndex = (index - 801) / 10;
        // Saved as text so that restorePlayType can restore it on the next start.
        PreferencesUtil.putString(this, "kl8_play_type", "" + playIndex);

        // A new play always starts in plain mode. setPlayMode resets the balls when it switches,
        // and resetBallsAndRefresh below resets them in every case.
        if (playType != 0) {
            setPlayMode(0);
        }
        resetBallsAndRefresh();
        // Runs after the reset so that the play name, prize text and default random count match
        // the new index.
        refreshPlayView();
        randomStep = 0;
    }

    private void onSingleClick(View v) {
        setPlayMode(0);
    }

    private void onDanClick(View v) {
        setPlayMode(1);
    }

    private void onNextClick(View v) {
        Intent orderIntent = new Intent(this, Kl8OrderList.class);
        // The combination count is recomputed for each check, and more than 10000 combinations are
        // refused before anything else.
        if (selectNumUtils.countCombinations(balls, playIndex) > 10000) {
            ToastUtils.show(this, "选号不能超过10000注");
            return;
        }

        if (selectNumUtils.countCombinations(balls,playIndex) >0 ) {
            // A selection with a dan ball that yields exactly one combination is refused.
            boolean hasDan = false;
            for (K8Ball ball : balls) {
                if(ball.getBallState() == 2) {
                    hasDan  = true;
                    break;
                }
            }
            if (hasDan && selectNumUtils.countCombinations(balls,playIndex) == 1) {
                ToastUtils.show(this, "胆拖玩法不能只选1注号码");
                return;
            }
            // The play id, name and comma-joined content go to the order screen, with money set to
            // count * 2. The balls are cleared once the screen has been started.
            orderIntent.putExtra(AppStr.playIdKey, getPlayId());
            orderIntent.putExtra(AppStr.playNameKey, playNames[playIndex]);
            orderIntent.putExtra(AppStr.contentKey, buildSelectedText(","));
            orderIntent.putExtra(AppStr.moneyKey, selectNumUtils.countCombinations(balls, playIndex) * 2);
            orderIntent.putExtra(AppStr.schemeCountKey, selectNumUtils.countCombinations(balls, playIndex));
            startActivity(orderIntent);
            resetBallsAndRefresh();
            randomStep = 0;
        }  else if (Kl8OrderList.orders.size() > 0) {
            startActivity(orderIntent);
            resetBallsAndRefresh();
            randomStep = 0;
        } else {
            ToastUtils.show(this, "请至少选择一注号码.");
            return;
        }


    }

    private void onRandomOneClick(View v) {
        // One combination's worth of balls: play index 4 picks 5.
        randomSelectCount = playIndex + 1;
        startRandomTimer();
    }

    private void onRandomMoreClick(View v) {
        // The tag holds either the count chosen in the popup or the play's default.
        randomSelectCount = Integer.parseInt(randomCountText.getTag().toString());
        startRandomTimer();
    }

    private void onRandomPickTextClick(View v) {
        // Random picks around dan balls need at least one dan. The popup range comes from
        // LotteryUtils for this play and the current dan count.
        if (countDans(balls) == 0) {
            ToastUtils.show(this, "请先双击号码选择胆码！");
            return;
        }
        int chosen = countDans(balls);
        int[] range = LotteryUtils.getRandomPickRange(playIndex, chosen);
        PopUtils.showNumberPop(this, range[0], range[1], 2,this::onRandomPickTextSelected);
    }

    private void onRandomPickTextSelected(int n) {
        randomPickText.setText("机选" + n + "个");
        randomPickCount(n);
    }

    private void onRandomPickIconClick(View v) {
        if (countDans(balls) == 0) {
            ToastUtils.show(this, "请先双击号码选择胆码！");
            return;
        }
        int chosen = countDans(balls);
        int[] range = LotteryUtils.getRandomPickRange(playIndex, chosen);
        PopUtils.showNumberPop(this, range[0], range[1], 2,this::onRandomPickIconSelected);
    }

    /**
     * Same effect as onRandomPickTextSelected.
     */
    private void onRandomPickIconSelected(int n) {
        randomPickText.setText("机选" + n + "个");
        randomPickCount(n);
    }

    private void onAllBallClick(View v) {
        selectAllBalls();
    }

    private void onRandomCountClick(View v) {
        // The range runs from playIndex + 2 to maxPickCounts[playIndex], so index 1 offers 3 to
        // 20.
        PopUtils.showNumberPop(this, playIndex + 2, maxPickCounts[playIndex], 1, this::onRandomMoreCountSelected);
    }

    private void onRandomMoreCountSelected( int n) {
        // Only the text and tag change here; the pick itself waits for the random-more click.
        randomCountText.setText("选" + n + "个号码");
        randomCountText.setTag(n);
    }

    private void onClearClick(View v) {
        // Both clear buttons zero randomStep and return every ball to state 0.
        randomStep = 0;
        resetBallsAndRefresh();
    }

    private void onClearSecondaryClick(View v) {
        randomStep = 0;
        resetBallsAndRefresh();
    }

    private void onCartAddClick(View v) {
        // Same checks as onNextClick: more than 10000 combinations, or a dan selection giving
        // exactly one combination, is refused.
        if (selectNumUtils.countCombinations(balls, playIndex) > 10000) {
            ToastUtils.show(this, "选号不能超过10000注");
            return;
        }

        if (selectNumUtils.countCombinations(balls,playIndex) >0 ) {
            boolean hasDan = false;
            for (K8Ball ball : balls) {
                if(ball.getBallState() == 2) {
                    hasDan  = true;
                    break;
                }
            }
            if (hasDan && selectNumUtils.countCombinations(balls,playIndex) == 1) {
                ToastUtils.show(this, "胆拖玩法不能只选1注号码");
                return;
            }
            // The order records count * 2 as money, along with the count, the play id, the
            // comma-joined selection and the play name. It goes into the static cart list, whose
            // size becomes the badge.
            K8OrderDetail orderK8Detail = new K8OrderDetail();
            orderK8Detail.setMoney((int) selectNumUtils.countCombinations(balls, playIndex) * 2);
            orderK8Detail.setSchemeCount((int) selectNumUtils.countCombinations(balls, playIndex));
            orderK8Detail.setPlayId(getPlayId());
            orderK8Detail.setContent(buildSelectedText(","));
            orderK8Detail.setName(playNames[playIndex]);
            Kl8OrderList.orders.add(orderK8Detail);
            cartCountText.setText(String.valueOf(Kl8OrderList.orders.size()));
            cartCountText.setVisibility(View.VISIBLE);
            resetBallsAndRefresh();
            randomStep = 0;
        } else {
            // With no combination, the click does nothing, not even a toast.
            return;
        }

    }

    private void onOpenHistoryClick(View v) {
        // Shows or hides the history panel.
        slidingLayout.toggle();
    }

    private void onChartClick(View v) {
        Intent chartIntent = new Intent(this, LocalHtml.class);
        chartIntent.putExtra(AppStr.pathKey, "https://m.chart.example/trend/kl8/kjfb.html");
        chartIntent.putExtra(AppStr.titleKey, "快乐8走势");
        startActivity(chartIntent);
    }

    private void onResultClick(View v) {
        Intent chartIntent = new Intent(this, LocalHtml.class);
        chartIntent.putExtra(AppStr.pathKey, "https://m.chart.example/trend/kl8/kjfb.html");
        chartIntent.putExtra(AppStr.titleKey, "快乐8走势");
        startActivity(chartIntent);
    }

    private void onMissToggleClick(View v) {
        // Flips between 0 and 1 and passes the mode to the ball adapter along with the current
        // list.
        missMode = missMode == 0 ? 1 : 0;
        ballAdapter.showMiss(balls, missMode);
    }

    private void initBalls() {
        // Play names load before refreshPlayView, which reads playNames[playIndex].
        playNames = getResources().getStringArray(R.array.k8_plays);
        refreshPlayView();
        LinearLayoutManager historyManager = new LinearLayoutManager(this);
        historyManager.setOrientation(RecyclerView.VERTICAL);
        historyRecycler.setLayoutManager(historyManager);
        historyAdapter = new K8OpenNumberHistoryAdapter(this);
        historyRecycler.setAdapter(historyAdapter);
        ballAdapter = new LotteryK8Adapter(this,this::onBallClick);
        // Both grids have 10 columns, so the 80 balls fill 8 rows.
        GridLayoutManager manager = new GridLayoutManager(this, 10);
        GridLayoutManager openNumManager = new GridLayoutManager(this, 10);
        openNumAdapter = new K8OpenNumAdapter(this);
        openNumRecycler.setLayoutManager(openNumManager);
        openNumRecycler.setAdapter(openNumAdapter);
        ballRecycler.setLayoutManager(manager);
        ballRecycler.setAdapter(ballAdapter);
        // Ball i (1 to 80) sits at list index i - 1 with a two-digit label, such as "07" or "42".
        // It starts with a miss value of "0" until loadMissStats fills in real values.
        for (int i = 1; i < 81; i++) {
            K8Ball k8Ball = new K8Ball();
            if (i < 10) {
                k8Ball.setBall("0" + i);
            } else {
                k8Ball.setBall(i + "");
            }
            k8Ball.setPlay(playType);
            k8Ball.setMiss("0");
            balls.add(k8Ball);

        }
        ballAdapter.setData(balls);
        // Requested only after the list exists, because the callback writes into balls by index.
        loadMissStats();

    }

    /**
     * Either 0 or 1; passed to the adapter on each miss toggle.
     */
    private int missMode = 0;
    /**
     * Index of the ball tapped last; a double tap needs two taps on the same index.
     */
    private int lastClickedBall = 0;
    /**
     * Times of the previous and latest taps in milliseconds. Both are zeroed after a double tap,
     * so a third tap starts a new pair.
     */
    long prevClickTime = 0;
    long lastClickTime = 0;

    // A second tap on the same ball within 600 ms is a double tap (message 200), otherwise a single tap (message 100).
    private void onBallClick(View v, int index) {
        lastClickedView = v;
        // Keeps the previous tap time once a tap has been seen. After a reset both times are 0, so
        // the next tap is compared with 0 and counts as single.
        if (lastClickTime != 0) {
            prevClickTime = lastClickTime;
        }
        lastClickTime = System.currentTimeMillis();
        if (lastClickTime - prevClickTime < 600 && lastClickedBall == index) {
            lastClickTime = 0;
            prevClickTime = 0;
            // Cancels this view's pending single-tap message, but only if it has not yet been
            // delivered, that is, within its 100 ms delay.
            handler.removeMessages(100, v);
            handler.obtainMessage(200, index, 0, v).sendToTarget();
        } else {
            // The 100 ms delay gives a following tap the chance to cancel this message.
            handler.sendMessageDelayed(handler.obtainMessage(100, index, 0, v), 100);
        }
        this.lastClickedBall = index;
    }

    /**
     * Counts dan balls (state 2); countPicked below counts state 1.
     */
    private int countDans(List<K8Ball> source) {
        int chosen = 0;
        for (K8Ball b : source) {
            if (b.getBallState() == 2) {
                chosen++;
            }
        }
        return chosen;
    }

    private int countPicked( List<K8Ball> source) {
        int result = 0;
        for (K8Ball b : source) {
            if (b.getBallState() == 1) {
                result++;
            }
        }
        return result;
    }

    /**
     * longClick is 0 for a single tap and 1 for a double tap. The count checks run before any
     * state change, so a refused tap leaves both the ball and its view unchanged.
     */
    private void selectBall(int position, int longClick) {
        int chosen = countDans(balls);
        int random = countPicked(balls);

        // In dan mode, tapping an existing dan ball removes it. The tap is refused when the
        // remaining picks would give more than 10000 combinations with one dan fewer.
        if (playType == 1 && balls.get(position).getBallState() == 2 && chosen > 0 && selectNumUtils.countCombinationsWithSelected(chosen - 1, random, playIndex) > 10000) {
            ToastUtils.show(this, "取消胆码之后超过10000注，请先取消拖码!");
            return;
        }

        // For a non-dan ball, a single tap on a free ball is checked as one more pick and a double
        // tap as one more dan. A single tap on an already picked ball frees it and is never
        // refused.
        if (balls.get(position).getBallState() != 2) {
            long amount = 0;
            if (longClick == 0 && balls.get(position).getBallState() == 0) {
                amount = selectNumUtils.countCombinationsWithSelected(chosen, random + 1, playIndex);
            } else if (longClick == 1) {
                amount = selectNumUtils.countCombinationsWithSelected(chosen + 1, random, playIndex);
            }
            if (amount > 10000) {
                if (playType == 0) {
                  ToastUtils.show(this, "已达玩法最大注数");
                } else {
                    ToastUtils.show(this, "选号不能超过10000注!");
                }
                return;
            }
        }

        FrameLayout ballBg = lastClickedView.findViewById(R.id.frameLayout_k8_bg);
        TextView ballText = lastClickedView.findViewById(R.id.textView_k8_ball);
        // Plain mode and play index 0 only toggle the ball. Index 1 uses selectSingleBall, and
        // indexes 2 to 9 pass the play index as the limit, matching the 1 to playIndex dans named
        // in the explain text.
        if (playType == 0) {
            selectNumUtils.toggleBall(position, balls);
        } else {
            switch (playIndex) {
                case 0:
                    selectNumUtils.toggleBall(position, balls);
                    break;
                case 1:
                    selectNumUtils.selectSingleBall(this,position, balls, longClick);
                    break;
                case 2:
                    selectNumUtils.selectBallWithLimit(this, position, balls, 2, longClick);
                    break;
                case 3:
                    selectNumUtils.selectBallWithLimit(this, position, balls, 3, longClick);
                    break;
                case 4:
                    selectNumUtils.selectBallWithLimit(this, position, balls, 4, longClick);
                    break;
                case 5:
                    selectNumUtils.selectBallWithLimit(this, position, balls, 5, longClick);
                    break;
                case 6:
                    selectNumUtils.selectBallWithLimit(this, position, balls, 6, longClick);
                    break;
                case 7:
                    selectNumUtils.selectBallWithLimit(this, position, balls, 7, longClick);
                    break;
                case 8:
                    selectNumUtils.selectBallWithLimit(this, position, balls, 8, longClick);
                    break;
                case 9:
                    selectNumUtils.selectBallWithLimit(this, position, balls, 9, longClick);
                    break;
            }
        }
        // The tapped view is restyled from the new state. Plain picks use the selected state and
        // dan-mode picks the activated state; dan balls use the selected state with a dan label in
        // place of the number.
        K8Ball k8Ball = balls.get(position);
        if (k8Ball.getBallState() == 1) {
            if (playType == 0) {
                ballBg.setSelected(true);
                ballBg.setActivated(false);
            } else {
                ballBg.setSelected(false);
                ballBg.setActivated(true);
            }
            ballText.setText(k8Ball.getBall());
        } else if (k8Ball.getBallState() == 2) {
            ballBg.setSelected(true);
            ballBg.setActivated(false);
            ballText.setText("胆");
        } else {
            ballBg.setSelected(false);
            ballBg.setActivated(false);
            ballText.setText(k8Ball.getBall());
        }
        refreshSummary();
    }

    private void loadMissStats() {
        // Requests the miss data with the argument 8; the reply is handled by onMissDataLoaded.
        Lottery.getMissData(this::onMissDataLoaded, 8);
    }

    private void onMissDataLoaded(AppCall appCall) {
        try {
            if (appCall == null) {
                return;
            }
            // Only a reply with an empty Error and a non-null Result is used.
            if (!"".equals(appCall.Error) || appCall.Result == null) {
                return;
            }
            String result = appCall.Result.toString();
            JSONArray missArr = JSON.parseObject(result).getJSONArray("Miss");
            // The Miss array is applied only when it has exactly 80 entries, entry i going to ball
            // i + 1. Any other size leaves the old values in place.
            if (missArr.size() != 80) {
                return;
            }
            for (int i = 0; i < missArr.size(); i++) {
                String miss = missArr.getString(i);
                balls.get(i).setMiss(miss);
            }

        } catch (Exception ignored) {
            // Parse failures are printed, and the balls keep their miss values.
            ignored.printStackTrace();
        }
    }

    /**
     * Clears every ball and refreshes the summary; in dan mode the random-pick label goes back to
     * zero.
     */
    private void resetBallsAndRefresh() {
        for (int i = 0; i < balls.size(); i++) {
            K8Ball k8Ball = balls.get(i);
            k8Ball.setBallState(0);
            ballAdapter.notifyItemChanged(i,"0");
        }
        if (playType == 1) {
            randomPickText.setText("机选0个");
        }
        refreshSummary();
    }

    /**
     * Does the same clearing without refreshing the summary. It is used before a random timer run,
     * whose picks refresh the summary.
     */
    private void resetBallStates() {
        for (int i = 0; i < balls.size(); i++) {
            K8Ball k8Ball = balls.get(i);
            k8Ball.setBallState(0);
            ballAdapter.notifyItemChanged(i,"0");
        }
    }

    private void refreshPlayView() {
        playNameText.setText(playNames[playIndex]);
        // Plain mode updates the prize text, default random count and explain text. Dan mode with
        // index 0 is switched back to plain mode, and other dan plays show the prize text, default
        // count and a red dan hint.
        if (playType == 0) {
            String winInfo = LotteryUtils.getWinInfo(playIndex);
            String explain =  "从80个号码中选"+(playIndex+1)+"个号码";
            winMoneyText.setText(HtmlStr.fromHtml(winInfo));
            randomCountText.setText("选"+defaultPickCounts[playIndex] +"个号码");
            randomCountText.setTag(defaultPickCounts[playIndex]);
            playExplainText.setTextColor(getResources().getColor(R.color.color_bca893));
            playExplainText.setText(explain);
        }  else if (playIndex == 0) {
            setPlayMode(0);
            String explain =  "从80个号码中选"+(playIndex+1)+"个号码";
            playExplainText.setTextColor(getResources().getColor(R.color.color_bca893));
            playExplainText.setText(explain);
        } else {
            String winInfo = LotteryUtils.getWinInfo(playIndex);
            winMoneyText.setText(HtmlStr.fromHtml(winInfo));
            randomCountText.setText("选"+defaultPickCounts[playIndex] +"个号码");
            randomCountText.setTag(defaultPickCounts[playIndex]);

            String explain = "";
            // Index 1 allows one dan; for an index n above 1 the hint names 1 to n dans, so index
            // 4 allows 1 to 4.
            if (playIndex == 1) {
                explain = "请选择1个胆码, 双击可设胆";
            } else {
                explain = "请选择1~"+playIndex+"个胆码, 双击可设胆";
            }
            playExplainText.setTextColor(getResources().getColor(R.color.red));
            playExplainText.setText(explain);
            danToolExpText.setText(explain);
            randomPickText.setText("机选0个");
        }
    }

    private void loadCurrIssue() {
        // Asks for the current issue with the argument 8; the result arrives in onCurrIssueLoaded.
        new GetCurrIssueAsync(this, 8, this::onCurrIssueLoaded);
    }

    private void onCurrIssueLoaded(Object result) {
        if (result == null) {
            return;
        }
        try {
            // The cast sits inside the try, so a result of another type is printed and ignored.
            currIssue = (CurrIssue)result;
            String currIssueStr = "本期截止"+CheckTime.format(currIssue.EndTime)+"  |";
            currIssueText.setText(currIssueStr);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    private void refreshSummary() {
        int random = countPicked(balls);
        // randomStep becomes 3 whenever any ball is picked, so a running random timer stops at its
        // next tick. With no pick it returns to 0.
        if (random > 0) {
            randomStep = 3;
        } else {
            randomStep = 0;
        }
        if (playType == 1) {
            String danCode = "";
            int chosen = 0;
            for (K8Ball ball : balls) {
                if (ball.getBallState() == 2) {
                    danCode = danCode + ball.getBall() +",";
                    chosen+=1;
                }
            }
            // Dan balls are listed comma-joined once the trailing comma is dropped, as in "03,07".
            // With no dans, the double-tap hint is shown instead.
            if (danCode.length() > 0) {
                danCode = danCode.substring(0,danCode.length()-1);
                danToolExpText.setText(danCode);
                danToolExpText.setTextColor(getResources().getColor(R.color.red));
            } else {
                String explain = "";
                if (playIndex == 1) {
                    explain = "请双击上方号码, 选择1个胆码";
                } else {
                    explain = "请双击上方号码, 选择1~"+playIndex+"个胆码";
                }
                danToolExpText.setTextColor(getResources().getColor(R.color.color_9a8977));
                danToolExpText.setText(explain);
            }


            // The all-balls button is shown only when LotteryUtils allows it for this play and dan
            // count.
            if (LotteryUtils.canSelectAll(playIndex,chosen)) {
                allBallText.setVisibility(View.VISIBLE);
            } else {
                allBallText.setVisibility(View.GONE);
            }
        }
        String summary = "";
        // Dan mode without any dan shows zero without asking the counter. Otherwise the price is
        // count * 2, so 15 combinations show 15 and 30.
        if (playType == 1 && countDans(balls) == 0) {
            summary = "0注 0元";
            oneTipText.setVisibility(View.INVISIBLE);
        } else {
            long count = selectNumUtils.countCombinations(balls, playIndex);
            summary = count + "注 " + count * 2 + "元";
            // The direct-bet text is visible only while there is at least one combination.
            if(count == 0) {
                oneTipText.setVisibility(View.INVISIBLE);
            } else {
                oneTipText.setVisibility(View.VISIBLE);
            }
        }
        countMoneyText.setText(summary);
    }


    // Dan balls come first and are separated from the other balls by ':'.
    private String buildSelectedText(String glue) {
        StringBuilder danCode = new StringBuilder();
        StringBuilder selectedCode = new StringBuilder();
        for (K8Ball b : balls) {
            if (b.getBallState() == 1) {
                selectedCode.append(b.getBall()).append(glue);
            } else if (b.getBallState() == 2) {
                danCode.append(b.getBall()).append(glue);
            }
        }
        // Dropping the last character removes one trailing glue character. With dans 03 and 07,
        // picks 11 and 20 and glue "," the result is "03,07:11,20". With only dans it is "03,07:",
        // and with nothing it is an empty string.
        String result = "";
        if (danCode.length() > 0) {
            result = danCode.substring(0, danCode.length() - 1) + ":";
        }
        if (selectedCode.length() > 0) {
            result = result + selectedCode.substring(0, selectedCode.length() - 1);
        }
        return result;
    }



    /**
     * The id is 800 + playIndex * 10, plus 3 when any dan exists, 2 for more than one combination
     * and 1 otherwise. Index 4 gives 843, 842 or 841.
     */
    private int getPlayId() {
        boolean hasDan = false;
        for (K8Ball b : balls) {
            if (b.getBallState() == 2) {
                hasDan = true;
                break;
            }
        }

        if (hasDan) {
           return 800+playIndex*10 + 3;
        }

        if (selectNumUtils.countCombinations(balls, playIndex) > 1) {
            return 800+playIndex*10 + 2;
        } else {
            return 800+playIndex*10 + 1;
        }
    }

    private void loadOpenedIssues() {
        // Requests opened issues with the arguments 8 and 5; onOpenedIssuesLoaded handles the
        // reply.
        new GqlQueryAsy(this, GqlRequest.buildOpenedIssuesQuery(8,5), this::onOpenedIssuesLoaded);
    }

    private void onOpenedIssuesLoaded(String msg) {
        try {
            // A missing data object or Issues array throws, and the exception is printed with the
            // views left as they were.
            JSONObject data = JSON.parseObject(msg).getJSONObject("data");
            String error = data.getString("Error");
            if (TextUtils.isEmpty(error)) {
                JSONArray issues = data.getJSONArray("Issues");
                if (issues.size() == 0) {
                    return;
                }
                for (int i = 0; i < issues.size(); i++) {
                    // Each issue object is turned back into JSON text and mapped to OpenedNumber
                    // with Gson.
                    OpenedNumber k8OpenedNumber = new Gson().fromJson(issues.getJSONObject(i).toString(), OpenedNumber.class);
                    openedNumbers.add(k8OpenedNumber);
                }
                // The newest issue, first in the array, fills the number grid by splitting its
                // comma-separated numbers and names the last issue. It is then removed, so the
                // history list holds only older issues.
                String numberString = openedNumbers.get(0).getOpenNumber();
                openNumAdapter.setData(Arrays.asList(numberString.split(",")));
                String lastTip = openedNumbers.get(0).getName() + "期开奖  |";
                lastIssueText.setText(lastTip);
                if (openedNumbers.size() > 0) {
                    openedNumbers.remove(0);
                }
                historyAdapter.setData(openedNumbers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 100: single tap, 200: double tap, anything else: a tick of the random pick animation.
    static class K8Handler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the activity reachable.
         */
        WeakReference<LotteryKl8Activity> activityRef;
        K8Handler(LotteryKl8Activity activity) {
           activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            LotteryKl8Activity k8Activity = activityRef.get();
            // Taps carry the ball index in arg1 and its view in obj; every other code is a timer
            // tick code.
            if (msg.what == 100) {
                k8Activity.lastClickedView = (View) msg.obj;
                k8Activity.selectBall(msg.arg1, 0);
            } else if (msg.what == 200) {
                k8Activity.lastClickedView = (View) msg.obj;
                k8Activity.selectBall(msg.arg1, 1);
            } else {
                k8Activity.onRandomTick(msg.what);
            }
        }
    }

    private void startRandomTimer() {
        if(!randomRunning) {
            // Clears the balls without refreshing the summary, then starts a new run. The first
            // tick comes after 120 ms and then one every 200 ms, each posting randomStep to the
            // handler from the Timer thread.
            resetBallStates();
            randomRunning = true;
            randomStep = 0;
            timer = new Timer();
            createTimerTask();
            timer.schedule(timerTask, 120, 200);
        }
    }

    private void setPlayMode(int mode) {
        // Dan mode is refused for play index 0 with a toast, leaving the mode unchanged.
        if (mode ==1 && playIndex == 0){
            ToastUtils.show(this, "选一玩法不支持胆拖投注!");
            return;
        }
        playType = mode;
        if (mode == 0) {
            singlePlayText.setSelected(true);
            danPlayText.setSelected(false);
            singlePlayText.setBackgroundColor(getResources().getColor(R.color.white));
            danPlayText.setBackgroundColor(getResources().getColor(R.color.transparent));
            singleToolLayout.setVisibility(View.VISIBLE);
            danToolLayout.setVisibility(View.GONE);
            randomCountText.setVisibility(View.VISIBLE);
            String explain =  "从80个号码中选"+(playIndex+1)+"个号码";
            playExplainText.setTextColor(getResources().getColor(R.color.color_bca893));
            playExplainText.setText(explain);
            winMoneyText.setVisibility(View.VISIBLE);
        } else{
            danPlayText.setSelected(true);
            singlePlayText.setSelected(false);
            danPlayText.setBackground(getResources().getDrawable(R.drawable.radius_50_border_right_ff));
            singlePlayText.setBackgroundColor(getResources().getColor(R.color.transparent));
            singleToolLayout.setVisibility(View.GONE);
            danToolLayout.setVisibility(View.VISIBLE);
            randomCountText.setVisibility(View.GONE);
            String explain = "";
            String danToolExp = "";
            // Same hint rule as refreshPlayView: one dan for index 1, and 1 to playIndex dans
            // above that.
            if (playIndex == 1) {
                explain = "请选择1个胆码, 双击可设胆";
                danToolExp = "请双击上方号码, 选择1个胆码";
            } else {
                 explain = "请选择1~"+playIndex+"个胆码, 双击可设胆";
                 danToolExp = "请双击上方号码, 选择1~"+playIndex+"个胆码";
            }
            playExplainText.setTextColor(getResources().getColor(R.color.red));
            playExplainText.setText(explain);
            danToolExpText.setText(danToolExp);
            danToolExpText.setTextColor(getResources().getColor(R.color.color_9a8977));
            randomPickText.setText("机选0个");
            allBallText.setVisibility(View.GONE);
            winMoneyText.setVisibility(View.GONE);
        }
        // Every ball learns the new mode, then every selection is cleared and the summary
        // recounted.
        for (K8Ball ball : balls) {
            ball.setPlay(playType);
        }
        resetBallsAndRefresh();

    }

    private void onRandomTick(int code) {
        // Codes 0 to 2 advance the step and make a new pick. Any other code cancels and drops the
        // timer and its task, and clears randomRunning so that a new run can start.
        if (code < 3) {
            randomStep+=1;
            randomPickBalls();
        } else {
            randomRunning = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
                timerTask.cancel();
            }
        }
    }

    private void createTimerTask() {
        // A fresh task is built for each run because a TimerTask can be scheduled only once.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // randomStep is read when the tick fires, so changes made on the handler's thread
                // decide whether the next tick picks or stops.
                Message message = new Message();
                message.what = randomStep;
                handler.sendMessage(message);
            }
        };
    }

    private void randomPickBalls() {
        // Draws randomSelectCount numbers between 1 and 80 through RandomNumber. Number n maps to
        // list index n - 1, so a draw of 42 marks ball "42".
        int[] numbers = RandomNumber.randomArray(1, 80, randomSelectCount);
        for (K8Ball b : balls) {
            b.setBallState(0);
        }
        for (int n : numbers) {
            K8Ball ball = balls.get(n - 1);
            ball.setBallState(1);
            ballAdapter.notifyItemChanged(n - 1,"0");
        }
        refreshSummary();

    }

    private void selectAllBalls() {
        int chosen = countDans(balls);
        int random = countPicked(balls);
        int total = chosen + random;
        // When dans and picks together already cover all 80 balls nothing changes. Otherwise every
        // non-dan ball becomes a pick.
        if (total == 80) {
            return;
        }
        for (int i = 0; i < balls.size(); i++) {
            K8Ball k8Ball = balls.get(i);
            if (k8Ball.getBallState() != 2) {
                k8Ball.setBallState(1);
                ballAdapter.notifyItemChanged(i,"0");

            }
        }
        refreshSummary();
    }

    // Keeps the dan balls and randomly picks the given number of the other balls.
    private void randomPickCount(int number) {
        // Dan indexes are stored as strings, as are the exclusion and pick indexes below, so
        // contains compares index text.
        List<String> danList = new ArrayList<>();
        for (int i = 0; i < balls.size(); i++) {
            K8Ball k8Ball = balls.get(i);
            if (k8Ball.getBallState() == 2) {
                danList.add(i+"");
            }
        }

        // Clears every non-dan ball first; dan balls stay.
        for (int i = 0; i < balls.size(); i++) {
            K8Ball k8Ball = balls.get(i);
            if (k8Ball.getBallState() != 2) {
                k8Ball.setBallState(0);
                ballAdapter.notifyItemChanged(i,"0");
            }
        }

        // Dans plus the requested count covering all 80 balls is the select-all case.
        if (danList.size() + number == 80) {
            selectAllBalls();
            return;
        }

        if (danList.size() + number > 70) {
            // Close to all balls: randomly exclude the few that stay unpicked instead.
            int diff = 80 - number - danList.size();
            // With 2 dans and 75 requested, diff is 3: three random non-dan indexes join danList,
            // and the other 75 balls become picks.
            do {
                int index = RandomNumber.randomArray(1,80,1)[0] - 1;
                if (!danList.contains(index + "")) {
                    danList.add(index+"");
                    diff-=1;
                }
            } while (diff != 0);
            for (int i = 0; i< balls.size(); i++) {
                if (!danList.contains(i+"")) {
                    K8Ball k8Ball = balls.get(i);
                    k8Ball.setBallState(1);
                    ballAdapter.notifyItemChanged(i,"0");
                }
            }
        } else {
            // Below the threshold, random indexes are drawn until the requested number of distinct
            // non-dan balls is picked, for example 10 picks beside 3 dans.
            int count = 0;
            List<String> pickList = new ArrayList<>();
            do {
                int index = RandomNumber.randomArray(1,80,1)[0] - 1;
                if (!danList.contains(index + "") && !pickList.contains(index+"")) {
                    pickList.add(index+"");
                    K8Ball k8Ball = balls.get(index);
                    k8Ball.setBallState(1);
                    ballAdapter.notifyItemChanged(index,"0");
                    count+=1;
                }
            } while (count != number);
        }
        refreshSummary();


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the badge from the shared cart each time the screen comes back, hiding it
        // when the cart is empty.
        if (Kl8OrderList.orders.size() > 0) {
            cartCountText.setVisibility(View.VISIBLE);
            cartCountText.setText(String.valueOf(Kl8OrderList.orders.size()));
        } else {
            cartCountText.setVisibility(View.GONE);
        }
    }
}
