/*
 * Summary page for the match lotteries. onCreate reads the extras, collects the matches that have
 * any option selected in the picker's static lists, and builds one row per match plus a summary
 * line. The summary is redrawn whenever the multiple field changes. Subclasses change the lottery
 * through instance initializers and override readExtras, loadSelectedMatches and getPickerClass;
 * onCreate calls the first two in that order before drawing. money is the one-times amount: bets
 * are money / 2, and the total is money times the multiple. Saving sends all the matches as a
 * single record.
 */
package britenex.ydniu.lottery.lotteryList;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.activity.NumberBookActivity;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.entity.Match;
import britenex.ydniu.entity.MatchParent;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.http.Mutation;
import britenex.ydniu.login.UMengOneLogin;
import britenex.ydniu.lottery.Lottery_FootBall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 竞彩足球选号清单：列出选号页里选了选项的比赛、场数、注数（金额/2）、倍数和金额。
 * extras：playWay、GamesNumber、Money（一倍金额）、playName、IssueName。APP 不售彩，
 * "保存到号码本" 用 caiminbao_save_haomaben 保存；清空回到选号页（其 onNewIntent 清掉选择）。
 * 篮球、北单、胜负彩的清单继承本页，换掉彩种、读 extras 和取比赛的方法。
 */
public class FootBallList extends BaseActivity {
    /**
     * 本次清单里的比赛（奖金优化页读它）。
     */
    public static List<Match> selectedMatches = new ArrayList<>();

    /**
     * Defaults only. Subclass instance initializers run after these and overwrite them.
     */
    protected int lotteryId = 72;
    protected String lotteryName = "竞彩足球";
    protected String playName = "";
    protected String issueName = "";
    /** 一倍的金额 */
    protected int money;
    /** 该玩法最多可选的场数，0 表示不限 */
    protected int maxNumber;

    /**
     * Filled once in onCreate, and the rows are built from it only there.
     */
    private final List<Match> matches = new ArrayList<>();
    private EditText multipleEdit;
    private TextView summaryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        Bundle extras = getIntent().getExtras();
        // Missing extras become an empty Bundle, so readExtras can fall back to defaults without a
        // null check.
        readExtras(extras == null ? new Bundle() : extras);
        matches.addAll(loadSelectedMatches());
        setTitleName(lotteryName);

