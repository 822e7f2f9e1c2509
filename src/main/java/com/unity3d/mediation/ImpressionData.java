package com.unity3d.mediation;

/**
 * What the app learns of one header-bidding impression.
 */
public final class ImpressionData {
    public final String impressionId;
    public final String timestamp;
    public final String adUnitId;
    public final String adSourceName;

    public ImpressionData(a_2 builder) {
        this.impressionId = builder.d;
        this.timestamp = builder.q;
        this.adUnitId = builder.adUnitId;
        this.adSourceName = builder.adSourceName;
    }

    @Override
    public String toString() {
        return "ImpressionData{impressionId=" + impressionId + ", timestamp=" + timestamp
                + ", adUnitId=" + adUnitId + ", adSourceName=" + adSourceName + "}";
    }

    /**
     * Builder: d is the impression id and q the time in milliseconds.
     */
    public static final class a_2 {
        public String d;
        public String q;
        public String adUnitId;
        public String adSourceName;

        public ImpressionData a() {
            return new ImpressionData(this);
        }
    }
}
