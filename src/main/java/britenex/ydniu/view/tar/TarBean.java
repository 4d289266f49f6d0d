/*
 * Immutable description of one bottom-bar tab that TarBottomView reads when it builds and restyles
 * tabs; icon is a drawable resource id whose selected state the view switches.
 */
package britenex.ydniu.view.tar;

/**
 * 底部栏的一个页签：标题、选中时显示的副标题（可为空）、图标（按选中状态切换的 selector）和
 * 切到该页时状态栏是否用深色图标。
 */
public class TarBean {

    private final String title;
    private final String subTitle;
    private final int icon;
    private final boolean statusBarStyle;

    public TarBean(String title, int icon, boolean statusBarStyle) {
        // Leaves subTitle null, so the tab keeps showing its title when selected.
        this(title, null, icon, statusBarStyle);
    }

    public TarBean(String title, String subTitle, int icon, boolean statusBarStyle) {
        this.title = title;
        this.subTitle = subTitle;
        this.icon = icon;
        this.statusBarStyle = statusBarStyle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * true 为浅色页面（状态栏深色图标），传给 Common.setStatusBarStyle。
     */
    public boolean getStatusBarStyle() {
        return statusBarStyle;
    }
}
