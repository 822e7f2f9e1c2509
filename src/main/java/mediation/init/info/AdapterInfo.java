package mediation.init.info;

/**
 * Versions of one network's adapter and of the network SDK behind it.
 */
public class AdapterInfo {
    public final String adapterVersion;
    public final String sdkVersion;

    public AdapterInfo(String adapterVersion, String sdkVersion) {
        this.adapterVersion = adapterVersion;
        this.sdkVersion = sdkVersion;
    }
}
