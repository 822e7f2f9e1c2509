package ads.mediation.events;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.Internal;

/**
 * A class holding the enumeration for all types of mediation telemetry events.
 */
public final class EventTypeProto {
  /**
   * List of all mediation events that can occur.
   */
  public enum EventType implements Internal.EnumLite {
    /** An unknown event. */
    EVENT_TYPE_UNKNOWN(0),

    /**
     * An interstitial ad unit has been created.
     */
    EVENT_TYPE_INTERSTITIAL_ADUNIT_CREATED(1),

    /** Load has been called on the interstitial ad unit. */
    EVENT_TYPE_INTERSTITIAL_ADUNIT_LOAD(2),

    /** Loading the interstitial ad failed. */
    EVENT_TYPE_INTERSTITIAL_ADUNIT_LOAD_FAILED(3),

    /** The interstitial ad has been loaded. */
    EVENT_TYPE_INTERSTITIAL_ADUNIT_LOADED(4),

    /** Show has been called on the interstitial ad unit. */
    EVENT_TYPE_INTERSTITIAL_ADUNIT_SHOW(5),

    /** Showing the interstitial ad failed. */
    EVENT_TYPE_INTERSTITIAL_ADUNIT_SHOW_FAILED(6),

    /**
     * A rewarded ad unit has been created.
     */
    EVENT_TYPE_REWARDED_ADUNIT_CREATED(7),

    /** Load has been called on the rewarded ad unit. */
    EVENT_TYPE_REWARDED_ADUNIT_LOAD(8),

    /** Loading the rewarded ad failed. */
    EVENT_TYPE_REWARDED_ADUNIT_LOAD_FAILED(9),

    /** The rewarded ad has been loaded. */
    EVENT_TYPE_REWARDED_ADUNIT_LOADED(10),

    /** Show has been called on the rewarded ad unit. */
    EVENT_TYPE_REWARDED_ADUNIT_SHOW(11),

    /** Showing the rewarded ad failed. */
    EVENT_TYPE_REWARDED_ADUNIT_SHOW_FAILED(12),

    /** The user has been rewarded for their engagement with the ad. */
    EVENT_TYPE_REWARDED_ADUNIT_USER_REWARDED(13),

    /**
     * An HTTP error occurred with the instantiation service.
     */
    EVENT_TYPE_INSTANTIATION_SERVICE_HTTP_ERROR(14),

    /**
     * The instantiation service response couldn't be parsed.
     */
    EVENT_TYPE_INSTANTIATION_SERVICE_PROTO_FAILED_TO_PARSE(15),

    /** An HTTP error occurred with the tracking service. */
    EVENT_TYPE_TRACKING_SERVICE_HTTP_ERROR(16),

    /** An HTTP error occurred with the diagnostics service. */
    EVENT_TYPE_DIAGNOSTICS_SERVICE_HTTP_ERROR(17),

    /**
     * The adapter couldn't be found.
     */
    EVENT_TYPE_FAILED_TO_FIND_ADAPTER(18),

    /**
     * The SDK wasn't successfully initialized.
     */
    EVENT_TYPE_FAILED_TO_INITIALIZE_SDK(19),

    /**
     * Specifies the total depth of the waterfall.
     */
    EVENT_TYPE_WATERFALL_TOTAL_DEPTH(20),

    /** Specifies the number of networks on a waterfall that loaded an ad. */
    EVENT_TYPE_WATERFALL_LOADED_DEPTH(21),

    /** The adapter failed to load an ad. */
    EVENT_TYPE_ADAPTER_LOAD_FAILED(22),

    /** The Mediation init has been called. */
    EVENT_TYPE_MEDIATION_INIT_CALLED(23),

    /** The adapter init has been called. */
    EVENT_TYPE_ADAPTER_INIT_CALLED(24),

    /** The adapter init has been finished successfully. */
    EVENT_TYPE_ADAPTER_INIT_SUCCESS(25),

    /** The adapter init has failed. */
    EVENT_TYPE_ADAPTER_INIT_FAILED(26),

    /** The fetching of a header bidding token has failed. */
    EVENT_TYPE_GET_HB_TOKEN_FAILED(27),
    UNRECOGNIZED(-1);

    static {
      values();
    }

    EventType(final int number) {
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
    public static EventType forNumber(final int value) {
      for (final EventType type : values()) {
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
          EventTypeProto.descriptor = root;
          return null;
        }
      };
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] {
    }, assigner);
  }
}
