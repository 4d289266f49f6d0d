/*
 * Lets the user choose which news columns are selected. It first loads the selected and unselected
 * columns from NewsColumnBeanDao on a background task, then shows the selected names in a
 * draggable grid and the rest in a channel list. Taps move a name between the two views, with a
 * floor of one grid item and a swap when the grid holds eight. Saving writes the grid and every
 * channel group back through the DAO on a background task, then opens ExpertsRecommendActivity and
 * finishes. Back, by key or button, first asks whether to save.
 */
package britenex.ydniu.news;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import britenex.ydniu.BaseActivity;
import britenex.ydniu.R;
import britenex.ydniu.db.dao.NewsColumnBeanDao;
import britenex.ydniu.entity.NewsColumnBean;
import britenex.ydniu.news.view.GradSortGridlayout;
import britenex.ydniu.news.view.LotteryChannels;
import britenex.ydniu.widget.LoadingDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class EditNewsColumnActivity extends BaseActivity {

    @BindView(R.id.lottery_channels)
    LotteryChannels lotteryChannels;
    private NewsColumnBeanDao columnDao;
    /**
     * Both lists are assigned by GetDataFromDb on a worker thread and read only in bindGridData,
     * after that task completes.
     */
    private List<NewsColumnBean> userColumns;//用户栏目
    private List<NewsColumnBean> otherColumns;//其他栏目
    @BindView(R.id.dglt_gl_show01)
    GradSortGridlayout columnGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_news_colums);
        ButterKnife.bind(this);
        columnDao = new NewsColumnBeanDao(this);
        initData();
    }

    @OnClick({R.id.top_pay_return, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_pay_return://返回
                showSaveConfirmDialog();
                break;
            case R.id.tv_save://保存修改
                saveChanges();
                break;
        }
    }

    public void saveChanges() {//保存
        // Not cancelable, so the dialog stays up until SaveToDb's onPostExecute dismisses it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // Each save runs on a newly created cached thread pool instead of AsyncTask's default
        // executor.
        new SaveToDb().executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 显示是否保存修改的提示
     */
    public void showSaveConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否保存修改");

        // The negative button finishes without writing anything to the DAO; the positive one runs
        // the same save as the save button.
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveChanges();
            }
        });
        builder.show();
    }

    private void initData() {
        showLoadingDialog();
        loadColumnsFromDb();
    }

    private void loadColumnsFromDb() {
        new GetDataFromDb().executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 绑定数据
     */
    private void bindGridData() {
        List<String> userData = new ArrayList<String>();
        // Names keep the order the DAO returned, so the grid starts in stored order.
        for (int i = 0; i < userColumns.size(); i++) {
            userData.add(userColumns.get(i).getName());
        }
        // Only the selected-column grid allows dragging, so only its order can be rearranged.
        columnGrid.setAllowDrag(true);
        columnGrid.setItemData(userData);
        List<String> moreData = new ArrayList<String>();
        for (int j = 0; j < otherColumns.size(); j++) {
            moreData.add(otherColumns.get(j).getName());
        }
        lotteryChannels.setItemData(moreData);
        //我的栏目
        columnGrid.setOnItemClickListener(new GradSortGridlayout.onItemClickListener() {
            @Override
            public void onItemClick(TextView item, String name) {
                // getChildCount counts the grid's current item views, so taps can never empty it;
                // with one item left the tap only shows a toast.
                int size = columnGrid.getChildCount();
                if (size == 1) {
                    Toast.makeText(EditNewsColumnActivity.this, "总要剩一个哦", Toast.LENGTH_SHORT).show();
                } else {
                    columnGrid.removeView(item);//编辑栏目移除它
                    lotteryChannels.addItem(name, true);//频道列表添加
                }
            }
        });
        lotteryChannels.setOnItemTextViewClickListener(new LotteryChannels.onItemTextViewClickListener() {
            @Override
            public void onItemClick(TextView item, String name) {
                int size = columnGrid.getChildCount();
                // A grid of exactly eight counts as full. For example, with eight items, tapping
                // channel X removes X from the channels, drops the grid's eighth item Y, appends X
                // and puts Y back into the channels; with seven, X is simply appended.
                if (size == 8) {
                    //频道列表移除它
                    lotteryChannels.removeItem(item);
                    //将编辑栏目页面中最后一个值删除掉
                    TextView tv = (TextView) columnGrid.getChildAt(columnGrid.getChildCount() - 1);
                    //编辑界面移除它
                    columnGrid.removeView(tv);
                    //编辑栏目中添加它
                    columnGrid.addItem(name, false);
                    //频道列表添加刚才被挤掉的值
                    lotteryChannels.addItem(tv.getText().toString(), true);
                } else {
                    columnGrid.addItem(name, false);
                    //频道列表移除它
                    lotteryChannels.removeItem(item);
                }
            }
        });

    }

    private void showLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity only closes through the dialog's
        // choices.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showSaveConfirmDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * doInBackground always returns "success", so the grid is bound whenever the DAO queries do
     * not throw.
     */
    private class GetDataFromDb extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            userColumns = columnDao.getSelectedColumns();
            otherColumns = columnDao.getUnselectedColumns();
            return "success";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("success".equals(s)) {
                bindGridData();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    private class SaveToDb extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // The grid is saved with true and each of the five channel groups with false, in this
            // order, before onPostExecute runs.
            columnDao.saveColumns(columnGrid, true);
            columnDao.saveColumns(lotteryChannels.firstGroup, false);
            columnDao.saveColumns(lotteryChannels.secondGroup, false);
            columnDao.saveColumns(lotteryChannels.fourthGroup, false);
            columnDao.saveColumns(lotteryChannels.fifthGroup, false);
            columnDao.saveColumns(lotteryChannels.thirdGroup, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(EditNewsColumnActivity.this, "", Toast.LENGTH_SHORT).show();
            // Starts ExpertsRecommendActivity and finishes this screen, so the page shown next
            // reads the saved columns.
            startActivity(new Intent(EditNewsColumnActivity.this, ExpertsRecommendActivity.class));
            finish();
        }
    }

}
