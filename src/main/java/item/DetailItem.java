package item;

/**
 * A page item that shows the detail page of one entity.
 */
public interface DetailItem {
}
