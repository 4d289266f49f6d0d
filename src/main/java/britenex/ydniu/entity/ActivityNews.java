/*
 * A plain holder with public fields and no logic or accessors.
 */
package britenex.ydniu.entity;

/**
 * 帮助/公告列表中的一条。
 */
public class ActivityNews {
    public int Id;
    public String Title;
    public String Url;
    public String InitTime;
}
