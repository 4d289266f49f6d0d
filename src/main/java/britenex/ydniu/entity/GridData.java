/*
 * Data holder for one grid entry whose display and navigation values pass through untouched. The
 * class itself applies neither the icon fallback nor the expand rule; the code that reads the
 * entry decides both.
 */
package britenex.ydniu.entity;

/**
 * 宫格入口：优先显示 icon（网络图片），为空时显示本地图片 resId；path 为模拟选号中的彩种标识，target_url 为跳转地址，tag 为角标文字。
 * state 为 1 时在该格下展开对应的高频彩列表。
 */
public class GridData {
    private String title;
    private String icon;
    /**
     * An int, so it reads as 0 when no local image was set.
     */
    private int resId;
    private String path;
    private String tag;
    private String target_url;
    /**
     * Has a getter but no setter, so code going through the setters leaves it at 0. Only a writer
     * that sets fields directly can give it another value.
     */
    private int state;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    public int getState() {
        return state;
    }
}
