/*
 * Value object for the line item an ad was served from: its line item, ad source and instance ids
 * satisfy LineItemInfo, and the bid id is carried alongside them. All four are set once in the
 * constructor and never change.
 */
package mediation.init.tracking;

import app.tracking.LineItemInfo;

/**
 * The line item that an auction or waterfall picked, with the bid that won it.
 */
public class Auction implements LineItemInfo {
    public final String lineItemId;
    public final String adSourceId;
    public final String instanceId;
    public final String bidId;

    public Auction(String lineItemId, String adSourceId, String instanceId, String bidId) {
        this.lineItemId = lineItemId;
        this.adSourceId = adSourceId;
        this.instanceId = instanceId;
        this.bidId = bidId;
    }

    @Override
    public String getLineItemId() {
        return lineItemId;
    }

    @Override
    public String getAdSourceId() {
        return adSourceId;
    }

    @Override
    public String getInstanceId() {
        return instanceId;
    }

    public String getBidId() {
        return bidId;
    }
}
