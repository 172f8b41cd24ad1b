package oracle.bi.endpointmanager.pub;

import java.net.URL;

import javax.net.ssl.SSLContext;

public interface RegisteredEndpoint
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
	 * @return (e.g. instanceId1_OBIS)
	 */
	String getQualifiedName();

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
	 * @return null if the endpoint isn't yet assigned a machine, or the value if it is.
	 */
	String getMachine();

	/**
	 * RegisteredEndpointList reads the host and port from this URL when building its strings, so a
	 * null URL makes those conversions throw.
	 */
	URL getURL();

	String getServiceEndpoint();
	String getContextRoot();

	boolean isUseFrontEndHost();
	String getCombinedURLString();

	String getFrom();

	SSLContext getSSLContext();
}
