/*
 * Extends LoadWaiter with the context of one line item attempt. A load error is first handled by
 * the base class, then reported to the owning runner's event reporter with its ids and start time.
 */
package ads.waterfall;

import com.unity3d.mediation.errors.AdapterLoadError;

public class LineItemLoadWaiter extends LoadWaiter {

    public final WaterfallRunner owner;

    public final String placementId;
    public final String waterfallId;
    public final LineItem lineItem;
    public final String impressionId;
    public final long startTime;

    @Override
    public void onLoadError(AdapterLoadError error, String errorMsg) {
        // The base call logs and counts down the latch, releasing the waiting runner before the
        // report is sent.
        super.onLoadError(error, errorMsg);
        // Both placement ids are sent: the waterfall's placementId and the line item's own.
        owner.reporter.reportLineItemLoadError(placementId,
                waterfallId,
                lineItem.placementId,
                impressionId,
                lineItem.adNetwork,
                error,
                errorMsg,
                startTime);
    }

    public LineItemLoadWaiter(WaterfallRunner owner, long timeoutMs, String placementId, String waterfallId, LineItem lineItem, String impressionId, long startTime) {
        super(timeoutMs);
        this.owner = owner;
        this.placementId = placementId;
        this.waterfallId = waterfallId;
        this.lineItem = lineItem;
        this.impressionId = impressionId;
        this.startTime = startTime;
    }
}
