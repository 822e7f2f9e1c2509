/*
 * Robolectric tests of DeviceInfoCollector that set device state through shadows and read it back
 * from getExtendedDeviceInfo and getDeviceInfo. They cover make, model, screen size, language, how
 * the active network maps to a connectivity type, and the order of checks that picks a device
 * type. The default locale is restored after each test because one test changes it.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCollectorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Sets the active network. A negative type clears it to null; otherwise the network has the
     * given type and is CONNECTED or DISCONNECTED in both its detailed and coarse state.
     */
    private void network(int type, boolean connected) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                        connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, 0,
                        true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void extendedInfoReportsWhatTheDeviceReports() {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone X");
        Locale.setDefault(Locale.forLanguageTag("fr-CA"));
        network(ConnectivityManager.TYPE_WIFI, true);

        ExtendedDeviceInfo info = new DeviceInfoCollector(app).getExtendedDeviceInfo();

        assertEquals("Acme", info.make);
        assertEquals("Phone X", info.model);
        // Screen size must match the system display metrics: height to screenHeight, width to
        // screenWidth.
        assertEquals(Resources.getSystem().getDisplayMetrics().heightPixels, info.screenHeight);
        assertEquals(Resources.getSystem().getDisplayMetrics().widthPixels, info.screenWidth);
        // Language is the default locale as a BCP 47 tag, here fr-CA.
        assertEquals("fr-CA", info.language);
        assertEquals(ConnectivityType.WIFI, info.connectivityType);
        assertEquals(DeviceType.PHONE, info.deviceType);
    }

    @Test
    public void connectivityIsReadAgainOnEachCall() {
        // One collector is reused, and each call must reflect the network set just before it, so
        // connectivity is read fresh every time.
        DeviceInfoCollector collector = new DeviceInfoCollector(app);
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(ConnectivityType.CELLULAR, collector.getExtendedDeviceInfo().connectivityType);
        // any other connected network counts as cellular
        network(ConnectivityManager.TYPE_ETHERNET, true);
        assertEquals(ConnectivityType.CELLULAR, collector.getDeviceInfo().connectivityType);
        // A disconnected network, even Wi-Fi, maps to OTHER, as does having no network at all
        // below.
        network(ConnectivityManager.TYPE_WIFI, false);
        assertEquals(ConnectivityType.OTHER, collector.getExtendedDeviceInfo().connectivityType);
        network(-1, false);
        assertEquals(ConnectivityType.OTHER, collector.getExtendedDeviceInfo().connectivityType);
    }

    @Test
    public void deviceTypeComesFromUiModeThenScreenSizeThenTelephony() {
        // No phone radio and no other hint gives OTHER. Adding a large screen then gives TABLET,
        // and TV UI mode then wins over the large screen, which stays set.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertEquals(DeviceType.OTHER, new DeviceInfoCollector(app).getExtendedDeviceInfo().deviceType);

        RuntimeEnvironment.setQualifiers("+large");
        // A new collector is built after each change to the environment.
        assertEquals(DeviceType.TABLET, new DeviceInfoCollector(app).getExtendedDeviceInfo().deviceType);

        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertEquals(DeviceType.TV, new DeviceInfoCollector(app).getExtendedDeviceInfo().deviceType);
    }
}
