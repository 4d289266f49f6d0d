/*
 * Describes one menu row of the user centre. Values are set one at a time and read back unchanged,
 * with no defaults beyond Java's own.
 */
package britenex.ydniu.entity;

/**
 * 用户中心菜单项：id 动作编号，title 名称，resId 图标，desc 右侧说明文字。
 */
public class MemberAction {
    /**
     * The action number that identifies the row; nothing here keeps it unique.
     */
    private int id;
    private String title;
    /**
     * An int, so it reads as 0 when no icon was set.
     */
    private int resId;
    private String desc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
