/*
 * Number picker for the numbered lotteries. Each section is a grid of balls running from minBalls
 * to maxBalls, and a tap toggles a ball's state between 0 and 1. Every change recounts the bets
 * and the money in the summary line. setupLottery must fill the config arrays before onCreate
 * builds the sections, because addSection reads them by index. sections and adapters are filled in
 * the same order, so index s names the same section in both. The next button packs the picked
 * numbers into an Intent for Kl8OrderList, whose static orders list this page clears on a fresh
 * start and again on finish.
 */
package britenex.ydniu.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.adapter.LotteryK8Adapter;
import britenex.ydniu.common.RandomNumber;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.LotStr;
import britenex.ydniu.entity.K8Ball;
import britenex.ydniu.lottery.lotteryList.Kl8OrderList;

import java.util.ArrayList;
import java.util.List;

/**
 * 双色球选号：红球 01-33 至少选 6 个，蓝球 01-16 至少选 1 个，每注 2 元。
 * 号码分成几个区，注数是各区 C(已选个数, 每注个数) 的乘积。大乐透和福彩3D/排列3 继承本页，
 * 只在 setupLottery 里换各区的设置。下一步把这一注交给 Kl8OrderList（号码篮，orders 为静态列表）。
 */
public class Lottery_Ssq extends BaseActivity {
    /**
     * Sent to the basket with the pick, and the basket passes it on when saving.
     */
    protected int lotteryId;
    protected String lotteryName;
    /**
     * Its length sets how many sections are built. minBalls, maxBalls and needBalls are read with
     * the same index.
     */
    protected String[] sectionNames;
    protected int[] minBalls;
    /**
     * Inclusive upper bound of each section. When it is above 9, balls are shown with two digits,
     * so 33 gives 01 to 33, while a range ending at 9 shows single digits.
     */
    protected int[] maxBalls;
    /** 每一区一注要选的个数 */
    protected int[] needBalls;
    /** true 时每一区只能选一个号码（3D 直选），点别的号码就换过去 */
    protected boolean singlePick;
    /**
     * Toast text shown when the next button finds neither a full bet nor a basket to open.
     */
    protected String tooFewTip;

    /**
     * Ball lists per section, kept in the same order as adapters. A ball's index is its number
     * minus minBalls of its section.
     */
    private final List<List<K8Ball>> sections = new ArrayList<>();
    private final List<LotteryK8Adapter> adapters = new ArrayList<>();
    private TextView summaryText;

