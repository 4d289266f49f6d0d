/*
 * Kept for the deleteAll call made when switching users; both members do nothing at all.
 */
package britenex.ydniu.db.dao;

import android.content.Context;

/**
 * 本地的提现记录。本版本不在本地保存提现记录（没有写入的代码，也没有对应的表），
 * 所以切换用户时没有需要清除的记录。
 */
public class DistillDao {

    public DistillDao(Context context) {
    }

    /**
     * 清除本地的提现记录：本地没有保存，无事可做。
     */
    public void deleteAll() {
    }
}
