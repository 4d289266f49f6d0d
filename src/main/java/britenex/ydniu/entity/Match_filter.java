/*
 * One checkable filter row. The name is fixed at construction, and only the checked state changes
 * afterwards.
 */
package britenex.ydniu.entity;

/**
 * 筛选对话框中的一项：name 为显示的筛选条件（如赛事名称），selected 为是否勾选。
 */
public class Match_filter {
    private String name;
    /**
     * Changed only through setSelected.
     */
    private boolean selected;

    public Match_filter(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