    /**
     * Default config for 双色球. Overriding pages replace it, and onCreate calls it before reading
     * any array or the title.
     */
    protected void setupLottery() {
        lotteryId = 5;
        lotteryName = "双色球";
        sectionNames = new String[]{"红球", "蓝球"};
        minBalls = new int[]{1, 1};
        maxBalls = new int[]{33, 16};
        needBalls = new int[]{6, 1};
        tooFewTip = "请至少选择6个红球和1个蓝球";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_ssq);
        setupLottery();
        // 号码篮是各选号页共用的静态列表，进来时清掉，篮子里只放本彩种的注
        if (savedInstanceState == null) {
            Kl8OrderList.orders.clear();
        }
        setTitleName(lotteryName);
        summaryText = findViewById(R.id.lottery_summary);
        findViewById(R.id.top_ll_back).setOnClickListener(v -> finish());
        findViewById(R.id.lottery_clear).setOnClickListener(v -> clearBalls());
        findViewById(R.id.lottery_random).setOnClickListener(v -> randomPick());
        findViewById(R.id.lottery_next).setOnClickListener(v -> onNextClick());
        LinearLayout container = findViewById(R.id.lottery_sections);
        for (int s = 0; s < sectionNames.length; s++) {
            addSection(container, s);
        }
        refreshSummary();
    }

    /**
     * Adds a label and a 7-column grid for one section, then appends to sections and adapters.
     * onCreate calls it with 0, 1, ... in order, so the list index equals the section number.
     */
    private void addSection(LinearLayout container, int section) {
        TextView label = new TextView(this);
        label.setPadding(8, 16, 8, 8);
        label.setTextSize(15);
        label.setTextColor(0xFF333333);
        label.setText(singlePick ? sectionNames[section] : sectionNames[section] + "（至少选" + needBalls[section] + "个）");
        container.addView(label);

        List<K8Ball> balls = new ArrayList<>();
        for (int n = minBalls[section]; n <= maxBalls[section]; n++) {
            K8Ball ball = new K8Ball();
            ball.setBall(maxBalls[section] > 9 ? String.format("%02d", n) : String.valueOf(n));
            // play 不为 0 的已选球显示成蓝色（LotteryK8Adapter），用在蓝球/后区
            ball.setPlay(section > 0 && !singlePick ? 1 : 0);
            balls.add(ball);
        }
        sections.add(balls);

        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 7));
        // Turned off so the grid does not scroll on its own inside the container.
        grid.setNestedScrollingEnabled(false);
        // The lambda captures the section, so a tap reaches onBallClick with the right section and
        // with the grid position, which equals the list index.
        LotteryK8Adapter adapter = new LotteryK8Adapter(this, (view, position) -> onBallClick(section, position));
        adapter.setData(balls);
        grid.setAdapter(adapter);
        adapters.add(adapter);
        container.addView(grid);
    }

    private void onBallClick(int section, int position) {
        List<K8Ball> balls = sections.get(section);
        K8Ball ball = balls.get(position);
        // In single-pick mode every other ball is cleared first. A tap on a new ball therefore
        // moves the choice, and a tap on the chosen ball clears it.
        if (singlePick) {
            for (K8Ball other : balls) {
                if (other != ball) {
                    other.setBallState(0);
                }
            }
        }
        ball.setBallState(ball.getBallState() == 1 ? 0 : 1);
        adapters.get(section).notifyDataSetChanged();
        refreshSummary();
    }

    private void clearBalls() {
        for (int s = 0; s < sections.size(); s++) {
            for (K8Ball ball : sections.get(s)) {
                ball.setBallState(0);
            }
            adapters.get(s).notifyDataSetChanged();
        }
        refreshSummary();
    }

    /**
     * 每一区随机选出一注要的个数。
     */
    private void randomPick() {
        for (int s = 0; s < sections.size(); s++) {
            List<K8Ball> balls = sections.get(s);
            for (K8Ball ball : balls) {
                ball.setBallState(0);
            }
            // The returned numbers become list indexes by subtracting minBalls. With minBalls 1,
            // ball 7 maps to index 6.
            for (int n : RandomNumber.randomArray(minBalls[s], maxBalls[s], needBalls[s])) {
                balls.get(n - minBalls[s]).setBallState(1);
            }
            adapters.get(s).notifyDataSetChanged();
        }
        refreshSummary();
    }

    private int countSelected(int section) {
        int count = 0;
        for (K8Ball ball : sections.get(section)) {
            if (ball.getBallState() == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Multiplies C(selected, needed) over all sections, so any section short of its need makes the
     * whole count 0. For example, 8 red and 2 blue give 28 × 2 = 56 bets.
     */
    private long countBets() {
        long bets = 1;
        for (int s = 0; s < sections.size(); s++) {
            bets *= combination(countSelected(s), needBalls[s]);
        }
        return bets;
    }

    /**
     * Builds C(n, k) step by step. After step i the value is C(n-k+i, i), so every division is
     * exact. For C(8, 6) the steps are 3, 6, 10, 15, 21, 28. k = 0 gives 1, and n below k gives 0.
     */
    private static long combination(int n, int k) {
        if (n < k) {
            return 0;
        }
        long result = 1;
        for (int i = 1; i <= k; i++) {
            result = result * (n - k + i) / i;
        }
        return result;
    }

    private void refreshSummary() {
        long bets = countBets();
        // Each bet costs 2, so 56 bets show as 112元.
        summaryText.setText(bets + "注 " + bets * 2 + "元");
    }

    /**
     * 各区用 "|" 隔开，区内号码用 "," 隔开，如 "01,05,12,20,28,33|07"、3D 的 "1|2|3"。
     */
    private String buildContent() {
        StringBuilder content = new StringBuilder();
        for (int s = 0; s < sections.size(); s++) {
            if (s > 0) {
                content.append("|");
            }
            // Only balls with state 1 are joined, in list order, so the numbers come out
            // ascending. A section with nothing picked leaves an empty part between the
            // separators.
            StringBuilder part = new StringBuilder();
            for (K8Ball ball : sections.get(s)) {
                if (ball.getBallState() == 1) {
                    if (part.length() > 0) {
                        part.append(",");
                    }
                    part.append(ball.getBall());
                }
            }
            content.append(part);
        }
        return content.toString();
    }

    /**
     * True when any ball is picked, even if no full bet is formed. onNextClick uses this to tell a
     * partial pick from an empty one.
     */
    private boolean hasSelection() {
        for (int s = 0; s < sections.size(); s++) {
            if (countSelected(s) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 和快乐8 一样：有完整的一注就带着这一注打开号码篮；什么都没选但篮子里有注时只打开号码篮；
     * 其余情况提示号码不够。
     */
    private void onNextClick() {
        long bets = countBets();
        // Checked first, so an oversized pick never reaches the basket.
        if (bets > 10000) {
            ToastUtils.show(this, "选号不能超过10000注");
            return;
        }
        Intent intent = new Intent(this, Kl8OrderList.class);
        intent.putExtra(LotStr.lotteryIdKey, lotteryId);
        intent.putExtra(LotStr.lotteryNameKey, lotteryName);
        if (bets > 0) {
            // Single-pick pages always send 直选. Otherwise more than one bet is 复式 and exactly one
            // is 单式.
            intent.putExtra(AppStr.playNameKey, singlePick ? "直选" : (bets > 1 ? "复式" : "单式"));
            intent.putExtra(AppStr.contentKey, buildContent());
            intent.putExtra(AppStr.moneyKey, bets * 2);
            intent.putExtra(AppStr.schemeCountKey, bets);
            startActivity(intent);
            // Cleared after handing the pick over, so the grid is empty when the user comes back.
            clearBalls();
        } else if (!hasSelection() && Kl8OrderList.orders.size() > 0) {
            startActivity(intent);
        } else {
            ToastUtils.show(this, tooFewTip);
        }
    }

    @Override
    public void finish() {
        // 离开选号页时号码篮作废，和快乐8 的返回一样
        Kl8OrderList.orders.clear();
        super.finish();
    }
}
