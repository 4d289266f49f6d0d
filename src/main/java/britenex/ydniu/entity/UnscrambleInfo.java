/*
 * Holds one expert interpretation's id, title, author and creation time through plain accessors.
 * FamousTopAdapter shows only the title, and InitTime is never parsed.
 */
package britenex.ydniu.entity;

/**
 * 专家解读（名家推荐列表中的一项）。
 */
public class UnscrambleInfo {
    private int Id;
    private String Title;
    private String AuthorName;
    private String InitTime;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getAuthorName() {
        return AuthorName;
    }

    public void setAuthorName(String AuthorName) {
        this.AuthorName = AuthorName;
    }

    public String getInitTime() {
        return InitTime;
    }

    public void setInitTime(String InitTime) {
        this.InitTime = InitTime;
    }
}
