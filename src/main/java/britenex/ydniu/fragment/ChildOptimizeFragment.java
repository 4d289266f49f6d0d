/*
 * Builds a parlay-optimization screen from the football or basketball match selections. It expands
 * the chosen pass types into match combinations, turns each combination into single tickets with
 * their odds product and return, and then spreads bet multiples over those tickets. In
 * onCreateView the match adapter's in-place sort runs first, then loadArguments,
 * generateCombinations, buildOptimizations and initOptimize run in that order over the shared
 * optimizations list. The budget buttons (average, cold, hot) or the target-prize button rewrite
 * each ticket's multiple. The lower list lets the user edit multiples, which feed back through
 * updateMoneyFromSelection into the amount field and the static totalAmount, and the result can be
 * copied as text or saved to the server.
 */
package britenex.ydniu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import britenex.ydniu.BaseFragment;
import britenex.ydniu.BaseRecyclerViewHolder;
import britenex.ydniu.R;
import britenex.ydniu.activity.NumberBookActivity;
import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.ParlayCalculate;
import britenex.ydniu.common.ScreenUtils;
import britenex.ydniu.common.SoftInputUtils;
import britenex.ydniu.common.TimeUtils;
import britenex.ydniu.common.ToastUtils;
import britenex.ydniu.common.Tools;
import britenex.ydniu.config.PlayWays;
import britenex.ydniu.entity.Match;
import britenex.ydniu.entity.Optimization;
import britenex.ydniu.http.HttpsAsync;
import britenex.ydniu.http.Mutation;
import britenex.ydniu.interf.OnRequestResultListener;
import britenex.ydniu.lottery.lotteryList.BasketBallList;
import britenex.ydniu.lottery.lotteryList.FootBallList;
import britenex.ydniu.widget.WrapView;

