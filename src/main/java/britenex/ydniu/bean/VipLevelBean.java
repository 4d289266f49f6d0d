/*
 * Works out membership from two end-time strings: vipEndTime parses each non-empty one and keeps
 * the later, and isVip compares that with the current time.
 */
package britenex.ydniu.bean;

import android.text.TextUtils;

import britenex.ydniu.common.TimeUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 会员等级：v1_end_time、v2_end_time 为两种会员的到期时间，空串表示未开通。
 */
public class VipLevelBean {
    public String v1_end_time;
    public String v2_end_time;

    /**
     * 任一会员尚未到期即为会员（由到期时间算出，不写入 JSON）。
     */
    @JSONField(serialize = false)
    public boolean isVip() {
        // Example: one end time in the past and one empty give false; both empty give 0, which is
        // never after the current time.
        return vipEndTime() > System.currentTimeMillis();
    }

    /**
     * 两种会员中较晚的到期时间（毫秒），都未开通时为 0。
     */
    public long vipEndTime() {
        // Starting at 0 means an unset end time never wins the comparison.
        long end = 0;
        if (!TextUtils.isEmpty(v1_end_time)) {
            end = Math.max(end, TimeUtils.parseTime(v1_end_time));
        }
        if (!TextUtils.isEmpty(v2_end_time)) {
            end = Math.max(end, TimeUtils.parseTime(v2_end_time));
        }
        return end;
    }
}
