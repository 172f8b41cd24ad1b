package oracle.bi.endpointmanager.pub;

/**
 * This class is used to pass additional context when performing BIEndpoint
 * registration and querying.
 *
 */
public class EndpointContextBase implements EndpointContext
{
	/**
	 * Defaults to false when never set.
	 */
	private boolean useFrontendHost;

	/**
	 * @deprecated use {@link #setUseFrontendHost(boolean)}
	 */
	@Deprecated
	public EndpointContextBase withUseFrontendHost(boolean useFrontendHost)
	{
		// Returns this so calls can be chained after construction.
		setUseFrontendHost(useFrontendHost);
		return this;
	}

	public void setUseFrontendHost(boolean useFrontendHost)
	{
		this.useFrontendHost = useFrontendHost;
	}

	@Override
	public boolean useFrontendHost()
	{
		return useFrontendHost;
	}
}
