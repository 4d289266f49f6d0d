/*
 * Stores one user's like state for a post in the ORMLite table UseTalkInfo. The post id, user id,
 * liked flag and like count are kept as columns, with plain accessors and no logic.
 */
package britenex.ydniu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地记录的点赞状态：Id 为帖子 id 与用户 id 相加的值。
 */
@DatabaseTable(tableName = "UseTalkInfo")
public class UseTalkInfo {
    /**
     * The caller assigns this key; it is not generated. Column names are set explicitly, so
     * renaming the Java fields leaves the table unchanged.
     */
    @DatabaseField(id = true, columnName = "Id")
    private long id;
    @DatabaseField(columnName = "TalkId")
    private long talkId;
    @DatabaseField(columnName = "userId")
    private long userId;
    /**
     * Field praise maps to column IsPraise, through the accessors isPraise and setPraise.
     */
    @DatabaseField(columnName = "IsPraise")
    private boolean praise;
    @DatabaseField(columnName = "praiseNum")
    private int praiseNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTalkId() {
        return talkId;
    }

    public void setTalkId(long talkId) {
        this.talkId = talkId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }
}
