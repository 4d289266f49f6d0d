/*
 * Holds a draw announcement's number string exactly as received; splitting it on commas is left to
 * the reader.
 */
package britenex.ydniu.entity;

/**
 * 开奖公告：OpenNumber 形如 "a,b,c"。
 */
public class OpenAffice {
    private String OpenNumber;

    public String getOpenNumber() {
        return OpenNumber;
    }

    public void setOpenNumber(String OpenNumber) {
        this.OpenNumber = OpenNumber;
    }
}
