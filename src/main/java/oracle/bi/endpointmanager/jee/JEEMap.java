/*
 * Loads the JEE component definitions found under endpointmanager/jeemap below the product home
 * and indexes them two ways. The constructor passes itself as the PropertiesHandler to
 * TreeOfPropertiesFiles. processProperties turns each Properties set it receives into a
 * JEEComponent keyed by component type. Once loading returns, the constructor groups those
 * components by application name and then by web app name into WebApp objects.
 */
package oracle.bi.endpointmanager.jee;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.bi.endpointmanager.properties.PropertiesHandler;
import oracle.bi.endpointmanager.properties.TreeOfPropertiesFiles;
import oracle.bi.endpointmanager.pub.Scope;

public final class JEEMap implements PropertiesHandler
{
	private static final Logger logger = Logger.getLogger("oracle.bi.endpoint.jeemap");
	
	private static final String JEEMAP_DIR="endpointmanager/jeemap";
	/**
	 * LinkedHashMap keeps components in the order processProperties received them, so the grouping
	 * loop visits them in that order.
	 */
	private Map<String,JEEComponent> jeeComponents =  new LinkedHashMap<String,JEEComponent>();
	// application name -> web app name -> web app
	private final Map<String, Map<String, WebApp>> webApps = new HashMap<String, Map<String, WebApp>>();
	
	public  JEEMap(File biProductHome)
	{
		File dir = new File(biProductHome,JEEMAP_DIR);
		// A missing directory is not an error: both maps simply stay empty.
		if (!dir.exists())
		{
			logger.info("Cannot load JEEMap from root: " + dir.getAbsolutePath() + " (directory doesn't exist).  Assuming no JEE components with endpoints.");
		}
		else
		{
			TreeOfPropertiesFiles.loadPropertiesFiles(dir,this);
			for (JEEComponent component : this.jeeComponents.values())
			{
				String appName = component.getApplicationName();
				
				Scope scope = component.getScope();
				
				Map<String, WebApp> applicationWebApps = webApps.get(appName);
				if (applicationWebApps == null)
				{
					applicationWebApps = new HashMap<String, WebApp>();
					webApps.put(appName, applicationWebApps);
				}
				
				String webAppName = component.getWebAppName();
				
				// EXTERNAL components may have a null web app name; HashMap accepts a null key, so
				// all such components of one application share a single WebApp keyed by null.
				WebApp webApp = applicationWebApps.get(webAppName);
				if (webApp == null)
				{
					// The WebApp takes the scope of the first component seen; a later component
					// with another scope makes addJEEComponent throw.
					webApp = new WebApp(webAppName,scope);
					applicationWebApps.put(webAppName, webApp);
				}
				webApp.addJEEComponent(component);
			}
		}
	}
	
	public Map<String, JEEComponent> getJeeComponents()
	{
		return jeeComponents;
	}
	public Map<String, Map<String, WebApp>> getWebApps()
	{
		return webApps;
	}
	
	public void processProperties(Properties properties, String filename)
	{
		JEEComponent jeeComponent = new JEEComponent(properties);
		
		// put has already replaced the earlier component when the duplicate is detected, so the
		// map holds the second definition as the exception is thrown.
		JEEComponent oldComponent = jeeComponents.put(jeeComponent.getComponentType(), jeeComponent);
		if (oldComponent != null)
		{
			throw new JEEComponentException("Duplicate definition of JEE components.  First: " + oldComponent + " Second: " + jeeComponent);
		}
	}
}
