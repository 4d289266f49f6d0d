package britenex.ydniu.interf;

/**
 * Supplies a string that a JS bridge hands to the page.
 */
public interface ResultListener3 {
    String resultData();
}
