/*
 * Reads the live-score matches saved on the device for one lottery, using an OrmLite DAO taken
 * from the shared helper. Both queries filter on the LotteryId column, and the focus query also
 * filters on isFocus. Any failure is logged and returned as an empty list, so callers never get
 * null.
 */
package britenex.ydniu.db.dao;

import android.content.Context;

import britenex.ydniu.common.LogUtils;
import britenex.ydniu.db.DatabaseHelper;
import britenex.ydniu.entity.LiveScoreInfo;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的比赛（未登录时关注的比赛），以比赛 Id 为主键。
 */
public class LiveScoreInfoDao {
    private static final String TAG = "LiveScoreInfoDao";
    private Dao<LiveScoreInfo, Integer> dao;

    public LiveScoreInfoDao(Context context) {
        try {
            // If this fails, dao stays null, and the catch in each query then returns an empty
            // list.
            dao = DatabaseHelper.getHelper(context).getDao(LiveScoreInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 某彩种保存的全部比赛。
     */
    public List<LiveScoreInfo> findByLotteryId(int lotteryId) {
        try {
            return dao.queryBuilder().where().eq("LotteryId", lotteryId).query();
        } catch (Exception e) {
            LogUtils.logError(TAG, "findByLotteryId " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 某彩种本地关注的比赛。
     */
    public List<LiveScoreInfo> getFocusList(int lotteryId) {
        try {
            // Both conditions must hold, so a match saved for lottery 8 that is not focused is
            // left out of the list.
            return dao.queryBuilder().where().eq("LotteryId", lotteryId).and().eq("isFocus", true).query();
        } catch (Exception e) {
            LogUtils.logError(TAG, "getFocusList " + e.getMessage());
            return new ArrayList<>();
        }
    }

    public List<LiveScoreInfo> getLocalFocusList(int lotteryId) {
        return getFocusList(lotteryId);
    }

    @Override
    protected void finalize() throws Throwable {
        // Gives back the helper reference that was taken in the constructor.
        OpenHelperManager.releaseHelper();
        super.finalize();
    }
}
