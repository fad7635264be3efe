package app.detail3;

/**
 * Interface to signal table cells that they might have different view types
 */
public interface ViewTypeProvider {
    /**
     * Value the cell reports as its view type; cells may report different types.
     */
    int getViewType();
}
