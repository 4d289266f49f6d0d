/*
 * Answers share-record lookups without touching any database or state.
 */
package britenex.ydniu.db.dao;

import android.content.Context;

/**
 * 本地的红包分享记录。本版本不在本地保存分享记录（没有写入的代码，也没有对应的表）。
 */
public class RpShareDao {

    /**
     * The context is neither stored nor used.
     */
    public RpShareDao(Context context) {
    }

    /**
     * 该用户是否分享过这个红包：本地没有分享记录，总是 false。
     */
    public boolean exists(String userCode, String rpCode) {
        return false;
    }
}
