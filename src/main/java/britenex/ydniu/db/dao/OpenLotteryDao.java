/*
 * Caches the draw-results list as OpenLottery rows: a whole-table read, a batch insert in one
 * transaction, and a full delete. insertAll only adds rows, so replacing the cache means calling
 * deleteAll first. Errors are logged rather than thrown, and a failed read yields an empty list.
 */
package britenex.ydniu.db.dao;

import android.content.Context;

import britenex.ydniu.common.LogUtils;
import britenex.ydniu.db.DatabaseHelper;
import britenex.ydniu.entity.OpenLottery;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 开奖列表的本地缓存。
 */
public class OpenLotteryDao {
    private static final String TAG = "OpenLotteryDao";
    private DatabaseHelper helper;
    private Dao<OpenLottery, Integer> dao;

    public OpenLotteryDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(OpenLottery.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every exception, including one from a null dao, is logged and becomes an empty list.
     */
    public List<OpenLottery> queryAll() {
        try {
            return dao.queryForAll();
        } catch (Exception e) {
            LogUtils.logError(TAG, "queryAll " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * All creates share one transaction, so one failing item rolls back the whole batch. The error
     * is logged and nothing is rethrown.
     */
    public void insertAll(final List<OpenLottery> items) {
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (OpenLottery item : items) {
                        dao.create(item);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            LogUtils.logError(TAG, "insertAll " + e.getMessage());
        }
    }

    public void deleteAll() {
        try {
            // The delete builder has no where clause, so every row in the table is removed.
            dao.deleteBuilder().delete();
        } catch (Exception e) {
            LogUtils.logError(TAG, "deleteAll " + e.getMessage());
        }
    }

    /**
     * Releases one OpenHelperManager use of the helper when this object is finalized.
     */
    @Override
    protected void finalize() throws Throwable {
        OpenHelperManager.releaseHelper();
        super.finalize();
    }
}
