/*
 * Builds a new list of four fixed MemberAction entries on each call, so a caller can change an
 * entry without affecting lists returned later.
 */
package britenex.ydniu.common;

import android.content.Context;

import britenex.ydniu.R;
import britenex.ydniu.entity.MemberAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定的数据集：用户中心功能格子
 */
public class DataSetUtils {

    /**
     * The user-centre grid in display order: 我的订单 (action 101), 我的关注 (105), 绑定信息 (4),
     * 号码本 (102). UserCenter writes the number-book count into entry 3.
     */
    public static List<MemberAction> getMemberActions(Context context) {
        List<MemberAction> actions = new ArrayList<>();
        actions.add(createAction(101, "我的订单", R.drawable.data_set_ic_orders));
        actions.add(createAction(105, "我的关注", R.drawable.data_set_ic_attention));
        actions.add(createAction(4, "绑定信息", R.drawable.data_set_ic_bind));
        actions.add(createAction(102, "号码本", R.drawable.data_set_ic_number_book));
        return actions;
    }

    private static MemberAction createAction(int id, String title, int resId) {
        MemberAction action = new MemberAction();
        action.setId(id);
        action.setTitle(title);
        action.setResId(resId);
        // The description starts as an empty string, not null, so callers can show or overwrite it
        // without a null check.
        action.setDesc("");
        return action;
    }
}
