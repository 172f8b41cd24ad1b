/*
 * Groups the JEE components of one web app, all of which must share the scope fixed at
 * construction. addJEEComponent throws JEEComponentException on a scope mismatch and otherwise
 * stores the component under its component type.
 */
package oracle.bi.endpointmanager.jee;

import java.util.HashMap;
import java.util.Map;

import oracle.bi.endpointmanager.pub.Scope;

public final class WebApp
{
	private final Scope scope;
	private final String webAppName;
	private final Map<String, JEEComponent> jeeComponents = new HashMap<String, JEEComponent>();
	
	public WebApp(String webAppName, Scope scope)
	{
		this.scope = scope;
		this.webAppName = webAppName;
	}
	public Scope getScope()
	{
		return scope;
	}
	public String getWebAppName()
	{
		return webAppName;
	}
	public void addJEEComponent(JEEComponent jeeComponent)
	{
		// Enum constants compare by identity, so != is an exact scope check.
		if (jeeComponent.getScope() != scope)
		{
			throw new JEEComponentException("New jee component " + jeeComponent + " has inconsistent scope with existing " + jeeComponents);
		}
		// Keyed by component type, as in JEEMap, so every component of the web app is kept.
		this.jeeComponents.put(jeeComponent.getComponentType(), jeeComponent);
	}
}
