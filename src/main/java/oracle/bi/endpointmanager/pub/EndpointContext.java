package oracle.bi.endpointmanager.pub;

/**
 * This class is used to pass additional context when performing BIEndpoint
 * registration and querying.
 *
 */
public interface EndpointContext
{
	/**
	 * @deprecated
	 */
	@Deprecated
	boolean useFrontendHost();
}
