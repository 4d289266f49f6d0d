/*
 * Holds one reply's author id, names, text and time through plain getter/setter pairs. The time
 * stays a string and nothing here formats or validates it.
 */
package britenex.ydniu.entity;

/**
 * 帖子下的一条回复。
 */
public class TalkReply {
    /**
     * An int here, whereas Talk_Reply stores user ids as longs.
     */
    private int userId;
    private String name;
    private String nickName;
    private String content;
    private String dateTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
