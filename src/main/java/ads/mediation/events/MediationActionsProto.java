package ads.mediation.events;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.Internal;

/**
 * A class containing event action enumerations relating to mediation.
 */
public final class MediationActionsProto {
  /**
   * List of all actions associated with the SDK initialization level of mediation.
   */
  public enum InitializationAction implements Internal.EnumLite {
    /** An unknown SDK initialization action. */
    INITIALIZATION_ACTION_UNKNOWN(0),

    /** SDK initialization has been called. */
    INITIALIZATION_ACTION_INITIALIZE_CALLED(1),

    /** Initialization finished with a success. */
    INITIALIZATION_ACTION_INITIALIZE_SUCCESS(2),

    /** Initialization finished with a failure. */
    INITIALIZATION_ACTION_INITIALIZE_FAILED(3),
    UNRECOGNIZED(-1);

    static {
      values();
    }

    InitializationAction(final int number) {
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
    public static InitializationAction forNumber(final int value) {
      for (final InitializationAction type : values()) {
        if (type.number == value) {
          return type;
        }
      }
      return null;
    }
  }
  /**
   * List of all actions associated with the ad unit level of mediation.
   */
  public enum AdUnitAction implements Internal.EnumLite {
    /** An unknown ad unit action. */
    AD_UNIT_ACTION_UNKNOWN(0),

    /** Load call on the ad unit. */
    AD_UNIT_ACTION_LOAD_CALLED(1),

    /** Show call on the ad unit. */
    AD_UNIT_ACTION_SHOW_CALLED(2),

    /** The ad unit configuration has been requested. */
    AD_UNIT_ACTION_CONFIGURATION_REQUESTED(3),

    /** The ad unit configuration has been successfully received. */
    AD_UNIT_ACTION_CONFIGURATION_REQUEST_SUCCESS(4),

    /**
     * The ad unit configuration request failed.
     */
    AD_UNIT_ACTION_CONFIGURATION_REQUEST_FAILED(5),
    UNRECOGNIZED(-1);

    static {
      values();
    }

    AdUnitAction(final int number) {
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
    public static AdUnitAction forNumber(final int value) {
      for (final AdUnitAction type : values()) {
        if (type.number == value) {
          return type;
        }
      }
      return null;
    }
  }
  /**
   * List of all actions associated with the waterfall level of mediation.
   */
  public enum WaterfallAction implements Internal.EnumLite {
    /** Unknown waterfall action. */
    WATERFALL_ACTION_UNKNOWN(0),

    /** An ad has been requested from the waterfall. */
    WATERFALL_ACTION_AD_REQUESTED(1),

    /** The waterfall ad request failed. */
    WATERFALL_ACTION_AD_REQUEST_FAILED(2),
    UNRECOGNIZED(-1);

    static {
      values();
    }

    WaterfallAction(final int number) {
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
    public static WaterfallAction forNumber(final int value) {
      for (final WaterfallAction type : values()) {
        if (type.number == value) {
          return type;
        }
      }
      return null;
    }
  }
  /**
   * List of all actions associated with the line item level of mediation.
   */
  public enum LineItemAction implements Internal.EnumLite {
    /** An unknown line item action. */
    LINE_ITEM_ACTION_UNKNOWN(0),

    /** Fetching of a line item ad has initiated. */
    LINE_ITEM_ACTION_AD_REQUESTED(1),

    /** A line item ad has been received. */
    LINE_ITEM_ACTION_AD_RECEIVED(2),

    /** The line item failed to fetch an ad. */
    LINE_ITEM_ACTION_AD_REQUEST_FAILED(3),

    /** The line item ad has been shown. */
    LINE_ITEM_ACTION_AD_SHOWN(4),

    /** The line item's ad has been skipped. */
    LINE_ITEM_ACTION_AD_SKIPPED(5),

    /** An impression event has been tracked for this line item. */
    LINE_ITEM_ACTION_IMPRESSION(6),

    /** A click event has been tracked for this line item. */
    LINE_ITEM_ACTION_CLICK(7),

    /** The line item's ad has completed. */
    LINE_ITEM_ACTION_COMPLETE(8),
    UNRECOGNIZED(-1);

    static {
      values();
    }

    LineItemAction(final int number) {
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
    public static LineItemAction forNumber(final int value) {
      for (final LineItemAction type : values()) {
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
          MediationActionsProto.descriptor = root;
          return null;
        }
      };
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] {
    }, assigner);
  }
}
