package britenex.ydniu.config;

/**
 * Intent extra keys of the lottery pages. The page-url and page-title keys have the same values
 * as the ones in AppStr, because the H5 hosts read them with those.
 */
public class LotStr {

    public static final String lotteryIdKey = "lotteryId";
    public static final String lotteryNameKey = "lotteryName";

    public static final String urlKey = AppStr.urlKey;
    public static final String URL = AppStr.urlKey;
    public static final String htmlUrl = AppStr.urlKey;
    public static final String HTML_URL = AppStr.urlKey;
    public static final String EXTRA_HTML_URL = AppStr.urlKey;

    public static final String TITLE = AppStr.titleKey;
    public static final String htmlTitle = AppStr.titleKey;
    public static final String HTML_TITLE = AppStr.titleKey;
    public static final String EXTRA_HTML_TITLE = AppStr.titleKey;
}
