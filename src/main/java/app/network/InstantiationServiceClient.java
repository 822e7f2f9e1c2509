/*
 * Builds protobuf requests for the service's /waterfall and /initialize endpoints, sends them
 * through the HTTP transport and parses the protobuf replies. fetchConfiguration gathers session,
 * consent, advertising id, device and adapter data from the injected providers. It waits out any
 * backoff the retry scheduler holds for that game and ad unit, and records a failure there on HTTP
 * 404. Both methods report failures to the event reporter and turn a null, non-2xx or unparseable
 * reply into an IOException naming the URL and cause. The Session supplies the session id sent
 * with every request from one client.
 */
package app.network;

import mediation.init.RetryBackoff;

import com.google.protobuf.InvalidProtocolBufferException;
import com.unity3d.mediation.ConsentStatus;
import com.unity3d.mediation.DataPrivacyLaw;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.ConfigurationRequest;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.ConfigurationResponse;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk.InitializationResponse;
import com.unity3d.mediation.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.device.DeviceInfoProvider;
import app.device.ExtendedDeviceInfo;
import app.tracking.EventReporter;
import app.tracking.HttpTransport;
import app.tracking.HttpTransportProvider;
import ads.identifier.AdIdSource;

import okhttp3.Response;

public class InstantiationServiceClient implements InstantiationApi {

    /**
     * Endpoint paths are appended with no separator added, and the value is also the first part of
     * the backoff key.
     */
    public final String baseUrl;
    public final HttpTransportProvider httpTransportProvider;
    public final EventReporter eventReporter;
    public final Session session;
    /**
     * Only fetchConfiguration consults this scheduler; initialize never delays or records
     * failures.
     */
    public final RetryBackoff requestScheduler;
    public final DeviceInfoProvider platformInfoProvider;
    public final AdIdSource identifierProvider;

    public InstantiationServiceClient(String baseUrl,
                                      HttpTransportProvider httpTransportProvider,
                                      Session session,
                                      EventReporter eventReporter,
                                      AdIdSource identifierProvider,
                                      DeviceInfoProvider platformInfoProvider,
                                      RetryBackoff requestScheduler) {
        this.baseUrl = baseUrl;
        this.httpTransportProvider = httpTransportProvider;
        this.session = session;
        this.eventReporter = eventReporter;
        this.identifierProvider = identifierProvider;
        this.platformInfoProvider = platformInfoProvider;
        this.requestScheduler = requestScheduler;
    }

