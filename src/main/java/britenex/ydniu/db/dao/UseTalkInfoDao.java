/*
 * Wraps an ORMLite Dao for UseTalkInfo rows: deleting by Id, inserting or updating, querying rows
 * scoped to the logged-in user, and rewriting the praise columns. The Dao is fetched once in the
 * constructor and shared by every method. Errors inside the try blocks are logged and swallowed,
 * so callers get no exception; the queries return an empty list or null instead.
 */
package britenex.ydniu.db.dao;

import android.content.Context;

import britenex.ydniu.common.LogUtils;
import britenex.ydniu.db.DatabaseHelper;
import britenex.ydniu.entity.UseTalkInfo;
import britenex.ydniu.helper.UserInfoHelper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

public class UseTalkInfoDao {
    private static final String TAG = "UseTalkInfoDao";
    /**
     * Stays null if the helper lookup in the constructor threw.
     */
    private Dao<UseTalkInfo, Long> dao;

    public UseTalkInfoDao(Context context) {
        try {
            dao = DatabaseHelper.getHelper(context).getDao(UseTalkInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除
     */
    public void deleteById(long id) {
        DeleteBuilder<UseTalkInfo, Long> deleteBuilder = dao.deleteBuilder();
        try {
            Where<UseTalkInfo, Long> where = deleteBuilder.where();
            where.eq("Id", id);
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(TAG, "40" + e.getMessage());
        }
    }

    /**
     * 添加或者编辑
     */
    public void saveOrUpdate(UseTalkInfo messageInfo) {
        UseTalkInfo messageInfoTemp;
        try {
            // The lookup only decides which write call is used; either branch stores the given
            // object.
            messageInfoTemp = dao.queryForId(messageInfo.getId());
            if (messageInfoTemp != null) {
                // The row already exists, so createOrUpdate updates it in place.
                dao.createOrUpdate(messageInfo);
            } else {
                dao.createIfNotExists(messageInfo);
            }
        } catch (Exception e) {
            LogUtils.log(TAG, "110 " + e.getMessage());
        }
    }


    /**
     * Releases the OpenHelperManager helper when this object is garbage collected, not at a fixed
     * point in time.
     */
    @Override
    protected void finalize() throws Throwable {
        OpenHelperManager.releaseHelper();
        super.finalize();
    }

    /**
     * 根据TalkId 查询当前用户的记录
     */
    public List<UseTalkInfo> selectAllByTalkId(long id) {
        try {
            // Matches both the talk and the current user, so UserInfoHelper must hold a user; if
            // it does not, the exception is caught and an empty list is returned.
            Where<UseTalkInfo, Long> where = dao.queryBuilder().where().eq("TalkId", id)
                    .and().eq("userId", UserInfoHelper.getInstance().getUserInfo().Id);
            return where.query();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(TAG, "selectedAllByIdWithOrder  " + e.getMessage());
            return new ArrayList<>();
        }

    }

    /**
     * 根据Id 与当前用户Id 拼接后查询
     */
    public UseTalkInfo selectByJointId(long id) {
        try {
            // The key combines id with the current user's id using +. queryForFirst gives null
            // when no row matches, and any failure also returns null.
            Where<UseTalkInfo, Long> where = dao.queryBuilder().where().eq("Id", id + UserInfoHelper.getInstance().getUserInfo().getId());
            return where.queryForFirst();
        } catch (Exception e) {
            LogUtils.log(TAG, "selectedByJointId  " + e.getMessage());
            return null;
        }
    }

    public void updatePraise(long id, boolean isPraise) {
        UpdateBuilder<UseTalkInfo, Long> updateBuilder = dao.updateBuilder();
        try {
            // Updates only rows whose Id equals id; no matching row means nothing changes.
            updateBuilder.where().eq("Id", id);
            updateBuilder.updateColumnValue("IsPraise", isPraise);
            updateBuilder.update();
        } catch (Exception e) {
            LogUtils.log(TAG, "updatePraise" + e.getMessage());
        }
    }

    public void updatePraiseDetail(long id, int praiseNum, boolean isPraise) {
        UpdateBuilder<UseTalkInfo, Long> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("Id", id);
            updateBuilder.updateColumnValue("IsPraise", isPraise);
            // Writes both the flag and the count in one UPDATE statement, so the two columns
            // change together.
            updateBuilder.updateColumnValue("praiseNum", praiseNum);
            updateBuilder.update();
        } catch (Exception e) {
            LogUtils.log(TAG, "TalkDetaildata updatePraise" + e.getMessage());
        }
    }
}
