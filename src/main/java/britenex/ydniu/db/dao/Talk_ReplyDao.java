/*
 * Stores reply messages keyed by a long id. insert upserts, queryByUserId filters on userId, and
 * clear empties the whole table. Errors are logged rather than thrown, and a failed read yields an
 * empty list.
 */
package britenex.ydniu.db.dao;

import android.content.Context;

import britenex.ydniu.common.LogUtils;
import britenex.ydniu.db.DatabaseHelper;
import britenex.ydniu.entity.Talk_Reply;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读的回复消息，以消息 id 为主键（同一条消息只保存一次）。
 */
public class Talk_ReplyDao {
    private static final String TAG = "Talk_ReplyDao";
    private Dao<Talk_Reply, Long> dao;

    public Talk_ReplyDao(Context context) {
        try {
            // The helper is not stored, yet finalize still releases one OpenHelperManager use.
            dao = DatabaseHelper.getHelper(context).getDao(Talk_Reply.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insert(Talk_Reply reply) {
        try {
            // A reply whose id is already stored overwrites that row instead of adding a second
            // one.
            dao.createOrUpdate(reply);
        } catch (Exception e) {
            LogUtils.logError(TAG, "insert " + e.getMessage());
        }
    }

    /**
     * 某用户收到的消息。
     */
    public List<Talk_Reply> queryByUserId(long userId) {
        try {
            // No ordering is requested, so rows come back in whatever order the database returns.
            return dao.queryBuilder().where().eq("userId", userId).query();
        } catch (Exception e) {
            LogUtils.logError(TAG, "queryByUserId " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 清除全部消息（进入消息中心后视为已读）。
     */
    public void clear() {
        try {
            // With no where clause this removes every user's replies, not only the current user's.
            dao.deleteBuilder().delete();
        } catch (Exception e) {
            LogUtils.logError(TAG, "clear " + e.getMessage());
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases one OpenHelperManager use of the helper when this object is finalized.
        OpenHelperManager.releaseHelper();
        super.finalize();
    }
}