    /**
     * Assembles the request step by step on configRequestBuilder, then sends it after the backoff
     * delay and returns the parsed reply or throws IOException. An interrupt during the delay also
     * ends in IOException, carrying only the bare message base, after the thread's interrupt flag
     * is restored.
     */
    @Override
    public ConfigurationResponse fetchConfiguration(String gameId,
                                                    String adUnitId,
                                                    String bundleID,
                                                    ArrayList<AdNetworkInfo> networks,
                                                    Map<DataPrivacyLaw, ConsentStatus> privacyInfo,
                                                    String installationID) throws IOException {

        // A law missing from the map yields null here, which toPermissionStatus turns into
        // unknown.
        ConsentStatus ccpaConsentStatus = privacyInfo.get(DataPrivacyLaw.CCPA);
        ConsentStatus gdprConsentStatus = privacyInfo.get(DataPrivacyLaw.GDPR);

        String url = baseUrl + "/waterfall";
        // With baseUrl "X" this is "Request to X/waterfall failed due to ", and each catch block
        // appends the caught exception's text.
        String messageBase = "Request to " + url + " failed due to ";
        // Built first but attached to the request only after the device information.
        Sdk.ConfigurationRequest.PlatformInformation platformInfo = Sdk.ConfigurationRequest.PlatformInformation.newBuilder()
                .setAndroidInformation(Sdk.ConfigurationRequest.PlatformInformation.AndroidInformation.newBuilder()
                        .setUsesClearTextTraffic(platformInfoProvider.isCleartextTrafficPermitted()).build())
                .build();
        ConfigurationRequest.Builder configRequestBuilder = ConfigurationRequest.newBuilder()
                .setAppId(gameId)
                .setPlatform(Enums.Platform.ANDROID)
                .setSessionId(session.sessionId)
                .setSdkVersion("0.2.1");

        ConfigurationRequest.PrivacyInformation.LawConsent lawConsent = ConfigurationRequest.PrivacyInformation.LawConsent
                .newBuilder()
                .setCcpa(toPermissionStatus(ccpaConsentStatus))
                .setGdpr(toPermissionStatus(gdprConsentStatus))
                .build();
        ConfigurationRequest.PrivacyInformation.Builder privacyInfoBuilder = ConfigurationRequest.PrivacyInformation.newBuilder().setLawConsent(lawConsent);
        String ifa = identifierProvider.getAdvertisingId();

        // Generated protobuf setters throw NullPointerException on null, so a missing advertising
        // id leaves the field unset.
        if (ifa != null) {
            privacyInfoBuilder.setIfa(ifa);
        }
        configRequestBuilder
                .setPrivacyInformation(privacyInfoBuilder.build())
                .setAdUnitId(adUnitId);

        ExtendedDeviceInfo deviceInfo = platformInfoProvider.getExtendedDeviceInfo();
        // Picked by switch so any connectivity value other than cellular or Wi-Fi falls to the
        // default branch.
        Enums.NetworkType networkType;
        // OTHER is sent as unknown.
        switch (deviceInfo.connectivityType) {
            case CELLULAR:
                networkType = Enums.NetworkType.NETWORK_TYPE_CELLULAR;
                break;
            case WIFI:
                networkType = Enums.NetworkType.NETWORK_TYPE_WIFI;
                break;
            default:
                networkType = Enums.NetworkType.NETWORK_TYPE_UNKNOWN;
                break;
        }
        Enums.DeviceType deviceType;
        // OTHER is sent as unknown.
        switch (deviceInfo.deviceType) {
            case PHONE:
                deviceType = Enums.DeviceType.DEVICE_TYPE_PHONE;
                break;
            case TABLET:
                deviceType = Enums.DeviceType.DEVICE_TYPE_TABLET;
                break;
            case TV:
                deviceType = Enums.DeviceType.DEVICE_TYPE_TV;
                break;
            default:
                deviceType = Enums.DeviceType.DEVICE_TYPE_UNKNOWN;
                break;
        }
        ConfigurationRequest.DeviceInformation deviceInformation = ConfigurationRequest.DeviceInformation.newBuilder()
                .setMake(deviceInfo.make)
                .setModel(deviceInfo.model)
                .setApiLevel(String.valueOf(deviceInfo.sdkVersion))
                .setOsVersion(deviceInfo.osVersion)
                .setNetworkType(networkType)
                .setDisplayHeightPx(deviceInfo.screenHeight)
                .setDisplayWidthPx(deviceInfo.screenWidth)
                .setUserAgent(deviceInfo.userAgent)
                .setLanguage(deviceInfo.language)
                .setDeviceType(deviceType)
                .build();

        configRequestBuilder.setDeviceInformation(
                deviceInformation
        ).setPlatformInformation(platformInfo);

        // A null or empty bundle id leaves the field unset rather than sending an empty string.
        if (bundleID != null && !bundleID.isEmpty()) {
            configRequestBuilder.setBundleId(bundleID);
        }

        // A null list sends no adapter configs; an empty list adds an empty collection, with the
        // same effect.
        if (networks != null) {
            List<ConfigurationRequest.AdapterConfiguration> adapterConfigurations = new ArrayList<>();
            for (AdNetworkInfo network : networks) {
                ConfigurationRequest.AdapterConfiguration.Builder adapterBuilder = ConfigurationRequest.AdapterConfiguration.newBuilder()
                        .setAdnetworkName(network.adNetwork)
                        .setAdNetworkSdkVersion(network.sdkVersion)
                        .setAdNetworkAdapterVersion(network.adapterVersion)
                        .putAllExtra(network.extras);

                // Without a token the adapter is still added, just lacking its token, after the
                // gap is reported and logged.
                String token = network.bidToken;
                if (token != null && !token.isEmpty()) {
                    adapterBuilder.setToken(token);
                } else {
                    eventReporter.reportMissingToken(gameId, adUnitId, AdNetworkUtils.toAdNetwork(network.adNetwork));
                    Logger.severe("Unable to retrieve header bidding token for ad network: " + network.adNetwork.name() + " " + network.sdkVersion);
                }
                adapterConfigurations.add(adapterBuilder.build());
            }
            configRequestBuilder.addAllAdapterConfigs(adapterConfigurations);
        }
        if (installationID != null) {
            configRequestBuilder.setInstallationId(installationID);
        }

        ConfigurationRequest configurationRequest = configRequestBuilder.build();
        Response response = null;
        ConfigurationResponse deserializedResponse = null;

        // Keys backoff per endpoint, game and ad unit: base "b", game "g" and ad unit "u" give
        // "bgu".
        String requestKey = baseUrl + gameId + adUnitId;
        long remainingBackoff = requestScheduler.getRemainingBackoff(requestKey);

        try {
            if (remainingBackoff > 0) {
                Logger.info("Load for " + adUnitId + " has been queued with a " + remainingBackoff + " ms delay.");
            }
            // Sleeps on the calling thread, so the caller blocks for the backoff; a zero delay
            // returns at once.
            Thread.sleep(remainingBackoff);
            // The transport provider must be an HttpTransport for this cast to succeed.
            response = ((HttpTransport) httpTransportProvider).sendWithRetries(configurationRequest, url, 3, 10000L);

            if (response != null) {
                if (!response.isSuccessful()) {
                    // Thrown inside the try, so the IOException handler below reports it with this
                    // response's status code; the body is read before the finally block closes it.
                    throw new IOException("Instantiation Service configuration request failed with http status code " + response.code() + " and server response: " + (response.body() != null ? response.body().string() : ""));
                }
                // Cleared before parsing, so a success status with an unparseable body still
                // resets the backoff.
                requestScheduler.clearFailure(requestKey);
                deserializedResponse = ConfigurationResponse.parseFrom(response.body().bytes());
            } else {
                throw new IOException("Configuration http response was null.");
            }
        } catch (InvalidProtocolBufferException e) {
            messageBase += e;
            eventReporter.reportError(gameId, adUnitId);
        } catch (IOException e) {
            messageBase += e;
            if (response != null) {
                eventReporter.reportHttpFailure(gameId, adUnitId, url, response.code());
                if (response.code() == 404) {
                    requestScheduler.recordFailure(requestKey);
                }
            } else {
                eventReporter.reportHttpFailure(gameId, adUnitId, url, 0);
            }
        } catch (InterruptedException e) {
            Logger.severe("Instantiation Service thread was interrupted ", e);
            // Restoring the flag lets callers higher up still see the interruption.
            Thread.currentThread().interrupt();
        } finally {
            // Closing releases the connection on every path, after any body read above.
            if (response != null) {
                response.close();
            }
        }

        // Still null after any catch branch, so every failure path ends in this throw.
        if (deserializedResponse == null) {
            throw new IOException(messageBase);
        }
        return deserializedResponse;
    }

