/*
 * Fetches the saved number-book records with one GraphQL query when the page opens, then rebuilds
 * listLayout from the reply with one inflated row per record. Each row shows the name and issue,
 * the save time, the bet count and amount, and the numbers drawn by NumberBooHelper. A row's
 * delete button asks for confirmation, sends a mutation built from the record id, and removes only
 * that row on success. updateEmpty shows the empty text whenever no rows remain.
 */
package britenex.ydniu.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.async.GqlQueryAsy;
import britenex.ydniu.bean.NumberBookBean;
import britenex.ydniu.helper.NumberBooHelper;
import britenex.ydniu.http.Mutation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 号码本：列出服务端保存的方案（caiminbao_save_haomaben 存入的记录），号码由 NumberBooHelper 画出，
 * 每条可删除（caiminbao_del_haomaben）。
 */
public class NumberBookActivity extends BaseActivity {

    /**
     * 号码本列表查询。代码里只有计数 caiminbao_get_haomaben_count、保存和删除，列表的根字段名按
     * 同组命名取 caiminbao_get_haomaben，回复按保存时的记录格式（数组，每条另有 id）读取。
     */
    private static final String LIST_QUERY = "{\"query\":\"{\\n      caiminbao_get_haomaben\\n}\"}";

    private LinearLayout listLayout;
    private TextView emptyText;
    private NumberBooHelper numberBooHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_book);
        ((TextView) findViewById(R.id.top_back_text)).setText("号码本");
        findViewById(R.id.top_ll_back).setOnClickListener(v -> finish());
        listLayout = findViewById(R.id.number_book_list);
        emptyText = findViewById(R.id.number_book_empty);
        numberBooHelper = new NumberBooHelper(this);
        // showBooks is passed in as the callback that receives the reply text.
        new GqlQueryAsy(this, LIST_QUERY, this::showBooks);
    }

    private void showBooks(String result) {
        // Cleared first, so a later call never leaves rows from an earlier reply.
        listLayout.removeAllViews();
        try {
            JSONObject root = JSON.parseObject(result);
            if (root.containsKey("errors")) {
                // Only the first error's message is shown. No rows are added, so updateEmpty below
                // then shows the empty text.
                Toast.makeText(this, root.getJSONArray("errors").getJSONObject(0).getString("message"), Toast.LENGTH_SHORT).show();
            } else {
                JSONArray books = root.getJSONObject("data").getJSONArray("caiminbao_get_haomaben");
                for (int i = 0; i < books.size(); i++) {
                    JSONObject book = books.getJSONObject(i);
                    // The id is read from the raw JSON object and passed alongside the bean,
                    // because deleting the record needs it.
                    addBookView(book.getString("id"), book.toJavaObject(NumberBookBean.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            // On a parse failure the empty text is hidden so the page does not claim there are no
            // records, and the return skips updateEmpty.
            emptyText.setVisibility(View.GONE);
            return;
        }
        updateEmpty();
    }

    private void addBookView(final String id, NumberBookBean bean) {
        final View itemView = getLayoutInflater().inflate(R.layout.item_number_book, listLayout, false);
        ((TextView) itemView.findViewById(R.id.number_book_name)).setText(TextUtils.isEmpty(bean.issue) ? bean.name : bean.name + " 第" + bean.issue + "期");
        // A time of 0 or less leaves the time view as the layout set it. Otherwise the value is
        // read as milliseconds since the epoch and formatted as year-month-day hour:minute.
        if (bean.time > 0) {
            ((TextView) itemView.findViewById(R.id.number_book_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(bean.time)));
        }
        ((TextView) itemView.findViewById(R.id.number_book_bet)).setText(bean.betcount + "注 " + bean.betmoney + "元");
        // Records with no numbers skip NumberBooHelper and keep an empty numbers area.
        if (bean.betnumber != null && bean.betnumber.size() > 0) {
            numberBooHelper.populate((LinearLayout) itemView.findViewById(R.id.number_book_numbers), bean);
        }
        itemView.findViewById(R.id.number_book_delete).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage("确定删除该方案？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", (dialog, which) -> deleteBook(id, itemView))
                .show());
        listLayout.addView(itemView);
    }

    private void deleteBook(String id, final View itemView) {
        new GqlQueryAsy(this, Mutation.buildDeleteLotteryPickQuery(id), result -> {
            try {
                JSONObject root = JSON.parseObject(result);
                if (root.containsKey("errors")) {
                    // On a server error the row stays in place.
                    Toast.makeText(this, root.getJSONArray("errors").getJSONObject(0).getString("message"), Toast.LENGTH_SHORT).show();
                    return;
                }
                listLayout.removeView(itemView);
                // Run after the removal, so deleting the last row shows the empty text.
                updateEmpty();
                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateEmpty() {
        emptyText.setVisibility(listLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
