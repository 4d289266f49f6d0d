/*
 * Wraps an ORMLite DAO for LotteryData1 rows and offers only a read of the whole table. The shared
 * helper is fetched in the constructor and one OpenHelperManager use is released when the object
 * is finalized.
 */
package britenex.ydniu.db.dao;

import android.content.Context;

import britenex.ydniu.common.LogUtils;
import britenex.ydniu.db.DatabaseHelper;
import britenex.ydniu.entity.LotteryData1;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟选号中高频彩数据。
 */
public class LotteryData1Dao {
    private static final String TAG = "LotteryData1Dao";
    private DatabaseHelper helper;
    private Dao<LotteryData1, Integer> dao;

    /**
     * If getting the helper or DAO throws, the error is only printed and dao stays null; queryAll
     * then fails inside its try and returns an empty list.
     */
    public LotteryData1Dao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(LotteryData1.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every exception is logged and turned into a new empty list, so callers never receive null.
     */
    public List<LotteryData1> queryAll() {
        try {
            return dao.queryForAll();
        } catch (Exception e) {
            LogUtils.logError(TAG, "queryAll " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Gives back one OpenHelperManager use of the shared helper when the garbage collector
     * finalizes this object, so the timing depends on collection rather than on the caller.
     */
    @Override
    protected void finalize() throws Throwable {
        OpenHelperManager.releaseHelper();
        super.finalize();
    }
}
