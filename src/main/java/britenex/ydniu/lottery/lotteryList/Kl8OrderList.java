/*
 * Number basket shared by the digit lotteries. Picker pages hand over one pick through Intent
 * extras, onCreate appends it to the static orders list, and showOrders redraws every row and the
 * total from that list. Deleting a row or clearing the basket edits the list and redraws it; the
 * multiple field changes only the total. Saving walks through orders one request at a time via
 * saveOrder and readSaveError. It stops at the first error and opens the number book once every
 * order is stored.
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
import britenex.ydniu.config.AppStr;
import britenex.ydniu.config.LotStr;
import britenex.ydniu.entity.K8OrderDetail;
import britenex.ydniu.entity.UserInfo;
import britenex.ydniu.http.Mutation;
import britenex.ydniu.login.UMengOneLogin;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字彩号码篮（快乐8，以及双色球、大乐透、福彩3D/排列3）。打开时带着一注（content、playName、
 * money、schemeCount、playId）就先加进 orders。可删单注、清空、改倍数；APP 不售彩，"保存到号码本"
 * 用 caiminbao_save_haomaben 逐注保存。彩种由 LotStr.lotteryIdKey / lotteryNameKey 给出，快乐8 不带，
 * 默认 8。
 */
public class Kl8OrderList extends BaseActivity {
    /**
     * 号码篮，选号页往里加、返回时清空。
     */
    public static List<K8OrderDetail> orders = new ArrayList<>();

    /**
     * Comes from the Intent, defaults to 8, and is sent with each save.
     */
    private int lotteryId;
    private String lotteryName;
    private LinearLayout listLayout;
    private TextView emptyText;
    private EditText multipleEdit;
    private TextView summaryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        Intent intent = getIntent();
        lotteryId = intent.getIntExtra(LotStr.lotteryIdKey, 8);
        lotteryName = intent.getStringExtra(LotStr.lotteryNameKey);
        if (lotteryName == null) {
            lotteryName = "快乐8";
        }
        // 重建时这一注已经在篮子里了
        if (savedInstanceState == null && intent.hasExtra(AppStr.contentKey)) {
            K8OrderDetail order = new K8OrderDetail();
            order.setPlayId(intent.getIntExtra(AppStr.playIdKey, 0));
            order.setName(intent.getStringExtra(AppStr.playNameKey));
            order.setContent(intent.getStringExtra(AppStr.contentKey));
            // Picker pages send money and the bet count as long; both are narrowed to int here.
            order.setMoney((int) intent.getLongExtra(AppStr.moneyKey, 0));
            order.setSchemeCount((int) intent.getLongExtra(AppStr.schemeCountKey, 0));
            orders.add(order);
        }
        setTitleName(lotteryName + "号码篮");
        listLayout = findViewById(R.id.order_list);
        emptyText = findViewById(R.id.order_empty);
        multipleEdit = findViewById(R.id.order_multiple);
        summaryText = findViewById(R.id.order_summary);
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
        showOrders();
    }

    private void showOrders() {
        // Rows are rebuilt from scratch on every call, so the screen matches orders after a
        // delete.
        listLayout.removeAllViews();
        for (K8OrderDetail order : orders) {
            View row = View.inflate(this, R.layout.item_order_list, null);
            ((TextView) row.findViewById(R.id.order_item_title)).setText(lotteryName + " " + order.getName());
            ((TextView) row.findViewById(R.id.order_item_content)).setText(order.getContent());
            ((TextView) row.findViewById(R.id.order_item_money)).setText(order.getSchemeCount() + "注 " + order.getMoney() + "元");
            // The lambda captures its own order and redraws the whole list after removing it.
            row.findViewById(R.id.order_item_delete).setOnClickListener(v -> {
                orders.remove(order);
                showOrders();
            });
            listLayout.addView(row);
        }
        emptyText.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
        refreshSummary();
    }

    /**
     * 倍数为空或 0 时按 1 倍算。
     */
    private int getMultiple() {
        String text = multipleEdit.getText().toString();
        int multiple = TextUtils.isEmpty(text) ? 1 : Integer.parseInt(text);
        return Math.max(multiple, 1);
    }

    private void refreshSummary() {
        // Totals are summed before the multiple is applied. Picks of 28 bets/56元 and 1 bet/2元 with
        // multiple 3 show 共29注 3倍 合计174元.
        int bets = 0;
        int money = 0;
        for (K8OrderDetail order : orders) {
            bets += order.getSchemeCount();
            money += order.getMoney();
        }
        int multiple = getMultiple();
        summaryText.setText("共" + bets + "注 " + multiple + "倍 合计" + money * multiple + "元");
    }

    private void onClearClick(View v) {
        // Clears the shared static list, so the picker page also sees an empty basket.
        orders.clear();
        showOrders();
    }

    private void onSaveClick(View v) {
        if (orders.isEmpty()) {
            ToastUtils.show(this, "请至少选择一注号码.");
            return;
        }
        if (!UserInfo.isLogin()) {
            UMengOneLogin.getInstance().login(this, null);
            return;
        }
        // The multiple is read once here and passed down the chain, so editing the field mid-save
        // does not change later requests.
        saveOrder(0, getMultiple());
    }

    /**
     * 一注一次请求，前一注保存成功才存下一注；全部存完打开号码本。
     */
    private void saveOrder(int index, int multiple) {
        // Reached only after the last order was saved. An empty list never reaches the chain,
        // because onSaveClick checks for it.
        if (index >= orders.size()) {
            ToastUtils.show(this, "已保存到号码本");
            startActivity(new Intent(this, NumberBookActivity.class));
            return;
        }
        K8OrderDetail order = orders.get(index);
        // Each order is saved with its own bet count, its amount times the multiple, and its
        // content string.
        String mutation = Mutation.buildSaveLotteryPickQuery(lotteryId, lotteryName + order.getName(),
                order.getSchemeCount(), order.getMoney() * multiple, order.getContent());
        new GqlQueryAsy(this, mutation, json -> {
            String error = readSaveError(json);
            // On failure the chain stops. Orders before this one are already stored, and a new tap
            // starts again from index 0.
            if (error != null) {
                ToastUtils.show(this, error);
            } else {
                saveOrder(index + 1, multiple);
            }
        });
    }

    /**
     * 回复里带 "error" 即失败，错误文字在 data.caiminbao_save_haomaben.error；成功返回 null。
     */
    static String readSaveError(String json) {
        // A plain substring test: any reply containing error counts as a failure, and only then is
        // the JSON parsed.
        if (!json.contains("error")) {
            return null;
        }
        try {
            // A missing level or a parse failure lands in the catch, and an empty message becomes
            // 保存失败, so a failure always yields a non-null text.
            String error = JSON.parseObject(json).getJSONObject("data").getJSONObject("caiminbao_save_haomaben").getString("error");
            return TextUtils.isEmpty(error) ? "保存失败" : error;
        } catch (Exception e) {
            return "保存失败";
        }
    }
}
