/*
 * Opens the app's single SQLite file through OrmLite and creates a table for each listed entity.
 * getHelper hands out the helper that OpenHelperManager shares, keyed to the application context.
 * init opens the writable database at start, so onCreate runs then on a first install. onUpgrade
 * drops every listed table and calls onCreate again, so any change of version erases the cached
 * rows.
 */
package britenex.ydniu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import britenex.ydniu.entity.HomeTabTitle;
import britenex.ydniu.entity.LiveScoreInfo;
import britenex.ydniu.entity.LotteryData1;
import britenex.ydniu.entity.Match;
import britenex.ydniu.entity.NewsColumnBean;
import britenex.ydniu.entity.OpenLottery;
import britenex.ydniu.entity.RechargePay;
import britenex.ydniu.entity.Talk_Reply;
import britenex.ydniu.entity.UseTalkInfo;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库（缓存与本地记录）。每个 DAO 通过 getHelper 取得实例，并在不再使用时调用
 * OpenHelperManager.releaseHelper()；init 在应用启动时取得的实例一直保留到进程结束。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "ydniu.db";
    /**
     * Raising this number makes onUpgrade run, which empties every table in TABLES.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Each class here gets a table on create and is dropped on upgrade, so a class left out of
     * this list has no table.
     */
    private static final Class<?>[] TABLES = {
            HomeTabTitle.class,
            LiveScoreInfo.class,
            LotteryData1.class,
            Match.class,
            NewsColumnBean.class,
            OpenLottery.class,
            RechargePay.class,
            Talk_Reply.class,
            UseTalkInfo.class
    };

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 应用启动时调用，打开（必要时创建）数据库。
     */
    public static void init(Context context) {
        // getWritableDatabase forces the file open, which calls onCreate the first time it runs.
        getHelper(context).getWritableDatabase();
    }

    public static DatabaseHelper getHelper(Context context) {
        // Using the application context keeps the shared helper from holding on to an activity.
        return OpenHelperManager.getHelper(context.getApplicationContext(), DatabaseHelper.class);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // Rethrown as an unchecked exception because onCreate cannot throw SQLException, and
            // this stops the database from opening.
            throw new IllegalStateException("create tables failed", e);
        }
    }

    /**
     * 表中只有缓存与本地记录，升级时删除重建。
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // Passing true ignores errors, so a table that does not exist yet does not stop
                // the upgrade.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("drop tables failed", e);
        }
        onCreate(database, connectionSource);
    }
}
