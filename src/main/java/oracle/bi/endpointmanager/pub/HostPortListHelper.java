package oracle.bi.endpointmanager.pub;

import java.io.File;

/**
 * Builds a csv list of host:port for the endpoints of a component type.
 *
 */
public class HostPortListHelper
{
	private HostPortListHelper()
	{
	}

	/**
	 * A null domainHome reaches the manager constructor as a null File. Example result:
	 * "hostA:9500,hostB:9502".
	 */
	public static String getHostPorts(File domainHome, String componentType)
	{
		EndpointManagerFactory factory = new EndpointManagerFactory();
		EndpointManager endpointManager = factory.getEndpointManager(domainHome);
		RegisteredEndpointList endpointList =
			endpointManager.getRegisteredEndpointsByComponentType(componentType, null);

		if (endpointList == null)
		{
			throw new IllegalStateException("No endpoints found for " + componentType);
		}

		return endpointList.convertToHostPorts();
	}
}
