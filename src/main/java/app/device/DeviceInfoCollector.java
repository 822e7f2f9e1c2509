/*
 * Gathers device and app facts from the Android platform and serves them through
 * DeviceInfoProvider. The constructor reads everything that stays fixed while the process runs and
 * stores it in final fields, with empty strings in place of nulls. That covers build strings,
 * screen size, the web user agent, device class, whether the Unity player class loads, and the
 * app's version name. Connectivity is queried from ConnectivityManager on every getDeviceInfo or
 * getExtendedDeviceInfo call, and the language tag on every extended call, so these two values can
 * differ between snapshots.
 */
package app.device;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.icu.util.ULocale;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.security.NetworkSecurityPolicy;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.unity3d.mediation.logger.Logger;

import java.util.Locale;

public class DeviceInfoCollector implements DeviceInfoProvider {

    public final String make;
    public final String model;
    public final int sdkVersion;
    public final String osVersion;
    public final int screenHeight;
    public final int screenWidth;
    public final String userAgent;
    public final DeviceType deviceType;
    public final boolean hasUnity;
    public final String sdkVersionName;
    public final String appVersion;
    public final Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;

        this.model = Build.MODEL != null ? Build.MODEL : "";

        this.make = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        this.sdkVersion = Build.VERSION.SDK_INT;

        this.osVersion = Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "";
        Resources resources = Resources.getSystem();
        DisplayMetrics displayMetrics = resources != null ? resources.getDisplayMetrics() : null;
        // Without display metrics, both dimensions fall back to 1 rather than 0.
        this.screenHeight = displayMetrics == null ? 1 : displayMetrics.heightPixels;
        this.screenWidth = displayMetrics == null ? 1 : displayMetrics.widthPixels;
        String defaultUserAgent = WebSettings.getDefaultUserAgent(context);
        this.userAgent = defaultUserAgent != null ? defaultUserAgent : "";
        Object systemService = context.getSystemService(Context.UI_MODE_SERVICE);
        UiModeManager uiModeManager = systemService instanceof UiModeManager ? (UiModeManager) systemService : null;
        Integer modeType = uiModeManager != null ? uiModeManager.getCurrentModeType() : null;
        DeviceType type;
        // The television UI mode overrides every other check, and a missing UiModeManager counts
        // as not a TV.
        if (modeType == null || modeType != Configuration.UI_MODE_TYPE_TELEVISION) {
            Resources appResources = context.getResources();
            Configuration configuration;
            // The masked screenLayout value is compared with SCREENLAYOUT_SIZE_LARGE, so large and
            // extra-large screens count as tablets. Without resources or a configuration the size
            // is -1, and the device takes the phone path.
            int screenSize = appResources != null && (configuration = appResources.getConfiguration()) != null
                    ? configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK : -1;
            if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                type = DeviceType.TABLET;
            } else {
                // With no telephony manager the device is still PHONE. Only an explicit phone type
                // of none gives OTHER.
                Object phoneService = context.getSystemService(Context.TELEPHONY_SERVICE);
                TelephonyManager telephonyManager = phoneService instanceof TelephonyManager ? (TelephonyManager) phoneService : null;
                Integer phoneType = telephonyManager != null ? telephonyManager.getPhoneType() : null;
                type = phoneType == null || phoneType != TelephonyManager.PHONE_TYPE_NONE ? DeviceType.PHONE : DeviceType.OTHER;
            }
        } else {
            type = DeviceType.TV;
        }
        this.deviceType = type;
        // Unity counts as present when the UnityPlayer class can be loaded by name; the class is
        // not used after that.
        boolean hasUnity = false;
        try {
            Class.forName("com.unity3d.player.UnityPlayer");
            hasUnity = true;
        } catch (ClassNotFoundException ignored) {
            // the Unity player is not on the classpath
        }
        this.hasUnity = hasUnity;
        Logger.info("Mediation SDK version: 0.2.1");
        this.sdkVersionName = "0.2.1";
        String versionName;
        try {
            PackageManager packageManager = context.getPackageManager();
            // The version name comes from the package info fetched with flags 0. A missing package
            // manager, missing info or unknown package each end as an empty appVersion.
            PackageInfo packageInfo = packageManager != null ? packageManager.getPackageInfo(context.getPackageName(), 0) : null;
            versionName = packageInfo != null ? packageInfo.versionName : null;

        } catch (PackageManager.NameNotFoundException exception) {
            Logger.fine("Failed to find package name for current application: " + exception);
            versionName = null;
        }

        this.appVersion = versionName != null ? versionName :"";
    }

    /**
     * Wi-Fi is checked first. After that, any active connected network of whatever type is
     * reported as CELLULAR, and no active or no connected network gives OTHER.
     */
    public ConnectivityType getConnectivityType() {
        NetworkInfo activeNetworkInfo;
        if (this.isWifiConnected()) {
            return ConnectivityType.WIFI;
        } else {
            Object systemService = this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager manager = systemService instanceof ConnectivityManager ? (ConnectivityManager)systemService : null;
            return manager != null && (activeNetworkInfo = manager.getActiveNetworkInfo()) != null && activeNetworkInfo.isConnected() ? ConnectivityType.CELLULAR : ConnectivityType.OTHER;
        }
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        // Each call queries connectivity again, while the other fields are the values cached by
        // the constructor.
        return new DeviceInfo(this.make, this.model, this.sdkVersion, this.osVersion, this.getConnectivityType());
    }

    @Override
    public ExtendedDeviceInfo getExtendedDeviceInfo() {
        ConnectivityType connectivityType = this.getConnectivityType();
        String language = null;
        // The ICU default locale is tried from API 24 on. A null or empty tag falls back to
        // java.util.Locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ULocale uLocale = ULocale.getDefault();
            if (uLocale != null) {
                language = uLocale.toLanguageTag();
            }
        }
        if (language == null || language.length() == 0) {
            Locale locale = Locale.getDefault();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                language = locale.toLanguageTag();
            } else {
                String country = locale.getCountry();
                if (country == null || country.length() == 0) {
                    language = locale.getLanguage();
                } else {
                    language = locale.getLanguage() + "-" + locale.getCountry();
                }
            }
        }
        return new ExtendedDeviceInfo(this.make, this.model, this.sdkVersion, this.osVersion, connectivityType, this.screenHeight, this.screenWidth, this.userAgent, language == null ? "" : language, this.deviceType);
    }

    @Override
    public boolean isUnityPresent() {
        return this.hasUnity;
    }

    @Override
    public String getSdkVersionName() {
        return this.sdkVersionName;
    }

    @Override
    public String getAppVersion() {
        return this.appVersion;
    }

    @Override
    public boolean isCleartextTrafficPermitted() {
        NetworkSecurityPolicy networkSecurityPolicy;
        // Below API 23 this returns true without checking. From API 23 on it returns false if no
        // policy instance is available.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?  ((networkSecurityPolicy = NetworkSecurityPolicy.getInstance()) != null) && networkSecurityPolicy.isCleartextTrafficPermitted() : true;
    }

    /**
     * True only when an active network exists, is connected and has type TYPE_WIFI.
     */
    public final boolean isWifiConnected() {
        NetworkInfo networkInfo;
        Object systemService = this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager manager = systemService instanceof ConnectivityManager ? (ConnectivityManager)systemService : null;
        if (manager != null && (networkInfo = manager.getActiveNetworkInfo()) != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }
}
