package com.unity3d.mediation;

public interface IImpressionListener {
    /**
     * @param impressionData null unless the impression came from a header-bidding line item
     */
    void onImpression(String adUnitId, ImpressionData impressionData);
}
