package oracle.bi.endpointmanager.pub;

/**
 * As registered with an EndpointManager
 *
 */
public interface Endpoint
{
	/**
	 * @return the name of the instance this endpoint is for
	 */
	String getInstanceId();

	/**
	 * @return the named componentType (e.g. "OBIS" or "OBIS_INSTANCE1")
	 */
	String getComponentType();
	
	/**
	 * @return the listenAddress to be used by the component to listen
	 */
	String getListenAddress();

	/**
	 * @return the clientListenAddress assigned to the listener.
	 */
	String getClientListenAddress();

	/**
	 * @return the "port" assigned to this component.
	 */
	Integer getPort();

	/**
	 * @return some components have a separate SSL port.  If so, the assigned/reserved
	 * port is returned here.  If this number is null, the SSL port is the same as the
	 * listen port.
	 */
	Integer getSSLPort();

	/**
	 * @return the SSL mode for this endpoint.
	 */
	SSLMode getSSLMode();

	/**
	 * @return the machine name assigned to this endpoint.
	 */
	String getMachine();
}