        TextView headerText = findViewById(R.id.order_header);
        // trim drops the gap when the play or issue name is empty.
        headerText.setText((playName + "  " + issueName).trim());
        headerText.setVisibility(View.VISIBLE);
        multipleEdit = findViewById(R.id.order_multiple);
        summaryText = findViewById(R.id.order_summary);
        findViewById(R.id.order_empty).setVisibility(matches.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.top_ll_back).setOnClickListener(v -> finish());
        findViewById(R.id.order_continue).setOnClickListener(v -> finish());
        findViewById(R.id.order_clear).setOnClickListener(this::onClearClick);
        findViewById(R.id.order_save).setOnClickListener(this::onSaveClick);
        multipleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSummary();
            }
        });

        LinearLayout listLayout = findViewById(R.id.order_list);
        for (Match match : matches) {
            View row = View.inflate(this, R.layout.item_order_list, null);
            ((TextView) row.findViewById(R.id.order_item_title)).setText(match.getMatchNumber() + "  " + match.getHostName() + " VS " + match.getGuestName());
            ((TextView) row.findViewById(R.id.order_item_content)).setText(getSelectionText(match));
            // Per-row money and delete are hidden, because a match pick is priced as a whole and
            // rows cannot be removed on this page.
            row.findViewById(R.id.order_item_money).setVisibility(View.GONE);
            row.findViewById(R.id.order_item_delete).setVisibility(View.GONE);
            listLayout.addView(row);
        }
        refreshSummary();
    }

    protected void readExtras(Bundle extras) {
        playName = extras.getString("playName", "");
        issueName = extras.getString("IssueName", "");
        // A missing or non-numeric Money gives 0, which later blocks saving.
        money = parseInt(extras.getString("Money"));
    }

    protected List<Match> loadSelectedMatches() {
        // Refills the static selectedMatches before returning it, so that list and this page's
        // list hold the same matches.
        selectedMatches.clear();
        selectedMatches.addAll(pickSelected(Lottery_FootBall.matchGroups));
        return selectedMatches;
    }

    /**
     * 清空时回到的选号页。
     */
    protected Class<?> getPickerClass() {
        return Lottery_FootBall.class;
    }

    /**
     * Flattens the children of every group in order, then keeps only the matches with at least one
     * selected option.
     */
    protected static List<Match> pickSelected(List<MatchParent> groups) {
        List<Match> all = new ArrayList<>();
        for (MatchParent group : groups) {
            all.addAll(group.getChildren());
        }
        return pickSelectedMatches(all);
    }

    protected static List<Match> pickSelectedMatches(List<Match> all) {
        List<Match> selected = new ArrayList<>();
        for (Match match : all) {
            // A null selection list counts as nothing selected.
            if (match.getSelectItem() != null && match.getSelectItem().size() > 0) {
                selected.add(match);
            }
        }
        return selected;
    }

    /**
     * Any parse failure, including null text, gives 0.
     */
    protected static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 已选选项的文字，如 "胜,平"。
     */
    private static String getSelectionText(Match match) {
        StringBuilder text = new StringBuilder();
        // getSelectItem is non-null here because every loader keeps only matches with a selection.
        // Titles are joined in selection order.
        for (Map<String, Object> item : match.getSelectItem()) {
            if (text.length() > 0) {
                text.append(",");
            }
            text.append(item.get("title"));
        }
        return text.toString();
    }

    /**
     * Empty text counts as 1, and values below 1 are raised to 1, so both empty and 0 mean one
     * times.
     */
    private int getMultiple() {
        String text = multipleEdit.getText().toString();
        int multiple = TextUtils.isEmpty(text) ? 1 : Integer.parseInt(text);
        return Math.max(multiple, 1);
    }

    private void refreshSummary() {
        int multiple = getMultiple();
        // For example, 3 matches with money 12 and multiple 5 show 3场 6注 5倍 合计60元.
        summaryText.setText(matches.size() + "场 " + money / 2 + "注 " + multiple + "倍 合计" + money * multiple + "元");
    }

    private void onClearClick(View v) {
        // 选号页是 singleTop 回到栈顶，它的 onNewIntent 会清掉所有选择
        Intent intent = new Intent(this, getPickerClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void onSaveClick(View v) {
        // Checks run in order: nothing to save, then too many matches for the play, then login.
        // The login branch returns without saving, so the user must tap again afterwards.
        if (matches.isEmpty() || money == 0) {
            ToastUtils.show(this, "请先选择比赛！");
            return;
        }
        if (maxNumber > 0 && matches.size() > maxNumber) {
            ToastUtils.show(this, "该玩法最多选择" + maxNumber + "场比赛");
            return;
        }
        if (!UserInfo.isLogin()) {
            UMengOneLogin.getInstance().login(this, null);
            return;
        }
        // 每场一段："周一001 主队VS客队:胜,平"，场与场用 ";" 隔开
        StringBuilder betNumber = new StringBuilder();
        for (Match match : matches) {
            if (betNumber.length() > 0) {
                betNumber.append(";");
            }
            betNumber.append(match.getMatchNumber()).append(" ").append(match.getHostName()).append("VS")
                    .append(match.getGuestName()).append(":").append(getSelectionText(match));
        }
        // Saved as one record. The name joins the lottery and play names, the bet count is money /
        // 2, and the amount is money times the multiple.
        String mutation = Mutation.buildSaveLotteryPickQuery(lotteryId, lotteryName + playName, money / 2,
                money * getMultiple(), betNumber.toString());
        new GqlQueryAsy(this, mutation, json -> {
            // Uses the same error reading as the basket page, so both show either the server's
            // message or 保存失败.
            String error = Kl8OrderList.readSaveError(json);
            if (error != null) {
                ToastUtils.show(this, error);
            } else {
                ToastUtils.show(this, "已保存到号码本");
                startActivity(new Intent(this, NumberBookActivity.class));
            }
        });
    }
}
