/*
 * Holds a share address and its tip text as plain getter/setter pairs, with no validation or
 * logic.
 */
package britenex.ydniu.entity;

/**
 * 分享内容：url 分享地址，tip 提示文字。
 */
public class ShareData {
    private String url;
    private String tip;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
