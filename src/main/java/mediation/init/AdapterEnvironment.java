package mediation.init;

/**
 * What SdkInitializerImpl hands to the adapters it creates. AdapterContext is the one kind.
 */
public interface AdapterEnvironment {
}
