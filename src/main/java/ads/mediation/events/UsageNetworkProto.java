package ads.mediation.events;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.Internal;

/**
 * A class containing event usage, network, format and platform enumerations relating to mediation.
 */
public final class UsageNetworkProto {
  /**
   * Distinguishes the implementation between traditional vs header-bidding.
   */
  public enum UsageType implements Internal.EnumLite {
    /** An unknown usage type. */
    USAGE_TYPE_UNKNOWN(0),

    /** Traditional mediation. */
    USAGE_TYPE_TRADITIONAL(1),

    /** Usage in a header-bidding fashion. */
    USAGE_TYPE_HEADER_BIDDER(2),
    UNRECOGNIZED(-1);

    static {
      values();
    }

    UsageType(final int number) {
      this.number = number;
    }

    /**
     * Returns the enumerated value of the enum entry.
     *
     * @throws IllegalArgumentException if the enum entry is `UNRECOGNIZED`.
     */
    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
      }
      return number;
    }

    public final int number;

    /**
     * Returns the constant with the given number, or null when there is none.
     */
    public static UsageType forNumber(final int value) {
      for (final UsageType type : values()) {
        if (type.number == value) {
          return type;
        }
      }
      return null;
    }
  }
  /**
   * Distinguishes the network type used during the time of the log event.
   */
  public enum NetworkType implements Internal.EnumLite {
    /** An unknown network type. */
    NETWORK_TYPE_UNKNOWN(0),

    /** User connected to WiFi when log was being taken. */
    NETWORK_TYPE_WIFI(1),

    /** User connected to cellular network when log was being taken. */
    NETWORK_TYPE_CELLULAR(2),
    UNRECOGNIZED(-1);

    static {
      values();
    }

    NetworkType(final int number) {
      this.number = number;
    }

    /**
     * Returns the enumerated value of the enum entry.
     *
     * @throws IllegalArgumentException if the enum entry is `UNRECOGNIZED`.
     */
    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
      }
      return number;
    }

    public final int number;
  }
  /**
   * Distinguishes the ad unit format that occurred during the event.
   */
  public enum AdUnitFormat implements Internal.EnumLite {
    /** An unknown ad unit format type. */
    AD_UNIT_FORMAT_UNKNOWN(0),

    /** Usage of a Rewarded ad unit. */
    AD_UNIT_FORMAT_REWARDED(1),

    /** Usage of an Interstitial ad unit. */
    AD_UNIT_FORMAT_INTERSTITIAL(2),

    /** Usage of a Banner ad unit. */
    AD_UNIT_FORMAT_BANNER(3),
    UNRECOGNIZED(-1);

    static {
      values();
    }

    AdUnitFormat(final int number) {
      this.number = number;
    }

    /**
     * Returns the enumerated value of the enum entry.
     *
     * @throws IllegalArgumentException if the enum entry is `UNRECOGNIZED`.
     */
    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
      }
      return number;
    }

    public final int number;
  }
  /**
   * Distinguishes the platform the event took place on.
   */
  public enum Platform implements Internal.EnumLite {
    /** An unknown platform. */
    PLATFORM_UNKNOWN(0),

    /** iOS */
    PLATFORM_IOS(1),

    /** Android */
    PLATFORM_ANDROID(2),
    UNRECOGNIZED(-1);

    static {
      values();
    }

    Platform(final int number) {
      this.number = number;
    }

    /**
     * Returns the enumerated value of the enum entry.
     *
     * @throws IllegalArgumentException if the enum entry is `UNRECOGNIZED`.
     */
    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
      }
      return number;
    }

    public final int number;

    /**
     * Returns the constant with the given number, or null when there is none.
     */
    public static Platform forNumber(final int value) {
      for (final Platform type : values()) {
        if (type.number == value) {
          return type;
        }
      }
      return null;
    }
  }

  public static Descriptors.FileDescriptor descriptor;

  static {
      final String[] descriptorData = {""};
        final Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        @Override
        public ExtensionRegistry assignDescriptors(final Descriptors.FileDescriptor root) {
          UsageNetworkProto.descriptor = root;
          return null;
        }
      };
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] {
    }, assigner);
  }
}
