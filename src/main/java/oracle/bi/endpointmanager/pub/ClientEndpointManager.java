package oracle.bi.endpointmanager.pub;

/**
 * HostPortListHelper passes a null context and treats a null result as "no endpoints found".
 */
public interface ClientEndpointManager
{
	/**
	 * 
	 * @param componentType client component wants to know the url for.
	 * 
	 * @return the <code>RegisteredEndpoint</code>s for the component type.
	 */
	RegisteredEndpointList getRegisteredEndpointsByComponentType(String componentType, EndpointContext endpointContext);
}