    /**
     * Converts a consent status to a PermissionStatus.
     *
     * @param consentStatus The consent status to convert.
     * @return The PermissionStatus representing the provided consentStatus.
     */
    public final Enums.PermissionStatus toPermissionStatus(ConsentStatus consentStatus) {
        // Null is checked first because switching on a null enum would throw NullPointerException.
        if (consentStatus == null) {
            return Enums.PermissionStatus.PERMISSION_STATUS_UNKNOWN;
        }
        // NOT_DETERMINED maps to unknown.
        switch (consentStatus) {
            case GIVEN:
                return Enums.PermissionStatus.PERMISSION_STATUS_GIVEN;
            case DENIED:
                return Enums.PermissionStatus.PERMISSION_STATUS_REFUSED;
            default:
                return Enums.PermissionStatus.PERMISSION_STATUS_UNKNOWN;
        }
    }

    /**
     * Same send, check, parse and report flow as fetchConfiguration, without backoff and with only
     * app, platform, session and installation fields.
     */
    @Override
    public InitializationResponse initialize(String gameId, String installationID) throws IOException {

        String url = baseUrl + "/initialize";
        String messageBase = "Request to " + url + " failed due to ";
        InitializationResponse deserializedResponse = null;
        Response response = null;

        Sdk.InitializationRequest.Builder initializationRequestBuilder = Sdk.InitializationRequest.newBuilder()
                .setAppId(gameId)
                .setPlatform(Enums.Platform.ANDROID)
                .setSessionId(session.sessionId)
                .setSdkVersion("0.2.1");

        if (installationID != null) {
            initializationRequestBuilder.setInstallationId(installationID);
        }

        Sdk.InitializationRequest initializationRequest = initializationRequestBuilder.build();

        try {
            // Uses the same cast and the same retry arguments as the configuration request.
            response = ((HttpTransport) httpTransportProvider).sendWithRetries(initializationRequest, url, 3, 10000L);

            if (response == null) {
                // The message names configuration even though this is the initialization request.
                throw new IOException("Configuration http response was null.");
            }

            if (!response.isSuccessful()) {
                throw new IOException("Instantiation Service initialization request failed with http status code " + response.code() + " and server response: " + (response.body() != null ? response.body().string() : ""));
            }
            // Read and parsed before the finally block closes the response.
            deserializedResponse = InitializationResponse.parseFrom(response.body().bytes());
        } catch (InvalidProtocolBufferException e) {
            messageBase += e;
            // Passes a fixed string where fetchConfiguration passes the ad unit id.
            eventReporter.reportError(gameId, "00000000-0000-0000-0000-000000000000");
        } catch (IOException e) {
            messageBase += e;
            if (response != null) {
                // Unlike fetchConfiguration, no status code here affects any retry backoff.
                eventReporter.reportHttpFailure(gameId, "00000000-0000-0000-0000-000000000000", url, response.code());
            } else {
                eventReporter.reportHttpFailure(gameId, "00000000-0000-0000-0000-000000000000", url, 0);
            }
        } finally {
            // Closes the response on success and failure alike.
            if (response != null) {
                response.close();
            }
        }

        if (deserializedResponse == null) {
            throw new IOException(messageBase);
        }
        return deserializedResponse;
    }
}
