/*
 * A plain holder with public fields and no logic; uuid and keywords are carried along with the
 * display and target fields.
 */
package britenex.ydniu.entity;

/**
 * 广告/文章位：article_target_type 为跳转类型，article_target_url 为跳转地址。
 */
public class BannerInfo {
    public String title;
    public String banner_image_url;
    public String article_target_type;
    public String article_target_url;
    public String keywords;
    public String uuid;
}
