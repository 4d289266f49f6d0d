package britenex.ydniu.interf;

/**
 * Click on a list item, with its position and data.
 */
public interface ItemClickListener<T> {
    void onItemClick(int position, T item);
}
