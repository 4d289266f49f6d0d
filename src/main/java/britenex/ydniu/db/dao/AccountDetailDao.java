/*
 * Kept so the deleteAll call made when switching users still compiles, and both members do
 * nothing.
 */
package britenex.ydniu.db.dao;

import android.content.Context;

/**
 * 本地的账户明细。本版本不在本地保存账户明细（没有写入的代码，也没有对应的表），
 * 所以切换用户时没有需要清除的记录。
 */
public class AccountDetailDao {

    public AccountDetailDao(Context context) {
    }

    /**
     * 清除本地的账户明细：本地没有保存，无事可做。
     */
    public void deleteAll() {
    }
}
