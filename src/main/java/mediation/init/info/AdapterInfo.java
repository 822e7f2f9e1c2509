package mediation.init.info;

/**
 * Names and versions of one network's adapter and of the network SDK behind it.
 */
public class AdapterInfo {
    public final String adapterName;
    public final String adapterVersion;
    public final String sdkVersion;

    public AdapterInfo(String adapterName, String adapterVersion, String sdkVersion) {
        this.adapterName = adapterName;
        this.adapterVersion = adapterVersion;
        this.sdkVersion = sdkVersion;
    }
}
