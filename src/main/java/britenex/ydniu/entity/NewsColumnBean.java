/*
 * One expert-recommendation column, stored by ORMLite in table NewsColumnBean with a
 * database-generated id. Whether the column is chosen, and where it sits, are held in selected and
 * sortOrder. Both are persisted columns, so they survive a reload once the row is saved.
 */
package britenex.ydniu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 专家推荐的栏目：name 名称，lottery_id 彩种 id（"全部" 栏目为多个 id 以逗号连接），type 推荐类型，
 * selected 为是否在“我的栏目”中，sortOrder 为栏目顺序。
 */
@DatabaseTable(tableName = "NewsColumnBean")
public class NewsColumnBean {
    /**
     * Generated on insert and has no accessors, so it stays 0 in objects built here until ORMLite
     * creates or reads the row.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String name;
    /**
     * Comma-joined for the 全部 column, so readers must split it rather than parse it as a single
     * id.
     */
    @DatabaseField
    private String lottery_id;
    @DatabaseField
    private int type;
    @DatabaseField
    private boolean selected;
    @DatabaseField
    private int sortOrder;

    /**
     * A no-argument constructor that ORMLite uses to build objects when reading rows.
     */
    public NewsColumnBean() {
    }

    /**
     * Leaves sortOrder at 0, so columns built this way all share order 0 until setSortOrder is
     * called.
     */
    public NewsColumnBean(String name, String lottery_id, int type, boolean selected) {
        this.name = name;
        this.lottery_id = lottery_id;
        this.type = type;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLottery_id() {
        return lottery_id;
    }

    public void setLottery_id(String lottery_id) {
        this.lottery_id = lottery_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
