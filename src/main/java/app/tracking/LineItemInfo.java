package app.tracking;

/**
 * The ids of a line item that tracking events carry.
 */
public interface LineItemInfo {
    String getLineItemId();

    String getAdSourceId();

    String getInstanceId();
}
