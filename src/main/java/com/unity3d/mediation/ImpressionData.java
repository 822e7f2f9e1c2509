/*
 * Holds one impression's details as four final strings copied from a mutable Builder whose public
 * fields may be left null; toString then prints "null" for those fields. build copies the current
 * values, so a later change to the builder does not alter an ImpressionData already built.
 */
package com.unity3d.mediation;

/**
 * What the app learns of one header-bidding impression.
 */
public final class ImpressionData {
    public final String impressionId;
    public final String timestamp;
    public final String adUnitId;
    public final String adSourceName;

    public ImpressionData(Builder builder) {
        this.impressionId = builder.impressionId;
        this.timestamp = builder.timestamp;
        this.adUnitId = builder.adUnitId;
        this.adSourceName = builder.adSourceName;
    }

    @Override
    public String toString() {
        return "ImpressionData{impressionId=" + impressionId + ", timestamp=" + timestamp
                + ", adUnitId=" + adUnitId + ", adSourceName=" + adSourceName + "}";
    }

    /**
     * The timestamp is the time in milliseconds.
     */
    public static final class Builder {
        public String impressionId;
        public String timestamp;
        public String adUnitId;
        public String adSourceName;

        public ImpressionData build() {
            return new ImpressionData(this);
        }
    }
}
