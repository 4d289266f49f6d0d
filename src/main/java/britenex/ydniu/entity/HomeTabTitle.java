/*
 * Describes one top tab of the home page and is persisted through ORMLite in table HomeTabTitle.
 * Rows are keyed by an id that the caller supplies rather than one the database generates. The
 * class implements Serializable so whole instances can pass through Java serialization.
 */
package britenex.ydniu.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * 首页顶部的栏目（ydn_header_banner.header_banner）。
 */
@DatabaseTable(tableName = "HomeTabTitle")
public class HomeTabTitle implements Serializable {
    /**
     * id = true without generation means the value set here is the primary key, so two objects
     * with the same id address the same row.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String code;
    @DatabaseField
    private String name;
    @DatabaseField
    private String home_url;
    @DatabaseField
    private int video_module;
    /**
     * The column is renamed to sort_order because a column called order would clash with the SQL
     * keyword ORDER.
     */
    @DatabaseField(columnName = "sort_order")
    private int order;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getHome_url() {
        return home_url;
    }

    public void setHome_url(String home_url) {
        this.home_url = home_url;
    }

    public int getVideo_module() {
        return video_module;
    }

    public void setVideo_module(int video_module) {
        this.video_module = video_module;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
