/*
 * Holds a waterfall id and the ordered list of line items that WaterfallRunner tries from first to
 * last.
 */
package ads.waterfall;

import java.util.ArrayList;

/**
 * A waterfall: its id and the ordered {@link LineItem}s to try.
 */
public class Waterfall {
    public String waterfallId;
    public ArrayList<LineItem> lineItems;

    public Waterfall(Builder builder) {
        this.waterfallId = Builder.getWaterfallId(builder);
        // Copies the builder's list, so adding to the builder later does not change this
        // waterfall; the LineItem objects themselves are shared.
        this.lineItems = new ArrayList<>(Builder.getLineItems(builder));
    }


    public static class Builder {
        public String waterfallId;
        public ArrayList<LineItem> lineItems;

        public Builder() {
            this.waterfallId = "";
            this.lineItems = new ArrayList<>();
        }

        public static String getWaterfallId(Builder builder) {
            return builder.waterfallId;
        }

        public static ArrayList getLineItems(Builder builder) {
            return builder.lineItems;
        }
    }
}
