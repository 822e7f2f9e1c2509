package ads.waterfall;

import com.unity3d.mediation.errors.AdapterLoadError;

/**
 * Adds reporting. Each load error is logged by LoadWaiter and then sent to the owner's reporter
 * with this line item's identifiers and start time.
 */
public class LineItemLoadWaiter extends LoadWaiter {

    public final WaterfallRunner owner;

    public final String waterfallId;
    public final String requestId;
    public final LineItem lineItem;
    public final String sessionId;
    public final long startTime;

    @Override
    public void onLoadError(AdapterLoadError error, String errorMsg) {
        super.onLoadError(error, errorMsg);
        owner.reporter.reportLineItemLoadError(waterfallId,
                requestId,
                lineItem.placementId,
                sessionId,
                lineItem.adNetwork,
                error,
                errorMsg,
                startTime);
    }

    /**
     * startTime is the elapsedRealtime reading taken just before the attempt began.
     */
    public LineItemLoadWaiter(WaterfallRunner owner, long timeoutMs, String waterfallId, String requestId, LineItem lineItem, String sessionId, long startTime) {
        super(timeoutMs);
        this.owner = owner;
        this.waterfallId = waterfallId;
        this.requestId = requestId;
        this.lineItem = lineItem;
        this.sessionId = sessionId;
        this.startTime = startTime;
    }
}
