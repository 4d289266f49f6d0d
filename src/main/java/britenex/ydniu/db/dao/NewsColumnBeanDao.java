/*
 * Persists the expert-recommendation column layout as NewsColumnBean rows, each with a selected
 * flag and a sortOrder. Reads return either the selected or the unselected rows, sorted ascending
 * by sortOrder. addLotteryColumn puts a lottery in front by giving it an order one below the
 * current first. saveColumns rewrites the flag and order from each item's position in a grid
 * layout. Rows are found by lottery_id when adding and by display name when saving.
 */
package britenex.ydniu.db.dao;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import britenex.ydniu.common.LogUtils;
import britenex.ydniu.common.LotteryUtils;
import britenex.ydniu.db.DatabaseHelper;
import britenex.ydniu.entity.NewsColumnBean;
import britenex.ydniu.news.view.GradSortGridlayout;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家推荐的栏目设置：selected 为 true 的是“我的栏目”，其余为可添加的栏目，都按 sortOrder 排序。
 */
public class NewsColumnBeanDao {
    private static final String TAG = "NewsColumnBeanDao";
    /**
     * Kept only so addLotteryColumn can look up a lottery's display name when it creates a new
     * column.
     */
    private Context context;
    private Dao<NewsColumnBean, Integer> dao;

    /**
     * The helper is not stored, yet finalize still releases one OpenHelperManager use.
     */
    public NewsColumnBeanDao(Context context) {
        this.context = context;
        try {
            dao = DatabaseHelper.getHelper(context).getDao(NewsColumnBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<NewsColumnBean> getSelectedColumns() {
        return queryColumns(true);
    }

    public List<NewsColumnBean> getUnselectedColumns() {
        return queryColumns(false);
    }

    /**
     * 把彩种加到“我的栏目”的最前面（columns 为当前的我的栏目），专家推荐页随后打开第一个栏目页。该彩种已保存为可添加栏目时改为选中。
     */
    public void addLotteryColumn(int lotteryId, List<NewsColumnBean> columns) {
        try {
            String lotteryIdText = String.valueOf(lotteryId);
            // lottery_id is stored as text, so the lookup compares against the string form of the
            // id.
            NewsColumnBean column = dao.queryBuilder().where().eq("lottery_id", new SelectArg(lotteryIdText)).queryForFirst();
            if (column == null) {
                // The 0 passed as order here is overwritten by setSortOrder just below.
                column = new NewsColumnBean(LotteryUtils.getLotteryName(context, lotteryId), lotteryIdText, 0, true);
            }
            column.setSelected(true);
            // If the first current column has sortOrder 3, the new one gets 2; if it has 0, the
            // new one gets -1, so orders can go negative. With no current columns the order is 0.
            // This relies on columns being ascending, as getSelectedColumns returns them.
            column.setSortOrder(columns == null || columns.isEmpty() ? 0 : columns.get(0).getSortOrder() - 1);
            // createOrUpdate updates the row found above by its id, or inserts the new one.
            dao.createOrUpdate(column);
        } catch (Exception e) {
            LogUtils.logError(TAG, "addLotteryColumn " + e.getMessage());
        }
    }

    /**
     * 按栏目区域中各项（TextView，文字为栏目名称）的先后保存顺序与是否选中。
     */
    public void saveColumns(GradSortGridlayout group, boolean selected) {
        if (group == null) {
            return;
        }
        // i counts every child, including skipped non-TextView ones, so orders can have gaps. For
        // example, the children TextView, divider, TextView get the orders 0 and 2.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (!(child instanceof TextView)) {
                continue;
            }
            String name = ((TextView) child).getText().toString();
            try {
                UpdateBuilder<NewsColumnBean, Integer> updateBuilder = dao.updateBuilder();
                // Every row with this name is updated. A name with no row changes nothing and
                // raises no error.
                updateBuilder.where().eq("name", new SelectArg(name));
                updateBuilder.updateColumnValue("selected", new SelectArg(selected));
                updateBuilder.updateColumnValue("sortOrder", new SelectArg(i));
                updateBuilder.update();
            } catch (Exception e) {
                // A failed item is logged and the loop goes on with the next child.
                LogUtils.logError(TAG, "saveColumns " + e.getMessage());
            }
        }
    }

    private List<NewsColumnBean> queryColumns(boolean selected) {
        try {
            // Sorted ascending by sortOrder, so a column added by addLotteryColumn with a lower
            // order comes first.
            return dao.queryBuilder().orderBy("sortOrder", true).where().eq("selected", new SelectArg(selected)).query();
        } catch (Exception e) {
            LogUtils.logError(TAG, "queryColumns " + e.getMessage());
            return new ArrayList<>();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        OpenHelperManager.releaseHelper();
        super.finalize();
    }
}
