/*
 * Kept for the deleteAll call made when switching users; both members do nothing at all.
 */
package britenex.ydniu.db.dao;

import android.content.Context;

/**
 * 本地的追号记录。本版本不在本地保存追号记录（没有写入的代码，也没有对应的表），
 * 所以切换用户时没有需要清除的记录。
 */
public class ChaseDao {

    public ChaseDao(Context context) {
    }

    /**
     * 清除本地的追号记录：本地没有保存，无事可做。
     */
    public void deleteAll() {
    }
}
