/*
 * One entry in the news list, held exactly as received; no field is computed or checked here.
 */
package britenex.ydniu.entity;

/**
 * 资讯列表中的一条。
 */
public class NewsInfo {
    /**
     * A long, so ids beyond the int range fit.
     */
    private long id;
    private String title;
    private String shortTitle;
    private String imageUrl;
    /**
     * Relative time text that is already formatted. Nothing here recomputes it, so it does not
     * change as time passes.
     */
    private String timeFromNow;
    /**
     * An int that reads as 0 when the count is absent.
     */
    private int readCount;
    /**
     * lotCode and typeCode are free-text codes that nothing here validates.
     */
    private String lotCode;
    private String typeCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTimeFromNow() {
        return timeFromNow;
    }

    public void setTimeFromNow(String timeFromNow) {
        this.timeFromNow = timeFromNow;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getLotCode() {
        return lotCode;
    }

    public void setLotCode(String lotCode) {
        this.lotCode = lotCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
}
