/*
 * Holds the fixed settings of one waterfall entry: placement, ad network, adapter parameters,
 * price, label, revenue accuracy, id, priority and usage type. Callers fill the public fields of a
 * Builder and pass it to the constructor, which copies each value through the Builder's static
 * getters.
 */
package ads.waterfall;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * LineItem contains information needed for an ad network adapter to load ads.
 */
public class LineItem {
    public final String placementId;
    public final AdNetwork adNetwork;
    public final Map<String, String> parameters;
    public final long price;
    public final String label;
    public final Enums.PubRevAccuracy pubRevAccuracy;
    public final String lineItemId;
    public final Enums.LineItemPriority priority;
    public final Enums.UsageType usageType;

    public LineItem(final Builder builder) {
        this.placementId = Builder.getPlacementId(builder);
        this.adNetwork = Builder.getAdNetwork(builder);
        // The map is copied so later changes to the builder's map don't reach the line item. The
        // copy is shallow, and a null map on the builder makes the HashMap constructor throw
        // NullPointerException.
        this.parameters = new HashMap<>(Builder.getParameters(builder));
        // Is 0 when the builder's price was never set.
        this.price = Builder.getPrice(builder);
        this.label = Builder.getLabel(builder);
        this.pubRevAccuracy = Builder.getPubRevAccuracy(builder);
        this.lineItemId = Builder.getLineItemId(builder);
        this.priority = Builder.getPriority(builder);
        this.usageType = Builder.getUsageType(builder);
    }

    public static class Builder {
        public String placementId;
        public AdNetwork adNetwork;
        public Map<String, String> parameters;
        public long priceFloor;
        public long price;
        public String label;
        public Enums.PubRevAccuracy pubRevAccuracy;
        public String lineItemId;
        public Enums.LineItemPriority priority;
        public Enums.UsageType usageType;

        /**
         * An unfilled builder yields empty strings, AdNetwork.UNKNOWN, an empty map and
         * UNKNOWN_USAGE_TYPE. pubRevAccuracy and priority stay null and price stays 0, so readers
         * of a LineItem must allow null in those two fields.
         */
        public Builder() {
            this.placementId = "";
            this.adNetwork = AdNetwork.UNKNOWN;
            this.parameters = new HashMap<>();
            this.label = "";
            this.lineItemId = "";
            this.usageType = Enums.UsageType.UNKNOWN_USAGE_TYPE;
        }

        public static String getPlacementId(Builder builder) {
            return builder.placementId;
        }

        public static AdNetwork getAdNetwork(Builder builder) {
            return builder.adNetwork;
        }

        /**
         * Returns the raw Map type; the constructor's HashMap copy is what gives LineItem its
         * String-to-String map.
         */
        public static Map getParameters(Builder builder) {
            return builder.parameters;
        }

        public static long getPrice(Builder builder) {
            return builder.price;
        }

        public static String getLabel(Builder builder) {
            return builder.label;
        }

        public static Enums.PubRevAccuracy getPubRevAccuracy(Builder builder) {
            return builder.pubRevAccuracy;
        }

        public static String getLineItemId(Builder builder) {
            return builder.lineItemId;
        }

        public static Enums.LineItemPriority getPriority(Builder builder) {
            return builder.priority;
        }

        public static Enums.UsageType getUsageType(Builder builder) {
            return builder.usageType;
        }
    }
}
