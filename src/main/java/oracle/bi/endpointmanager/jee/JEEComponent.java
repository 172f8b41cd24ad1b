/*
 * Holds the endpoint description of one JEE component, built from a Properties set whose keys are
 * the constants in JEEMapProperties. The Properties constructor reads three mandatory keys and
 * three optional ones and resolves the scope. It then requires a web app name for any scope other
 * than EXTERNAL, throwing JEEComponentException on any gap. The setters change fields later
 * without repeating that check.
 */
package oracle.bi.endpointmanager.jee;

import java.util.Properties;

import oracle.bi.endpointmanager.pub.JEEMapProperties;
import oracle.bi.endpointmanager.pub.Scope;

public final class JEEComponent
{
	private String componentType;
	private String applicationName;
	private String webAppName;
	private Scope  scope;
	
	private String defaultContextRoot;
	private String defaultServiceEndpoint;
	
	public JEEComponent()
	{
	}
	public JEEComponent(Properties properties)
	{

		this.componentType = getMandatoryProperty(properties,JEEMapProperties.COMPONENT_TYPE_PROPERTY);
		this.applicationName = getMandatoryProperty(properties,JEEMapProperties.APPLICATION_NAME_PROPERTY);
		this.defaultContextRoot = getMandatoryProperty(properties,JEEMapProperties.DEFAULT_CONTEXT_ROOT_PROPERTY);
		this.defaultServiceEndpoint = getOptionalProperty(properties,JEEMapProperties.DEFAULT_SERVICE_ENDPOINT_PROPERTY);
		this.webAppName = getOptionalProperty(properties,JEEMapProperties.WEBAPP_NAME_PROPERTY);

		// Scope.valueOf needs the exact, case-sensitive enum constant name such as "DUAL"; any
		// other text throws IllegalArgumentException, not JEEComponentException.
		String scopeString = getOptionalProperty(properties,JEEMapProperties.SCOPE_PROPERTY);
		if (scopeString != null)
		{
			this.scope = Scope.valueOf(scopeString);
		}
		else
		{
			// A missing scope defaults to EXTERNAL, the only scope that may leave the web app name
			// null.
			this.scope = Scope.EXTERNAL;
		}
		
		if ((this.scope != Scope.EXTERNAL) &&
			( this.webAppName == null))
		{
			throw new JEEComponentException("Property " + JEEMapProperties.WEBAPP_NAME_PROPERTY + " required for non external scope " + this.scope.name());
		}
	}
	
	/**
	 * Throws only when the key is absent; an empty string value is accepted as it is.
	 */
	private static String getMandatoryProperty(Properties properties, String key)
	{
		String value = properties.getProperty(key);
		if (value == null)
		{
			throw new JEEComponentException("Missing property: " + key);
		}
		return value;
	}
	private static String getOptionalProperty(Properties properties, String key)
	{
		return properties.getProperty(key);
	}
	public String getComponentType()
	{
		return componentType;
	}
	public void setComponentType(String componentType)
	{
		this.componentType = componentType;
	}
	public String getApplicationName()
	{
		return applicationName;
	}
	public void setApplicationName(String applicationName)
	{
		this.applicationName = applicationName;
	}
	public String getDefaultContextRoot()
	{
		return defaultContextRoot;
	}
	public void setDefaultContextRoot(String defaultContextRoot)
	{
		this.defaultContextRoot = defaultContextRoot;
	}
	public String getDefaultServiceEndpoint()
	{
		return defaultServiceEndpoint;
	}
	public void setDefaultServiceEndpoint(String defaultServiceEndpoint)
	{
		this.defaultServiceEndpoint = defaultServiceEndpoint;
	}
	public String getWebAppName()
	{
		return webAppName;
	}
	public void setWebAppName(String webAppName)
	{
		this.webAppName = webAppName;
	}
	public Scope getScope()
	{
		return scope;
	}
	public void setScope(Scope scope)
	{
		this.scope = scope;
	}
	/**
	 * A component without a web app name prints it as "null", e.g. "JEE Component X on app.null
	 * context /x".
	 */
	public String toString()
	{
		return "JEE Component " + getComponentType() + " on " + getApplicationName() + "." + getWebAppName() + " context " + getDefaultContextRoot();
	}
}
