/*
 * Holds an OrmLite DAO for the cached home tab titles, taken from the shared database helper, and
 * gives back one helper reference when the object is collected.
 */
package britenex.ydniu.db.dao;

import android.content.Context;

import britenex.ydniu.db.DatabaseHelper;
import britenex.ydniu.entity.HomeTabTitle;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

/**
 * 首页栏目的本地缓存。
 */
public class HomeTabTitleDao {
    private Dao<HomeTabTitle, Integer> dao;

    public HomeTabTitleDao(Context context) {
        try {
            dao = DatabaseHelper.getHelper(context).getDao(HomeTabTitle.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs with the getHelper call in the constructor, and it runs only when the garbage
     * collector finalizes this object.
     */
    @Override
    protected void finalize() throws Throwable {
        OpenHelperManager.releaseHelper();
        super.finalize();
    }
}
