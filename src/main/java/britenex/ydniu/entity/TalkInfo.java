/*
 * Models one community post as a serializable bean: author fields, content, counters, an optional
 * attached scheme with its money and status values, and one local-only display flag. Every field
 * is a primitive or a String, so the whole post can travel through Java serialization, for example
 * inside an Intent extra. Composite values stay raw text here, so callers must split PicId on
 * commas and parse BetSimples as JSON. No method derives or validates anything; each accessor
 * reads or writes a single field.
 */
package britenex.ydniu.entity;

import java.io.Serializable;

/**
 * 社区帖子。BetSimples 为方案 JSON 文本，PicId 为逗号分隔的图片编号，RpCode 为红包编码；
 * adapterState 只在本地记录方案列表是否展开。
 */
public class TalkInfo implements Serializable {
    /**
     * The post id is a long, while UserId, SchemeId and MID are ints. Code that compares or
     * combines these ids must widen the ints first.
     */
    private long Id;
    private int UserId;
    private String Code;
    private String Name;
    private String NickName;
    private String FirstName;
    private String FaceImageCode;
    private String Content;
    private String DateTime;
    /**
     * Raw comma-separated text; for example, "12,15" splits into two picture codes. The field
     * stays null unless set, so check it before splitting.
     */
    private String PicId;
    private int ReadCount;
    private int ReplyCount;
    private int Pc;
    /**
     * The getter for this boolean is named getIsPraise, not an is-prefixed name like isCanBuy.
     * Keep both accessor names when renaming, since bean-based serializers derive property names
     * from them.
     */
    private boolean IsPraise;
    private String RpCode;
    private int SchemeId;
    /**
     * JSON text kept as a plain string. Every reader parses it itself, and nothing here checks
     * that it is well formed.
     */
    private String BetSimples;
    /**
     * Bet and win amounts are ints, so they cannot hold fractions; PreBonus, by contrast, is a
     * String.
     */
    private int BetMoney;
    private int WinMoney;
    private String PreBonus;
    private String JoinEndTime;
    private int QuashStatus;
    private int UserType;
    private int MID;
    private String Url;
    private boolean CanBuy;
    /**
     * Local list state that is not part of the server data. Because the field is not transient, it
     * is still written whenever the object is serialized.
     */
    private int adapterState;

    public long getId() {
        return Id;
    }

    public void setId(long Id) {
        this.Id = Id;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    public String getFaceImageCode() {
        return FaceImageCode;
    }

    public void setFaceImageCode(String FaceImageCode) {
        this.FaceImageCode = FaceImageCode;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String DateTime) {
        this.DateTime = DateTime;
    }

    public String getPicId() {
        return PicId;
    }

    public void setPicId(String PicId) {
        this.PicId = PicId;
    }

    public int getReadCount() {
        return ReadCount;
    }

    public void setReadCount(int ReadCount) {
        this.ReadCount = ReadCount;
    }

    public int getReplyCount() {
        return ReplyCount;
    }

    public void setReplyCount(int ReplyCount) {
        this.ReplyCount = ReplyCount;
    }

    public int getPc() {
        return Pc;
    }

    public void setPc(int Pc) {
        this.Pc = Pc;
    }

    public boolean getIsPraise() {
        return IsPraise;
    }

    public void setIsPraise(boolean IsPraise) {
        this.IsPraise = IsPraise;
    }

    public String getRpCode() {
        return RpCode;
    }

    public void setRpCode(String RpCode) {
        this.RpCode = RpCode;
    }

    public int getSchemeId() {
        return SchemeId;
    }

    public void setSchemeId(int SchemeId) {
        this.SchemeId = SchemeId;
    }

    public String getBetSimples() {
        return BetSimples;
    }

    public void setBetSimples(String BetSimples) {
        this.BetSimples = BetSimples;
    }

    public int getBetMoney() {
        return BetMoney;
    }

    public void setBetMoney(int BetMoney) {
        this.BetMoney = BetMoney;
    }

    public int getWinMoney() {
        return WinMoney;
    }

    public void setWinMoney(int WinMoney) {
        this.WinMoney = WinMoney;
    }

    public String getPreBonus() {
        return PreBonus;
    }

    public void setPreBonus(String PreBonus) {
        this.PreBonus = PreBonus;
    }

    public String getJoinEndTime() {
        return JoinEndTime;
    }

    public void setJoinEndTime(String JoinEndTime) {
        this.JoinEndTime = JoinEndTime;
    }

    public int getQuashStatus() {
        return QuashStatus;
    }

    public void setQuashStatus(int QuashStatus) {
        this.QuashStatus = QuashStatus;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int UserType) {
        this.UserType = UserType;
    }

    public int getMID() {
        return MID;
    }

    public void setMID(int MID) {
        this.MID = MID;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public boolean isCanBuy() {
        return CanBuy;
    }

    public void setCanBuy(boolean CanBuy) {
        this.CanBuy = CanBuy;
    }

    public int getAdapterState() {
        return adapterState;
    }

    public void setAdapterState(int adapterState) {
        this.adapterState = adapterState;
    }
}
