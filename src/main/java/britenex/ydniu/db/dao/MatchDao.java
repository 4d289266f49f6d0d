/*
 * Caches match rows for the pick pages in one table, addressed by either the LotteryId or the
 * IssueId column. Every public read and delete funnels into queryBy or deleteBy, which build an
 * equality filter on the named column with a bound SelectArg. Inserts run as one transaction.
 * Several public methods are plain aliases of others. Errors are logged, not thrown: reads fall
 * back to an empty list and writes just stop.
 */
package britenex.ydniu.db.dao;

import android.content.Context;

import britenex.ydniu.common.LogUtils;
import britenex.ydniu.db.DatabaseHelper;
import britenex.ydniu.entity.Match;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 选号页的比赛缓存。竞彩足球、竞彩篮球、北单按彩种（LotteryId）存取，胜负彩按期（IssueId）存取。
 */
public class MatchDao {
    private static final String TAG = "MatchDao";
    private DatabaseHelper helper;
    private Dao<Match, Integer> dao;

    /**
     * A failure here is only printed, leaving helper and dao null; later calls then fail inside
     * their try blocks and are logged.
     */
    public MatchDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(Match.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Match> getMatchesByLotteryId(int lotteryId) {
        return queryBy("LotteryId", lotteryId);
    }

    /**
     * Alias of getMatchesByLotteryId.
     */
    public List<Match> queryMatches(int lotteryId) {
        return getMatchesByLotteryId(lotteryId);
    }

    public List<Match> queryByIssueId(int issueId) {
        return queryBy("IssueId", issueId);
    }

    public void deleteByLotteryId(int lotteryId) {
        deleteBy("LotteryId", lotteryId);
    }

    /**
     * Alias of deleteByLotteryId.
     */
    public void deleteMatches(int lotteryId) {
        deleteByLotteryId(lotteryId);
    }

    public void deleteByIssueId(int issueId) {
        deleteBy("IssueId", issueId);
    }

    /**
     * All rows are created inside one callInTransaction, so if any create throws, the batch is
     * rolled back and the error is logged. A null list also throws inside the callable and is
     * handled the same way.
     */
    public void insertMatches(final List<Match> matches) {
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Match match : matches) {
                        dao.create(match);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            LogUtils.logError(TAG, "insertMatches " + e.getMessage());
        }
    }

    /**
     * Alias of insertMatches.
     */
    public void insertAll(List<Match> matches) {
        insertMatches(matches);
    }

    /**
     * column must be a column name ORMLite knows for Match. An unknown name throws, which is
     * logged and gives an empty list.
     */
    private List<Match> queryBy(String column, int value) {
        try {
            return dao.queryBuilder().where().eq(column, new SelectArg(value)).query();
        } catch (Exception e) {
            LogUtils.logError(TAG, "query " + column + " " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Removes every row whose column equals value. For example, deleteBy("IssueId", 42) clears all
     * matches cached for issue 42 and leaves other issues untouched. Failures are only logged.
     */
    private void deleteBy(String column, int value) {
        try {
            DeleteBuilder<Match, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq(column, new SelectArg(value));
            deleteBuilder.delete();
        } catch (Exception e) {
            LogUtils.logError(TAG, "delete " + column + " " + e.getMessage());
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
