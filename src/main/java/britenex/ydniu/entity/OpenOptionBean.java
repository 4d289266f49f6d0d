/*
 * One selectable app section with a code, a name, an expert-display switch and a checked flag, all
 * stored as given.
 */
package britenex.ydniu.entity;

/**
 * 可选的应用版块：is_show_experts 为 1 时显示专家。
 */
public class OpenOptionBean {
    private String code;
    private String name;
    /**
     * An int, so a missing value reads as 0, which is not the value 1 that the class comment names
     * for showing experts.
     */
    private int is_show_experts;
    /**
     * Changed through setSelected; nothing here ties it to is_show_experts.
     */
    private boolean selected;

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

    public int getIs_show_experts() {
        return is_show_experts;
    }

    public void setIs_show_experts(int is_show_experts) {
        this.is_show_experts = is_show_experts;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
