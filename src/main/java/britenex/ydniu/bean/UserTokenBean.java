/*
 * Data holder for one saved login account: id, code, name, nickname, face image code, token and
 * last login time. It has plain getters and setters, with no checks or logic.
 */
package britenex.ydniu.bean;

/**
 * 保存过的登录账号（切换账号用）：token 为自动登录的长效令牌，time 为最后登录时间（毫秒）。
 */
public class UserTokenBean {
    private long id;
    private String code;
    private String name;
    private String nickName;
    private String faceImageCode;
    /**
     * Set and read only through its setter and getter; nothing in this bean checks or expires it.
     */
    private String token;
    /**
     * In milliseconds, so it can be compared directly with System.currentTimeMillis().
     */
    private long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getFaceImageCode() {
        return faceImageCode;
    }

    public void setFaceImageCode(String faceImageCode) {
        this.faceImageCode = faceImageCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
