/*
 * Adapts the AdColony SDK to the mediation rewarded interface. createRewardedAd builds one SDK
 * rewarded ad and a request object that joins the shared request data with two dialog flags read
 * from adapter parameters. The returned mediation ad initializes the SDK on every load, rejects a
 * bad zone, and only then asks the SDK for a fill. Initialization failure and zone rejection are
 * reported through the same load listener that later receives the fill result. show and
 * getAdSourceInstance reuse the captured ad and request data.
 */
package com.unity3d.mediation.adcolonyadapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.mediation.adcolonyadapter.adcolony.AdColonyAds;
import com.unity3d.mediation.adcolonyadapter.adcolony.IAdColonyAds;
import com.unity3d.mediation.adcolonyadapter.adcolony.IAdColonyRewardedAd;
import com.unity3d.mediation.adcolonyadapter.adcolony.RequestData;
import com.unity3d.mediation.adcolonyadapter.adcolony.RewardedAdRequestData;
import com.unity3d.mediation.errors.AdapterInitializationError;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAdapter;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedShowListener;

public class RewardedAdapter implements IMediationRewardedAdapter {

    /**
     * Shared by every rewarded ad this adapter creates; each load calls initialize on it again.
     */
    private final IAdColonyAds adColonyAds;

    public RewardedAdapter() {
        adColonyAds = new AdColonyAds();
    }

    @NonNull
    @Override
    public IMediationRewardedAd createRewardedAd(
            @NonNull final Context context,
            @NonNull final MediationAdapterConfiguration configuration) {
        // One SDK rewarded ad per mediation ad, captured below so load and show operate on the
        // same stored fill.
        final IAdColonyRewardedAd adColonyRewardedAd = adColonyAds.createRewardedAd();
        // Built once here, so dialog flags and zone are fixed for every later load of this ad.
        final RewardedAdRequestData requestData = createRewardedAdRequestData(configuration);
        return new IMediationRewardedAd() {
            @Override
            public void load(@NonNull final IMediationRewardedLoadListener listener) {
                // The rewarded request data is passed as the initialization data, so the dialog
                // flags travel with it.
                adColonyAds.initialize(context, requestData, new IMediationInitializationListener() {

                    @Override
                    public void onInitialized() {
                        // Checked after initialization succeeds; a rejected zone fails the load
                        // with ADAPTER_PARAM_FAILURE and skips the SDK request.
                        if (adColonyAds.isInvalidZone(requestData.getZoneId())) {
                            listener.onFailed(AdapterLoadError.ADAPTER_PARAM_FAILURE,
                                    "AdColony experienced a load error: "
                                    + "zoneId is null or invalid");
                        } else {
                            adColonyRewardedAd.loadAd(requestData, listener);
                        }
                    }

                    @Override
                    public void onFailed(@NonNull final AdapterInitializationError error,
                            @NonNull final String errorMessage) {
                        // Example: error E with message "m" becomes "AdColony experienced a load
                        // error: E : m", reported as INITIALIZATION_ERROR.
                        String errorType = "AdColony experienced a load error: " + error
                                + " : " + errorMessage;
                        listener.onFailed(AdapterLoadError.INITIALIZATION_ERROR, errorType);
                    }
                });
            }
            @Override
            public void show(@NonNull final Context context,
                    @NonNull final IMediationRewardedShowListener listener) {
                // Passed straight on; the SDK-side ad both registers the reward callback and
                // reports AD_NOT_LOADED when nothing usable is stored.
                adColonyRewardedAd.show(listener);
            }

            @Nullable
            @Override
            public String getAdSourceInstance() {
                // The zone id is returned whether or not a load has succeeded.
                return requestData.getZoneId();
            }
        };
    }

    /**
     * Reads the two dialog parameters by name and wraps the shared request data with them.
     */
    private RewardedAdRequestData createRewardedAdRequestData(
            @NonNull final MediationAdapterConfiguration configuration) {
        String confirmationDialogEnabledParam =
                configuration.getAdapterParameter("confirmationDialogEnabled");
        String resultDialogEnabledParam =
                configuration.getAdapterParameter("resultDialogEnabled");
        // A missing parameter gives false; Boolean.parseBoolean accepts only "true" in any letter
        // case, so "TRUE" enables a dialog while "yes" or "1" leave it off.
        boolean isConfirmationDialogEnabled = confirmationDialogEnabledParam != null
                && Boolean.parseBoolean(confirmationDialogEnabledParam);
        boolean isResultDialogEnabled = resultDialogEnabledParam != null
                && Boolean.parseBoolean(resultDialogEnabledParam);
        // The base request data is derived from the same configuration, so zone and markup come
        // from there.
        return new RewardedAdRequestData(RequestData.fromConfiguration(configuration),
                isConfirmationDialogEnabled, isResultDialogEnabled);
    }
}
