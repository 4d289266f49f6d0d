/*
 * Holds one recharge channel from the server and also serves as an ORMLite row in the RechargePay
 * table. Values move through plain getter/setter pairs, and the table key is a separate generated
 * column.
 */
package britenex.ydniu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 充值通道（SystemServer.getRechargeChannels），字段名与接口一致；也作为本地缓存。
 */
@DatabaseTable(tableName = "RechargePay")
public class RechargePay {
    /**
     * The database generates this local key, apart from the server's Id. Because Id is not the
     * primary key, repeated server Ids do not collide, and this key has no accessor.
     */
    @DatabaseField(generatedId = true)
    private int dbId;
    @DatabaseField
    private int Id;
    @DatabaseField
    private String Name;
    @DatabaseField
    private int PayType;
    @DatabaseField
    private String Description;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int PayType) {
        this.PayType = PayType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }
}
