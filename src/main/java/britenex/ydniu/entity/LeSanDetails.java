/*
 * One row of 乐善 prize details, with every value kept as text.
 */
package britenex.ydniu.entity;

/**
 * 乐善奖明细中的一行。
 */
public class LeSanDetails {
    private String Name;
    private String Content;
    /**
     * A string, so amounts must be parsed before any arithmetic.
     */
    private String Money;

    public String getName() {
        return Name;
    }

    /**
     * The parameter shadows the capitalised field, which is why this. is needed.
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String Money) {
        this.Money = Money;
    }
}
