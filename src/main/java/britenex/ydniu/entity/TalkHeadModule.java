/*
 * Describes one community header entry by id, name, url and an int bg through plain getter/setter
 * pairs. Nothing here checks the url or interprets bg.
 */
package britenex.ydniu.entity;

/**
 * 社区头部的一个模块入口。
 */
public class TalkHeadModule {
    private int id;
    private String name;
    private String url;
    private int bg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }
}
