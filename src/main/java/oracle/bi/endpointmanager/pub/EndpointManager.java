package oracle.bi.endpointmanager.pub;

/**
 * Adds registration and instance lookups to the client-side query.
 */
public interface EndpointManager extends ClientEndpointManager
{
	/**
	 * Set the internal port range for the Endpoint Manager to use.
	 * @param portRange
	 */
	void setPortRange(PortRange portRange);
	
	/**
	 *
	 * @param instanceId to be used as the key.
	 *
	 * @return all <code>Endpoint</code>s for the named instance.
	 */
	RegisteredEndpointList getAllRegisteredEndpointsByInstanceId(String instanceId, EndpointContext endpointContext);

	/**
	 * Looks up one endpoint by both instance id and component type.
	 */
	RegisteredEndpoint getRegisteredEndpointByInstanceIdAndComponentType(
		String instanceId, String componentType, EndpointContext endpointContext);

	/**
	 * Register the supplied endpoint.
	 *
	 * @param endpoint to be registered.
	 */
	void registerEndpoint(Endpoint endpoint);

	/**
	 * deregister the  endpoint against the supplied instanceId.
	 *
	 * @param instanceId of the endpoint to be deregistered.
	 */
	void deregisterEndpoint(String instanceId);
}