import com.alibaba.fastjson.JSON;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChildOptimizeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key whose int chooses the mode: 0 shows the three budget buttons, any other value
     * shows only the target-prize commit button.
     */
    public static final String typeKey = "type_Key";
    private RecyclerView matchRecycler;
    private TwoAdapter optimizeAdapter;
    private RecyclerView optimizeRecycler;
    private OneAdapter matchAdapter;
    /**
     * Read from typeKey in loadArguments; stays 0, the budget mode, when the fragment has no
     * arguments.
     */
    private int type;

    private View lookAllLayout;
    private View lookAllIcon;
    private EditText moneyEdit;
    private TextView commitText;
    private TextView avgText;
    private TextView hotText;
    private TextView coldText;

    /**
     * 72 selects FootBallList data and the football save call; any other value is treated as
     * basketball.
     */
    private int lotteryType;
    private int betNumber;
    /**
     * Stake amount, each ticket costing 2 per unit of multiple; seeded from the "money" argument,
     * then rewritten by updateMoneyFromSelection as twice the multiple sum.
     */
    private int betMoney;
    /**
     * After loadArguments this is the same list object as the chosen selectedMatches, so the
     * indices stored in combinations point into that shared, sorted list.
     */
    private List<Match> matches = new ArrayList<>();
    private List<String> plays = new ArrayList<>();
    /**
     * Each entry is match indices joined by "-", e.g. "0-2", or "null-1" for a single match with
     * no banker; generateCombinations only appends to it.
     */
    private List<String> combinations = new ArrayList<>();
    /**
     * One entry per single ticket; reordered in place by every optimize pass, and its elements are
     * the same objects the ticket rows edit.
     */
    private List<Optimization> optimizations = new ArrayList<Optimization>();
    private DecimalFormat priceFormat = new DecimalFormat("#0.00");
    /**
     * Static, so one value is shared by every instance; the ticket rows compare each return
     * against it to color it gray or red.
     */
    public static double totalAmount;
    /**
     * Last budget strategy run: 0 average, 1 cold, 2 hot; updateMoneyFromSelection(2) re-runs the
     * one stored here.
     */
    private int optimizeMode = 0;
    /**
     * When 0, updateMoneyFromSelection sums every ticket's multiple; any other value makes it sum
     * only selected tickets.
     */
    private int selectOnly = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_optimize, container, false);
        matchRecycler = (RecyclerView) view.findViewById(R.id.child_optimize_recycler_view);
        matchRecycler.setNestedScrollingEnabled(false);
        //场次列表展开收起按钮
        lookAllLayout = view.findViewById(R.id.look_all_ll);
        lookAllIcon = view.findViewById(R.id.look_all_iv);

        moneyEdit = view.findViewById(R.id.optimiza_edit_money);
        commitText = view.findViewById(R.id.optimiza_text_commit);
        avgText = view.findViewById(R.id.optimiza_text_avg);
        hotText = view.findViewById(R.id.optimiza_text_hot);
        coldText = view.findViewById(R.id.optimiza_text_cold);
        // All buttons go to the fragment's own onClick, which dispatches on the view id.
        commitText.setOnClickListener(this::onClick);
        avgText.setOnClickListener(this::onClick);
        hotText.setOnClickListener(this::onClick);
        coldText.setOnClickListener(this::onClick);

        view.findViewById(R.id.save_programme_tv).setOnClickListener(this::onClick);
        view.findViewById(R.id.copy_programme_tv).setOnClickListener(this::onClick);
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the amount, including setText from code, clears the highlighted
                // strategy because the shown split no longer matches the text; initOptimize
                // therefore sets the text before selectTab highlights the average button.
                avgText.setSelected(false);
                coldText.setSelected(false);
                hotText.setSelected(false);
            }
        });
        lookAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means expanded: the icon turns 180 degrees and OneAdapter.getItemCount
                // then returns every match instead of at most two.
                lookAllLayout.setSelected(!lookAllLayout.isSelected());
                if (lookAllLayout.isSelected()) {
                    lookAllIcon.setRotation(180);
                } else {
                    lookAllIcon.setRotation(0);
                }
                // Needed so RecyclerView asks getItemCount again and adds or removes the rows past
                // the first two.
                matchAdapter.notifyDataSetChanged();

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        matchRecycler.setLayoutManager(linearLayoutManager);
        matchRecycler.setHasFixedSize(true);
        // This adapter sorts the selection list that loadArguments will pick (football for lottery
        // 72, basketball otherwise) in place by issue name, then match
        // number, on API 24 and up. It is built before loadArguments, so every match index later
        // stored in combinations refers to this sorted order. Moving it after loadArguments would
        // change which match each index names.
        matchAdapter = new OneAdapter(getArguments() != null && getArguments().getInt("Lottery") == 72 ? FootBallList.selectedMatches : BasketBallList.selectedMatches);

        optimizeRecycler = (RecyclerView) view.findViewById(R.id.optimize_recycler_view);
        optimizeRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());
        optimizeRecycler.setLayoutManager(linearLayoutManager2);
        optimizeRecycler.setHasFixedSize(true);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        optimizeAdapter = new TwoAdapter(getContext());
        optimizeRecycler.setAdapter(optimizeAdapter);
        matchRecycler.setAdapter(matchAdapter);

        // With two matches or fewer the collapsed list already shows all of them, so the expand
        // toggle is hidden.
        if (matchAdapter.matches.size() <= 2) {
            lookAllLayout.setVisibility(View.GONE);
        } else {
            lookAllLayout.setVisibility(View.VISIBLE);
        }
        // loadArguments fills optimizations and initOptimize spreads the starting amount over
        // them; both use the views found above, so they must come last.
        loadArguments();
        initOptimize();
        return view;
    }

    /**
     * Shows the passed amount, highlights the average button and runs the average split on it;
     * selectTab first resets every multiple to 1 so the split starts from one unit per ticket.
     */
    private void initOptimize() {
        moneyEdit.setText(String.valueOf(betMoney));
        totalAmount = betMoney;
        moneyEdit.setSelection(moneyEdit.getText().length());
        selectTab(0);
        selectOnly = 0;
        // parseDouble reads back the text just written from the int betMoney, e.g. "20" gives
        // 20.0.
        optimizeAverage(Double.parseDouble(moneyEdit.getText().toString()));
    }

    // 获取上个页面传过来的数据
    private void loadArguments() {
        // Without arguments the fields keep their defaults: plays stays an empty list and type and
        // lotteryType stay 0, so basketball data and the budget buttons are used.
        if (getArguments() != null) {
            plays = getArguments().getStringArrayList("plays");
            lotteryType = getArguments().getInt("Lottery");
            betNumber = getArguments().getInt("number");
            betMoney = getArguments().getInt("money");
            type = getArguments().getInt(typeKey);
        }
        if (type == 0) {
            commitText.setVisibility(View.GONE);
            avgText.setVisibility(View.VISIBLE);
            hotText.setVisibility(View.VISIBLE);
            coldText.setVisibility(View.VISIBLE);
        } else {
            commitText.setVisibility(View.VISIBLE);
            avgText.setVisibility(View.GONE);
            hotText.setVisibility(View.GONE);
            coldText.setVisibility(View.GONE);
        }
        // Both branches point matches at a shared selection list before generateCombinations,
        // which reads it for banker flags and indices.
        if (lotteryType == 72) {
            matches = FootBallList.selectedMatches;
            generateCombinations();//根据玩法生成对阵列表
        } else {
            matches = BasketBallList.selectedMatches;
            generateCombinations();//根据玩法生成对阵列表
        }
        // Runs only after combinations is filled, since every ticket reads team names, picks and
        // odds from matches by the indices stored there.
        buildOptimizations();
    }

    // 对方案进行过关
    private void buildOptimizations() {
        // Turns every combination into tickets: for each match index it takes the picks from
        // getSelectShow, their odds from the "sp" entries and their indices, then forms the cross
        // product over the combination's matches, one ticket per path. Example: match 0 with picks
        // A,B and match 1 with pick C give tickets "A,C" and "B,C". The tickets are sorted with
        // the Optimization comparator and handed to the lower adapter.
        LogUtils.logError("ListData", combinations.toString());
        for (int h = 0; h < combinations.size(); h++) {
            String[] subs = combinations.get(h).split("-");
            // The "null" prefix comes from combine when there is no banker and only one match is
            // picked, e.g. "null-2" splits to {"null","2"} and is reduced to {"2"}.
            if (subs[0] == null || "null".equals(subs[0]) || "".equals(subs[0])) {
                subs = new String[]{subs[1]};
            }
            List<String> list_select_name = new ArrayList<>();
            List<String> list_select = new ArrayList<>();
            List<String> list_select_sp = new ArrayList<>();
            List<String> list_select_value = new ArrayList<>();
            List<String> list_team_name = new ArrayList<>();
            String issueStr = "";
            // Ticket count for this combination: the product of each match's pick count, e.g. 2
            // picks times 3 picks gives 6, which equals list_select's final size.
            int netries = 1;
            for (int i = 0; i < subs.length; i++) {
                if (!"".equals(subs[i])) {
                    int m = Integer.parseInt(subs[i]);
                    String issueName = matches.get(m).getIssueName();
                    String matchNumber = matches.get(m).getMatchNumber();
                    String id = "" + matches.get(m).getId();
                    list_select_name.add(TimeUtils.formatIssueName(issueName) + matchNumber);
                    String[] select_onr = matches.get(m).getSelectShow().split(",");
                    // List.toString gives "[1.5, 2.0]"; stripping the brackets and splitting on
                    // "," leaves " 2.0" with a leading space, which the trim before parseDouble
                    // removes. Picks, odds and indices at the same position j are read as the same
                    // pick.
                    String[] select_sps = extractSpValues(matches.get(m).getSelectItem()).toString().replace("[", "").replace("]", "").split(",");
                    String[] select_pl = joinIndexes(matches.get(m).getSelectItem()).split(",");
                    // Each match adds "issue,number,id:&"; the final "&" is cut off when tickets
                    // are created, so the stored string ends in ":".
                    issueStr += issueName + "," + matchNumber + "," + id + ":&";
                    list_team_name.add(matches.get(m).getHostName());
                    netries = netries * select_onr.length;
                    // The first match seeds the three parallel lists; each later match multiplies
                    // them out while keeping pick, odds and index strings at matching positions.
                    if (list_select.size() == 0) {
                        for (int j = 0; j < select_onr.length; j++) {
                            list_select.add(select_onr[j]);
                            list_select_sp.add(select_sps[j]);
                            list_select_value.add(select_pl[j]);
                        }
                    } else {
                        List<String> tempList1_sp = new ArrayList<String>();
                        List<String> tempList1 = new ArrayList<String>();
                        List<String> tempList1_value = new ArrayList<String>();
                        // Outer loop over existing partial tickets and inner loop over the new
                        // picks, so partials [A,B] with picks [C,D] give A,C then A,D then B,C
                        // then B,D.
                        for (int k = 0; k < list_select.size(); k++) {
                            String str1 = list_select.get(k);
                            String str1_sp = list_select_sp.get(k);
                            String str1_value = list_select_value.get(k);
                            for (int l = 0; l < select_onr.length; l++) {
                                String str2 = select_onr[l];
                                String str2_sp = select_sps[l];
                                String str2_value = select_pl[l];
                                String strK = str1 + "," + str2;
                                String strK_sp = str1_sp + "," + str2_sp;
                                String strK_value = str1_value + "," + str2_value;
                                LogUtils.logError("strK", strK);
                                tempList1.add(strK);
                                tempList1_sp.add(strK_sp);
                                tempList1_value.add(strK_value);
                            }
                        }
                        list_select.clear();
                        list_select_sp.clear();
                        list_select_value.clear();
                        list_select.addAll(tempList1);
                        list_select_sp.addAll(tempList1_sp);
                        list_select_value.addAll(tempList1_value);
                    }
                }
            }
            LogUtils.logError("list_select", list_select.toString());
            LogUtils.logError("list_select", netries + "");
            for (int k = 0; k < netries; k++) {
                Optimization optimization = new Optimization();
                // The pass name depends only on how many matches the ticket spans.
                optimization.setPlays(PlayWays.getPlayName(subs.length));
                optimization.setTeamSelect(list_select.get(k));
                optimization.setTeamSp(list_select_sp.get(k));
                optimization.setMulitpe(1);//默认1倍
                // Every ticket of one combination shares the same team-name and team-label list
                // objects.
                optimization.setTeamName(list_team_name);
                optimization.setSelectValue(list_select_value.get(k));
                optimization.setIssueStr(issueStr.substring(0, issueStr.length() - 1));
                optimization.setTeam(list_select_name);
                optimization.setSelect(true);
                String[] sps = list_select_sp.get(k).split(",");
                // One unit's return is the product of the odds times 2, the per-unit stake; odds
                // 1.50 and 2.00 give 1.5 x 2.0 x 2 = 6.00, rounded through "#0.00".
                double sp = 1;
                for (int s = 0; s < sps.length; s++) {
                    sp = sp * Double.parseDouble(sps[s].trim());
                }
                optimization.setTotal_prize(Double.parseDouble(priceFormat.format(sp * 2)));
                optimizations.add(optimization);
            }
        }
        // A fresh Optimization serves as the comparator here; the same ordering decides which
        // ticket the optimize loops raise next.
        Collections.sort(optimizations, new Optimization());
        optimizeAdapter.setData(optimizations);
    }

    /**
     * 平均分摊值
     */
    public void optimizeAverage(double prize) {
        // Hands out units one at a time until twice the unit sum reaches the amount; each unit
        // goes to the ticket that sorts first under the Optimization comparator, then the list is
        // re-sorted. Example: three tickets at 1 unit and amount 10 give totals 3, 4, 5, stopping
        // when 5 x 2 = 10. An odd amount such as 11 stops at 6 units (12), and an amount below 2
        // per ticket leaves every ticket at 1.
        optimizeMode = 0;
        // The first total counts all tickets, the recount inside the loop only selected ones;
        // buildOptimizations marks every ticket selected, so both agree until selection changes.
        int total = 0;
        for (Optimization optimization : optimizations) {
            total += optimization.getMulitpe();
        }
        while (total * 2 < prize) {
            optimizations.get(0).setMulitpe(optimizations.get(0).getMulitpe() + 1);
            Collections.sort(optimizations, new Optimization());
            total = 0;
            for (Optimization optimization : optimizations) {
                if (optimization.isSelect()) {
                    total += optimization.getMulitpe();
                }
            }
        }
        // Re-sorted by return for display; unselected tickets are zeroed so they add nothing to
        // totalAmount, which becomes 2 per unit.
        Collections.sort(optimizations, new sortList());
        double result = 0;
        for (Optimization optimization : optimizations) {
            if (optimization.isSelect()) {
                result += optimization.getMulitpe();
            } else {
                optimization.setMulitpe(0);
            }
        }
        totalAmount = 2 * result;
        optimizeAdapter.setData(optimizations);
    }

    /**
     * 追冷优化
     */
    public void optimizeCold(double prize) {
        // Same unit-by-unit loop as the average split, except each step first checks whether one
        // more unit on the leading ticket would move its return (multiple x return) further from
        // the amount than it is now. When it would, all units still owed go at once to the
        // selected ticket with the highest return and the loop ends. Example: leading return 12.00
        // at 2 units, amount 20: |36 - 20| = 16 exceeds |24 - 20| = 4, so the rest goes to the
        // top-return ticket.
        optimizeMode = 1;
        int total = 0;
        for (Optimization optimization : optimizations) {
            total += optimization.getMulitpe();
        }
        while (total * 2 < prize) {
            // a1 is the distance after adding one unit, b1 the distance as it stands.
            double a1 = Math.abs(((double) optimizations.get(0).getMulitpe() + 1) * optimizations.get(0).getTotal_prize() - prize);
            double b1 = Math.abs((double) optimizations.get(0).getMulitpe() * optimizations.get(0).getTotal_prize() - prize);
            if (a1 > b1) {
                double maxPrize = 0;
                int allBuy = 0;
                // index starts at 0 and moves only to a later selected ticket with a strictly
                // higher return, so on a tie the earliest ticket gets the units.
                int index = 0;
                for (int i = 0; i < optimizations.size(); i++) {
                    if (optimizations.get(i).isSelect()) {
                        allBuy += optimizations.get(i).getMulitpe();
                    }
                    if (i == 0 && optimizations.get(i).isSelect()) {
                        maxPrize = optimizations.get(i).getTotal_prize();
                    } else {
                        if (optimizations.get(i).isSelect() && maxPrize < optimizations.get(i).getTotal_prize()) {
                            maxPrize = optimizations.get(i).getTotal_prize();
                            index = i;
                        }
                    }
                }
                // The cast binds to prize before the division, so integer division is used: 11.0
                // gives 11 / 2 = 5 units owed, minus the allBuy already placed; nothing is added
                // when that difference is not positive.
                int size = (int) prize / 2 - allBuy;
                if (size > 0) {
                    Optimization op = optimizations.get(index);
                    op.setMulitpe(op.getMulitpe() + size);
                }
                break;
            }
            optimizations.get(0).setMulitpe(optimizations.get(0).getMulitpe() + 1);
            Collections.sort(optimizations, new Optimization());
            total = 0;
            for (Optimization optimization : optimizations) {
                if (optimization.isSelect()) {
                    total += optimization.getMulitpe();
                }
            }
        }
        Collections.sort(optimizations, new sortList());
        double result = 0;
        for (Optimization optimization : optimizations) {
            if (optimization.isSelect()) {
                result += optimization.getMulitpe();
            } else {
                optimization.setMulitpe(0);
            }
        }
        totalAmount = 2 * result;
        optimizeAdapter.setData(optimizations);
    }

    /**
     * 追热优化
     */
    public void optimizeHot(double prize) {
        // Mirror of optimizeCold: when another unit on the leading ticket would move it further
        // from the amount, the remaining units go to the selected ticket with the lowest return
        // instead.
        optimizeMode = 2;
        int total = 0;
        for (Optimization optimization : optimizations) {
            total += optimization.getMulitpe();
        }
        while (total * 2 < prize) {
            double a1 = Math.abs(((double) optimizations.get(0).getMulitpe() + 1) * optimizations.get(0).getTotal_prize() - prize);
            double b1 = Math.abs((double) optimizations.get(0).getMulitpe() * optimizations.get(0).getTotal_prize() - prize);
            if (a1 > b1) {
                double minPrize = 0;
                int allBuy = 0;
                int index = 0;
                for (int i = 0; i < optimizations.size(); i++) {
                    if (optimizations.get(i).isSelect()) {
                        allBuy += optimizations.get(i).getMulitpe();
                    }
                    if (i == 0 && optimizations.get(i).isSelect()) {
                        minPrize = optimizations.get(i).getTotal_prize();
                    } else {
                        // "Not less than" lets a later ticket with an equal return replace the
                        // current one, so on a tie the last lowest ticket gets the units, unlike
                        // the cold split where the first highest wins.
                        if (optimizations.get(i).isSelect() && !(minPrize < optimizations.get(i).getTotal_prize())) {
                            minPrize = optimizations.get(i).getTotal_prize();
                            index = i;
                        }
                    }
                }
                // Same integer split as the cold path: amount 30 with 12 units placed adds 15 - 12
                // = 3.
                int size = (int) prize / 2 - allBuy;
                if (size > 0) {
                    Optimization op = optimizations.get(index);
                    op.setMulitpe(op.getMulitpe() + size);
                }
                break;
            }
            optimizations.get(0).setMulitpe(optimizations.get(0).getMulitpe() + 1);
            Collections.sort(optimizations, new Optimization());
            total = 0;
            for (Optimization optimization : optimizations) {
                if (optimization.isSelect()) {
                    total += optimization.getMulitpe();
                }
            }
        }
        Collections.sort(optimizations, new sortList());
        double result = 0;
        for (Optimization optimization : optimizations) {
            if (optimization.isSelect()) {
                result += optimization.getMulitpe();
            } else {
                optimization.setMulitpe(0);
            }
        }
        totalAmount = 2 * result;
        optimizeAdapter.setData(optimizations);
    }

    /**
     * 预期奖金优化
     */
    private void optimizeByPrize(double prize) {
        // Target-prize mode: each selected ticket independently gets the multiple whose return
        // lands nearest the target, counting up from 1.
        for (Optimization optimization : optimizations) {
            optimization.setMulitpe(1);
        }
        for (Optimization optimization : optimizations) {
            if (optimization.isSelect()) {
                int t = optimization.getMulitpe();
                while (true) {
                    // Finds the smallest t with t x return at or above the target, e.g. return
                    // 6.00 and target 20 give t = 4 (24.00).
                    if (t * optimization.getTotal_prize() < prize) {
                        t++;
                    } else {
                        break;
                    }
                }
                // Steps back one unit when that is nearer: |24 - 20| = 4 is more than |20 - 18| =
                // 2, so the ticket gets 3; on a tie t is kept. A ticket whose one-unit return
                // already reaches the target stays at 1.
                if (t > 1) {
                    double a = Math.abs(t * optimization.getTotal_prize() - prize);
                    double b = Math.abs(prize - (t - 1) * optimization.getTotal_prize());
                    if (a > b) {
                        optimization.setMulitpe(t - 1);
                    } else {
                        optimization.setMulitpe(t);
                    }
                }
            } else {
                optimization.setMulitpe(0);
            }
        }
        try {
            // totalAmount here takes the typed target, not a stake, so a row turns red once its
            // return reaches that target; text that does not parse leaves totalAmount as it was.
            if (moneyEdit.getText().length() > 0) {
                totalAmount = Double.parseDouble(moneyEdit.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        optimizeAdapter.setData(optimizations);
    }

    // 提取sp值
    private List<String> extractSpValues(List<Map<String, Object>> data) {
        // Reads each map's "sp" entry as text in list order; a map without "sp" makes toString
        // throw.
        List<String> sps = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            sps.add(data.get(i).get("sp").toString());
        }
        return sps;
    }

    // 提取指数
    private String joinIndexes(List<Map<String, Object>> data) {
        // Passes each "index" through Integer.parseInt, so "03" becomes "3", and joins with
        // commas; cutting the trailing comma needs at least one item, since an empty builder makes
        // substring(0, -1) throw.
        StringBuilder builder = new StringBuilder();
        for (Map<String, Object> map : data) {
            builder.append(String.valueOf(Integer.parseInt(map.get("index").toString())));
            builder.append(",");
        }
        return builder.toString().substring(0, builder.toString().length() - 1);
    }

    // 根据玩法生成组合方式
    private void generateCombinations() {
        //根据不同玩法生成组合
        List<Integer> list = ParlayCalculate.getMatchCounts(plays);
        // For each match count that ParlayCalculate gives for the chosen plays, bankers (isBile)
        // are put into every combination as a "-" joined prefix and the remaining count is chosen
        // from the other indices. Example: 4 matches, match 1 a banker, count 3: prefix "1", free
        // indices {0,2,3}, choose 2, giving "1-0-2", "1-0-3" and "1-2-3".
        for (int m = 0; m < list.size(); m++) {
            //初始场次数组
            String str = "";
            int buleCount = 0;
            for (int i = 0; i < matches.size(); i++) {
                if (matches.get(i).isBile()) {
                    buleCount++;
                    str = str + i + "-";
                }
            }
            if (str.length() > 0) {
                str = str.substring(0, str.length() - 1);
            }
            // listData holds the non-banker indices in ascending order; its length is the match
            // count minus the bankers.
            String[] listData = new String[matches.size() - buleCount];
            int index = 0;
            for (int i = 0; i < matches.size(); i++) {
                if (!matches.get(i).isBile()) {
                    listData[index] = "" + i;
                    index++;
                }
            }
            // A null prefix tells combine to start from the bare index rather than a "-" joined
            // one.
            if ("".equals(str)) {
                str = null;
            }
            // 组合
            combine(str, listData, (int) list.get(m) - buleCount);
        }
    }

    // 场次组合
    public void combine(String str, String[] s, int m) {
        // Recursively picks m indices from s in order: the first m - 1 are folded into str, and at
        // m of 1 each remaining index is appended as str + "-" + index. The final step
        // concatenates even when str is null, so a one-match pick becomes "null-0". Example: str
        // null, s {0,1,2}, m 2 gives "0-1", "0-2" and "1-2".
        int n;
        if (m > 1) {
            // i stops at s.length - m so enough indices remain after it; each recursion gets only
            // the indices after i, which rules out repeats and reordered duplicates.
            for (int i = 0; i < s.length - m + 1; i++) {
                String st = s[i];
                n = i + 1;
                String[] news = Arrays.copyOfRange(s, n, s.length);
                if (str != null) {
                    st = str + "-" + st;
                }
                combine(st, news, m - 1);
            }
        } else {
            for (int i = 0; i < s.length; i++) {
                combinations.add(str + "-" + s[i]);
            }
        }
    }

    // 选中优化方式对应的按钮
    private void selectTab(int index) {
        // Every strategy button calls this before its split so the split starts from one unit per
        // ticket in comparator order; it only sets highlights and the model, and pushes nothing to
        // the adapter.
        avgText.setSelected(false);
        coldText.setSelected(false);
        hotText.setSelected(false);
        /**
         * 在优化的时候,每次都把每注设置为1
         */
        for (Optimization optimization : optimizations) {
            optimization.setMulitpe(1);
        }
        Collections.sort(optimizations, new Optimization());
        switch (index) {
            case 0:
                avgText.setSelected(true);
                break;
            case 1:
                coldText.setSelected(true);
                break;
            case 2:
                hotText.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * 根据选择的注数,改变本金金额
     */
    public void updateMoneyFromSelection(int chazhi) {
        // Recomputes the stake from the multiples as twice their sum, e.g. multiples 3, 2 and 1
        // give 12. With chazhi 0 only betMoney changes; with 1, used by row edits, the amount
        // field and totalAmount are rewritten and the strategy buttons cleared; with 2 and
        // selectOnly 0 the last strategy is re-run on that stake and the method recurses with 0.
        int result = 0;
        for (Optimization optimization : optimizations) {
            if (selectOnly != 0) {
                if (optimization.isSelect()) {
                    result += optimization.getMulitpe();
                }
            } else {
                result += optimization.getMulitpe();
            }
        }
        if (chazhi != 0) {
            if (selectOnly == 0 && chazhi == 2) {
                int mode = optimizeMode;
                if (mode == 0) {
                    selectTab(0);
                    optimizeAverage(result * 2);
                    // The call with 0 records the redistributed stake in betMoney, and the return
                    // skips the field update below.
                    updateMoneyFromSelection(0);
                    return;
                } else if (mode == 1) {
                    selectTab(1);
                    optimizeCold(result * 2);
                    updateMoneyFromSelection(0);
                    return;
                } else if (mode == 2) {
                    selectTab(2);
                    optimizeHot(result * 2);
                    updateMoneyFromSelection(0);
                    return;
                }
            }
            // Setting the text also fires the amount watcher, which clears the buttons as well.
            moneyEdit.setText("" + result * 2);
            totalAmount = result * 2;
            moneyEdit.setSelection(moneyEdit.getText().length());
            avgText.setSelected(false);
            coldText.setSelected(false);
            hotText.setSelected(false);
        }
        betMoney = result * 2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Target-prize mode: the typed number is the wanted return; empty text or a value
            // above 100000 is refused before any work.
            case R.id.optimiza_text_commit:
                if (moneyEdit.getText().length() == 0) {
                    ToastUtils.showWarning(getContext(), "请输入预计奖金");
                    return;
                }
                if (Double.parseDouble(moneyEdit.getText().toString()) > 100000) {
                    ToastUtils.showWarning(getContext(), "暂不支持100000以上优化");
                    return;
                }
                SoftInputUtils.hideSoftInput(getContext(), moneyEdit);
                optimizeByPrize(Double.parseDouble(moneyEdit.getText().toString()));
                // With 0 only betMoney is recomputed, so the typed target stays in the field.
                updateMoneyFromSelection(0);
                break;
            case R.id.optimiza_text_avg:
                if (moneyEdit.getText().length() == 0) {
                    ToastUtils.showWarning(getContext(), "请输入本金");
                    return;
                }
                if (Double.parseDouble(moneyEdit.getText().toString()) > 100000) {
                    ToastUtils.showWarning(getContext(), "暂不支持100000以上优化");
                    return;
                }
                SoftInputUtils.hideSoftInput(getContext(), moneyEdit);
                // selectTab has to run first: it resets every multiple to 1 and orders the list
                // before the split adds units.
                selectTab(0);
                optimizeAverage(Double.parseDouble(moneyEdit.getText().toString()));
                updateMoneyFromSelection(0);
                break;
            case R.id.optimiza_text_hot:
                if (moneyEdit.getText().length() == 0) {
                    ToastUtils.showWarning(getContext(), "请输入本金");
                    return;
                }
                if (Double.parseDouble(moneyEdit.getText().toString()) > 100000) {
                    ToastUtils.showWarning(getContext(), "暂不支持100000以上优化");
                    return;
                }
                SoftInputUtils.hideSoftInput(getContext(), moneyEdit);
                selectTab(2);
                optimizeHot(Double.parseDouble(moneyEdit.getText().toString()));
                updateMoneyFromSelection(0);
                break;
            case R.id.optimiza_text_cold:
                if (moneyEdit.getText().length() == 0) {
                    ToastUtils.showWarning(getContext(), "请输入本金");
                    return;
                }
                if (Double.parseDouble(moneyEdit.getText().toString()) > 100000) {
                    ToastUtils.showWarning(getContext(), "暂不支持100000以上优化");
                    return;
                }
                selectTab(1);
                optimizeCold(Double.parseDouble(moneyEdit.getText().toString()));
                SoftInputUtils.hideSoftInput(getContext(), moneyEdit);
                updateMoneyFromSelection(0);
                break;
            case R.id.save_programme_tv:
                saveProgramme();

                break;
            case R.id.copy_programme_tv:
                // Builds one clipboard line per ticket: pass name, each team label with its pick,
                // then "1注 N倍 X元" where X is return x multiple.
                StringBuilder sb = new StringBuilder();
                sb.append("过关场次：");
                sb.append("\n");
                // mod ends as the shared multiple when every ticket has the same one, e.g. 2, 2, 2
                // gives 2 and the summary shows "2倍"; any mismatch sets -1 and the summary leaves
                // the multiple out.
                int mod = 0;
                int total = 0;
                for (int i = 0; i < optimizations.size(); i++) {
                    Optimization optimization = optimizations.get(i);
                    sb.append(optimization.getPlays());
                    sb.append("(");
                    List<String> list = optimization.getTeam();
                    // Picks are split from the ticket's comma-joined selection and matched to team
                    // labels by position.
                    String[] spStrs = optimization.getTeamSelect().split(",");
                    for (int j = 0; j < list.size(); j++) {
                        sb.append(list.get(j));
                        sb.append("->");
                        sb.append(spStrs[j]);
                        if (!(j == list.size() - 1))
                            sb.append(";");
                    }
                    total += optimization.getMulitpe();
                    if (mod == 0 || mod == optimization.getMulitpe()) {
                        mod = optimization.getMulitpe();
                    } else {
                        mod = -1;
                    }
                    sb.append(")");
                    sb.append(String.format("%s注 %s倍 %s元", 1, optimization.getMulitpe(), priceFormat.format(optimization.getTotal_prize() * optimization.getMulitpe())));
                    sb.append("\n");
                }
                if (mod > 0) {
                    // The count is every ticket in the list and the amount is 2 per unit, e.g.
                    // three tickets at 2 units give 12.
                    sb.append(String.format("该选单共 %s注 %s倍 总计金额：%s元", optimizations.size() + "", mod, total * 2 + ""));
                } else {
                    sb.append(String.format("该选单共 %s注 总计金额：%s元", optimizations.size() + "", total * 2 + ""));
                }
                Tools.copyToClipboard(getContext(), sb.toString());
                ToastUtils.showMessage(getContext(), "已复制到剪贴板");
                break;
            default:
                break;
        }
    }

    // 保存方案
    private void saveProgramme() {
        // The tickets go into the query unescaped by the builder: their quotes are escaped here for its three layers.
        String s = Mutation.buildSaveLotteryPickListQuery(lotteryType == 72 ? 72 : 73, lotteryType == 72 ? "竞彩足球" : "竞彩篮球", 1, 2, JSON.toJSONString(optimizations).replace("\"", "\\\\\\\""));
        // The serialized list carries every ticket in its current order with its current multiple.
        HttpsAsync async = new HttpsAsync(this, s);
        async.execute(new OnRequestResultListener() {
            @Override
            public boolean onResult(boolean isSuccess, String content) {
                try {
                    // Any response containing "error" counts as a failure, and its message is read
                    // from data.caiminbao_save_haomaben.error. Parse failures are logged and reported.
                    if (content.contains("error")) {
                        ToastUtils.showMessage(getContext(), JSON.parseObject(content).getJSONObject("data").getJSONObject("caiminbao_save_haomaben").getString("error"));
                    } else {
                        ToastUtils.showMessage(getContext(), "保存成功");
                        // On success the user is taken to NumberBookActivity.
                        Intent intent = new Intent(getContext(), NumberBookActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // A null or unparsable response ends here, as does an error response without
                    // the expected data path.
                    e.printStackTrace();
                    ToastUtils.showWarning(getContext(), "保存失败");
                }
                return false;
            }

        });
    }


    /**
     * Lists the tickets with their picks, the return at the current multiple and an editable
     * multiple; edits go straight into the shared Optimization objects and then through
     * updateMoneyFromSelection(1) to the amount field.
     */
    class TwoAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<Optimization> optimizationList = new ArrayList<>();
        private DecimalFormat priceFormat = new DecimalFormat("#0.00");
        /**
         * Position of the row whose multiple field was last touched; after each full rebind that
         * row gets focus back with the cursor at the end, so typing survives notifyDataSetChanged.
         */
        private int selectedIndex = -1;

        public TwoAdapter(Context context) {
            this.context = context;
        }

        /**
         * Copies the element references into its own list, so re-sorting the fragment's list does
         * not change row order until setData runs again, while multiple edits still reach the same
         * objects.
         */
        public void setData(List<Optimization> data) {
            optimizationList.clear();
            optimizationList.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseRecyclerViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            LogUtils.logDebug(logTag, "getItemCount: " + optimizationList.size());
            return optimizationList.size();
        }

        public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.item_prize_opz, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        public void bindHolder(BaseRecyclerViewHolder holder, int position) {
            holder.bindData(position);
        }

        // 提取sp值
        private List<String> extractSpValues(List<Map<String, Object>> data) {
            List<String> sps = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                sps.add(data.get(i).get("sp").toString());
            }
            return sps;
        }

        class ViewHolder extends BaseRecyclerViewHolder {
            View rootView;
            TextView indexText;
            WrapView detailsWrap;
            TextView juText;
            TextView winPrizeText;
            EditText multiEdit;
            View addButton;
            View reduceButton;
            TextWatcher multiWatcher;

            public ViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                indexText = itemView.findViewById(R.id.opz_index_tv);
                detailsWrap = itemView.findViewById(R.id.opz_details_wrap_view);
                juText = itemView.findViewById(R.id.text_match_details);
                winPrizeText = itemView.findViewById(R.id.opz_winprize);
                multiEdit = itemView.findViewById(R.id.opz_multi);
                addButton = itemView.findViewById(R.id.opt_multi_add);
                reduceButton = itemView.findViewById(R.id.opt_multi_reduce);
            }

            @Override
            public void bindData(int position) {
                Optimization optimization = optimizationList.get(position);
                // Holders are recycled, so the watcher bound for an earlier position is removed
                // before setText below; otherwise showing this ticket's multiple could write it
                // into another ticket.
                if (multiWatcher != null) {
                    multiEdit.removeTextChangedListener(multiWatcher);
                }
                // State 0 hides the odds line and any other value shows it; each toggle rebinds
                // every row.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (optimization.getState() == 0) {
                            optimization.setState(1);
                        } else {
                            optimization.setState(0);
                        }
                        notifyDataSetChanged();
                    }
                });
                indexText.setText(position + 1 + "");
                detailsWrap.removeAllViews();
                LogUtils.logDebug(logTag, "bindHolder:" + optimization.toString());
                // Picks and odds are split from their comma-joined strings and read by the same
                // index as the team lists.
                String[] teamSelects = optimization.getTeamSelect().split(",");
                String[] teamSp = optimization.getTeamSp().split(",");
                List<String> list_team_name = optimization.getTeamName();
                for (int i = 0; i < list_team_name.size(); i++) {
                    final View inflate = View.inflate(getContext(), R.layout.item_match_view5, null);
                    TextView playsName = (TextView) inflate.findViewById(R.id.text_plays);
                    TextView playsSp = (TextView) inflate.findViewById(R.id.text_plays_sp);
                    playsName.setText(list_team_name.get(i));
                    playsSp.setText(teamSelects[i]);
                    detailsWrap.addView(inflate);
                }
                // Detail line of the form "label pick odds*label pick odds", one segment per match
                // joined by "*".
                StringBuilder juBuilder = new StringBuilder();
                for (int i = 0; i < optimization.getTeam().size(); i++) {
                    juBuilder.append(optimization.getTeam().get(i));
                    juBuilder.append(" ");
                    juBuilder.append(teamSelects[i]);
                    juBuilder.append(" ");
                    juBuilder.append(teamSp[i]);
                    if (!(i == optimization.getTeam().size() - 1)) {
                        juBuilder.append("*");
                    }
                }
                multiEdit.setText(optimization.getMulitpe() + "");
                juText.setText(juBuilder.toString());
                if (optimization.getState() == 0) {
                    juText.setVisibility(View.GONE);
                } else {
                    juText.setVisibility(View.VISIBLE);
                }
                winPrizeText.setText(priceFormat.format(optimization.getTotal_prize() * optimization.getMulitpe()) + "");
                // Gray when return x multiple is below totalAmount, red when it reaches it; e.g.
                // 6.00 x 3 = 18.00 against 20 is gray.
                if (totalAmount > optimization.getTotal_prize() * optimization.getMulitpe()) {
                    winPrizeText.setTextColor(Color.GRAY);
                } else {
                    winPrizeText.setTextColor(Color.RED);
                }
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new multiple is read from the edit text, or from the model when the text is empty.
                        int current = multiEdit.getText().length() > 0 ? Integer.parseInt(multiEdit.getText().toString()) : optimizationList.get(position).getMulitpe();
                        optimizationList.get(position).setMulitpe(current + 1);
                        TwoAdapter.this.notifyDataSetChanged();
                        // updateMoneyFromSelection(1) writes twice the new unit sum into the
                        // amount field and clears the strategy buttons.
                        updateMoneyFromSelection(1);
                    }
                });
                reduceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int current = multiEdit.getText().length() > 0 ? Integer.parseInt(multiEdit.getText().toString()) : optimizationList.get(position).getMulitpe();
                        // A multiple below 1 is refused with a toast; the rebind still puts the
                        // model's value back into the field.
                        if (current > 1) {
                            optimizationList.get(position).setMulitpe(current - 1);
                        } else {
                            Toast.makeText(context, "最低1倍", Toast.LENGTH_SHORT).show();
                        }
                        TwoAdapter.this.notifyDataSetChanged();
                        updateMoneyFromSelection(1);
                    }
                });
                multiEdit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_UP records the row; returning false keeps normal touch
                        // handling, so the field still takes focus.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            selectedIndex = position;
                        }
                        return false;
                    }
                });
                multiEdit.clearFocus();
                if (selectedIndex != -1 && selectedIndex == position) {
                    multiEdit.requestFocus();
                    multiEdit.setSelection(multiEdit.getText().length());
                }
                multiWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only the touched row reacts, and only to a positive number that differs
                        // from the model, so the rebind this triggers does not loop back; empty or
                        // zero text is ignored.
                        if (multiEdit.getText().length() > 0 && Integer.parseInt(multiEdit.getText().toString()) > 0 && selectedIndex != -1 && selectedIndex == position) {
                            if (optimizationList.get(position).getMulitpe() != Integer.parseInt(multiEdit.getText().toString())) {
                                optimizationList.get(position).setMulitpe(Integer.parseInt(multiEdit.getText().toString()));
                                TwoAdapter.this.notifyDataSetChanged();
                                updateMoneyFromSelection(1);
                            }
                        }
                    }
                };
                multiEdit.addTextChangedListener(multiWatcher);
            }
        }
    }

    /**
     * 选单
     */
    class OneAdapter extends RecyclerView.Adapter {
        /**
         * Lists the selected matches with their picks grouped by play type; this is the list
         * object passed in, sorted in place by the constructor.
         */
        private List<Match> matches;

        public OneAdapter(List<Match> matches) {
            this.matches = matches;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The second sort alone gives the final issue-then-number order; below API 24 the
                // list keeps its incoming order.
                Collections.sort(matches, Comparator.comparing(Match::getIssueName));
                Collections.sort(matches, Comparator.comparing(Match::getIssueName).thenComparing(Match::getMatchNumber));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseRecyclerViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {

            // Collapsed, at most the first two matches are shown; the toggle in onCreateView flips
            // this state.
            if (lookAllLayout.isSelected()) {
                return matches.size();
            } else {
                if (matches.size() > 2) {
                    return 2;
                } else {
                    return matches.size();
                }
            }
        }

        public BaseRecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.optimize_one_item_layout, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        public void bindHolder(BaseRecyclerViewHolder holder, int position) {
            holder.bindData(position);
        }

        // 提取sp值
        private List<String> extractSpValues(List<Map<String, Object>> data) {
            List<String> sps = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                sps.add(data.get(i).get("sp").toString());
            }
            return sps;
        }

        class ViewHolder extends BaseRecyclerViewHolder {
            private final TextView changciText;
            private final TextView guestNameText;
            private final TextView hostNameText;
            private final LinearLayout playsLayout;
            private final View titleLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                titleLayout = itemView.findViewById(R.id.title_ll);
                changciText = itemView.findViewById(R.id.item_one_changci_tv);
                guestNameText = itemView.findViewById(R.id.item_one_guest_name_tv);
                hostNameText = itemView.findViewById(R.id.item_one_host_name_tv);
                playsLayout = itemView.findViewById(R.id.plays_ll);
            }

            @Override
            public void bindData(int position) {
                // Only the first row shows the column header.
                if (position == 0) {
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setVisibility(View.GONE);
                }
                Match match = matches.get(position);
                LogUtils.logDebug(logTag, "--" + match);
                String issueName = match.getIssueName();
                String matchNumber = match.getMatchNumber();

                String changci = TimeUtils.formatIssueName(issueName) + matchNumber;
                changciText.setText(changci);
                guestNameText.setText(match.getGuestName());
                hostNameText.setText(match.getHostName());
                playsLayout.removeAllViews();
                //设置玩法层级
                Map<String, List<Map<String, Object>>> map = new HashMap();
                // Picks are grouped into play types by "index": below 3, 3 to 5, 6 to 14, 15 to
                // 22, and 23 or more; the value is cast directly, so it has to be an Integer.
                for (Map<String, Object> beanMap : match.getSelectItem()) {
                    int index = (int) beanMap.get("index");
                    if (index < 3) {
                        List<Map<String, Object>> list = map.get("胜平负");
                        if (list == null) list = new ArrayList<>();
                        list.add(beanMap);
                        map.put("胜平负", list);
                    } else if (index < 6) {
                        List<Map<String, Object>> list = map.get("让球");
                        if (list == null) list = new ArrayList<>();
                        list.add(beanMap);
                        map.put("让球", list);
                    } else if (index < 15) {
                        List<Map<String, Object>> list = map.get("半全场");
                        if (list == null) list = new ArrayList<>();
                        list.add(beanMap);
                        map.put("半全场", list);
                    } else if (index < 23) {
                        List<Map<String, Object>> list = map.get("总进球");
                        if (list == null) list = new ArrayList<>();
                        list.add(beanMap);
                        map.put("总进球", list);
                    } else {
                        List<Map<String, Object>> list = map.get("比分");
                        if (list == null) list = new ArrayList<>();
                        list.add(beanMap);
                        map.put("比分", list);
                    }
                }
                // HashMap gives no fixed key order, so play blocks may appear in any order; a
                // divider goes between blocks but not after the last.
                Iterator<String> playIterator = map.keySet().iterator();
                while (playIterator.hasNext()) {
                    String playsName = playIterator.next();
                    final View playInflate = View.inflate(getContext(), R.layout.item_match_view3, null);
                    TextView playsNameTV = (TextView) playInflate.findViewById(R.id.play_name_tv);
                    WrapView playsWrapView = (WrapView) playInflate.findViewById(R.id.play_details_wrap_view);
                    playsWrapView.removeAllViews();
                    List<Map<String, Object>> list = map.get(playsName);
                    for (int i = 0; i < list.size(); i++) {
                        final View inflate = View.inflate(getContext(), R.layout.item_match_view4, null);
                        TextView playsName_item = (TextView) inflate.findViewById(R.id.text_plays);
                        TextView playsSp_item = (TextView) inflate.findViewById(R.id.text_plays_sp);
                        playsName_item.setText(list.get(i).get("title") + " ");
                        playsSp_item.setText(list.get(i).get("sp") + "");
                        playsWrapView.addView(inflate);
                    }
                    playsNameTV.setText(playsName);
                    playsLayout.addView(playInflate);
                    if (playIterator.hasNext()) {
                        View divider = new View(getContext());
                        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(getContext(), 1.0F)));
                        divider.setBackgroundColor(Color.parseColor("#AAECC6"));
                        playsLayout.addView(divider);
                    }
                }
            }
        }
    }

    /**
     * Raw Comparator used for the final sort of each budget split, so rows are shown by one-unit
     * return.
     */
    class sortList implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByPrize((Optimization) o1, (Optimization) o2);
        }

        /**
         * Orders by ticket return, lowest first. Equal returns compare as 0.
         */
        public int compareByPrize(Optimization matchOne, Optimization matchTwo) {
            return Double.compare(matchOne.getTotal_prize(), matchTwo.getTotal_prize());
        }

    }
}
