/*
 * Keys read from each JEE map file: the first three are mandatory, the rest optional, and the web
 * app name becomes required once the scope is not EXTERNAL.
 */
package oracle.bi.endpointmanager.pub;

public final class JEEMapProperties
{
	public static final String COMPONENT_TYPE_PROPERTY = "endpointmanager.component.type";
	public static final String APPLICATION_NAME_PROPERTY = "endpointmanager.application.name";
	public static final String DEFAULT_CONTEXT_ROOT_PROPERTY = "endpointmanager.default.context.root";
	public static final String DEFAULT_SERVICE_ENDPOINT_PROPERTY = "endpointmanager.default.service.endpoint";
	public static final String WEBAPP_NAME_PROPERTY = "endpointmanager.webapp.name";
	public static final String SCOPE_PROPERTY = "endpointmanager.scope";
}
