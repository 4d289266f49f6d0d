/*
 * One high-frequency lottery entry for simulated picking, stored by ORMLite in table LotteryData1.
 */
package britenex.ydniu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 模拟选号中高频彩的一项：type 为所属分组（与 GridData.path 对应），name 为显示名称。
 */
@DatabaseTable(tableName = "LotteryData1")
public class LotteryData1 {
    /**
     * Generated on insert and has no setter, so it stays 0 until ORMLite creates or reads the row.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String type;
    @DatabaseField
    private String name;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
