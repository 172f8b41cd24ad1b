package oracle.bi.endpointmanager.impl;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import oracle.bi.endpointmanager.jee.JEEComponent;
import oracle.bi.endpointmanager.pub.Endpoint;
import oracle.bi.endpointmanager.pub.EndpointBase;
import oracle.bi.endpointmanager.pub.RegisteredEndpoint;

/**
 * A copy of a registered endpoint, with the JEE component of its type (null when the JEE map has
 * none) and the file that holds it.
 */
public class RegisteredEndpointImpl extends EndpointBase implements RegisteredEndpoint
{
	private final JEEComponent jeeComponent;
	private final String from;
	private final boolean useFrontEndHost;

	public RegisteredEndpointImpl(Endpoint endpoint, JEEComponent jeeComponent, String from, boolean useFrontEndHost)
	{
		setInstanceId(endpoint.getInstanceId());
		setComponentType(endpoint.getComponentType());
		setListenAddress(endpoint.getListenAddress());
		setClientListenAddress(endpoint.getClientListenAddress());
		setPort(endpoint.getPort());
		setSslPort(endpoint.getSSLPort());
		setSSLMode(endpoint.getSSLMode());
		setMachine(endpoint.getMachine());
		this.jeeComponent = jeeComponent;
		this.from = from;
		this.useFrontEndHost = useFrontEndHost;
	}

	/**
	 * The registry's key and file name, for example "instanceId1_OBIS".
	 */
	public static String qualifiedName(String instanceId, String componentType)
	{
		return instanceId + "_" + componentType;
	}

	@Override
	public String getQualifiedName()
	{
		return qualifiedName(getInstanceId(), getComponentType());
	}

	/**
	 * http://host:port/contextRoot, with the client listen address as host when it is set. The
	 * port is left out when the endpoint has none.
	 */
	@Override
	public URL getURL()
	{
		String host = (getClientListenAddress() != null) ? getClientListenAddress() : getListenAddress();
		int port = (getPort() != null) ? getPort() : -1;
		String path = "";
		if (jeeComponent != null)
		{
			path = jeeComponent.getDefaultContextRoot();
			if (!path.startsWith("/"))
			{
				path = "/" + path;
			}
		}
		try
		{
			return new URL("http", host, port, path);
		}
		catch (MalformedURLException e)
		{
			throw new IllegalStateException("Cannot build URL for " + this, e);
		}
	}

	@Override
	public String getServiceEndpoint()
	{
		return (jeeComponent != null) ? jeeComponent.getDefaultServiceEndpoint() : null;
	}

	@Override
	public String getContextRoot()
	{
		return (jeeComponent != null) ? jeeComponent.getDefaultContextRoot() : null;
	}

	@Override
	public boolean isUseFrontEndHost()
	{
		return useFrontEndHost;
	}

	/**
	 * The URL followed by the service endpoint, joined by a single "/".
	 */
	@Override
	public String getCombinedURLString()
	{
		String url = getURL().toString();
		String serviceEndpoint = getServiceEndpoint();
		if (serviceEndpoint == null)
		{
			return url;
		}
		return url.replaceAll("/$", "") + "/" + serviceEndpoint.replaceAll("^/", "");
	}

	@Override
	public String getFrom()
	{
		return from;
	}

	@Override
	public SSLContext getSSLContext()
	{
		try
		{
			return SSLContext.getDefault();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException("No default SSLContext", e);
		}
	}
}
