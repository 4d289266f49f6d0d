/*
 * Maps one "reply to me" notice onto the ORMLite table Talk_Reply. It keeps the recipient, the
 * replied-to post text, the reply text and the sender's details. Each field is a column with a
 * plain accessor, no logic runs here, and times stay strings.
 */
package britenex.ydniu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 回复我的消息（talk_get_notices.Result.Rows），以 id 为主键存入本地；userId 为接收消息的用户。
 */
@DatabaseTable(tableName = "Talk_Reply")
public class Talk_Reply {
    /**
     * The caller assigns this primary key; it is not generated. Storing the same reply twice
     * targets the same row: a plain create of an existing id fails, while createOrUpdate
     * overwrites it.
     */
    @DatabaseField(id = true)
    private long id;
    /**
     * Queries for one user's notices filter on this column. It is not part of the key, so the same
     * reply id cannot be stored separately for two users.
     */
    @DatabaseField
    private long userId;
    @DatabaseField
    private String initTime;
    @DatabaseField
    private String talkContent;
    @DatabaseField
    private String msgContent;
    @DatabaseField
    private String msgUserName;
    /**
     * The reply's author, distinct from userId, who receives it.
     */
    @DatabaseField
    private long senderUserId;
    @DatabaseField
    private String senderUserName;
    @DatabaseField
    private String senderMsgContent;
    /**
     * Unlike the other sender columns, this one is named sendUserFaceCode. ORMLite takes the field
     * name as the column name, so renaming the field changes the schema.
     */
    @DatabaseField
    private String sendUserFaceCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getInitTime() {
        return initTime;
    }

    public void setInitTime(String initTime) {
        this.initTime = initTime;
    }

    public String getTalkContent() {
        return talkContent;
    }

    public void setTalkContent(String talkContent) {
        this.talkContent = talkContent;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgUserName() {
        return msgUserName;
    }

    public void setMsgUserName(String msgUserName) {
        this.msgUserName = msgUserName;
    }

    public long getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(long senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getSenderUserName() {
        return senderUserName;
    }

    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }

    public String getSenderMsgContent() {
        return senderMsgContent;
    }

    public void setSenderMsgContent(String senderMsgContent) {
        this.senderMsgContent = senderMsgContent;
    }

    public String getSendUserFaceCode() {
        return sendUserFaceCode;
    }

    public void setSendUserFaceCode(String sendUserFaceCode) {
        this.sendUserFaceCode = sendUserFaceCode;
    }
}
