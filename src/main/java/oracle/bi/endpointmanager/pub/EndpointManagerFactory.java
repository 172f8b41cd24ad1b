/*
 * Creates the EndpointManager implementation by reflection. Each getEndpointManager overload ends
 * in getEndpointManagerFromClassLoader. That method takes the class name from a system property or
 * a built-in default, loads it through the given class loader and calls its public (File, File)
 * constructor with the domain home and the BI product home. Loading or construction failures
 * surface as RuntimeException wrapping the original exception. The no-argument form reads the
 * domain home from the domain.home system property and throws IllegalStateException when it is
 * unset.
 */
package oracle.bi.endpointmanager.pub;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

@SuppressWarnings( "nls" )
public class EndpointManagerFactory
{
	/**
	 * When set to a system property, will be used to find
	 * which class to use as the EndpointManager.
	 */
	public static final String ENDPOINT_MANAGER_CLASS_NAME_PROPERTY = "oracle.bi.endpointmanager.class.name";

	/**
	 * Used whenever the class name system property is unset.
	 */
	private static final String ENDPOINT_MANAGER_CLASS_NAME = "oracle.bi.endpointmanager.impl.EMImpl";
	private static final String DOMAIN_HOME_PROPERTY = "domain.home";

	private String getManagerClassName()
	{
		return System.getProperty(ENDPOINT_MANAGER_CLASS_NAME_PROPERTY, ENDPOINT_MANAGER_CLASS_NAME);
	}

	private String getDomainHomeFromJeeEnvironment()
	{
		String domainHome = System.getProperty(DOMAIN_HOME_PROPERTY);
		if (domainHome == null)
		{
			throw new IllegalStateException(DOMAIN_HOME_PROPERTY + " not set");
		}
		return domainHome;
	}

	public EndpointManager getEndpointManager(String domainHome)
	{
		// A null path is passed on as a null File rather than rejected here.
		File domainHomeFile = (domainHome == null) ? (null) : (new File(domainHome));
		return getEndpointManager(domainHomeFile);
	}


	public EndpointManager getEndpointManager()
	{
		String domainHome = getDomainHomeFromJeeEnvironment();
		return getEndpointManager(new File(domainHome));
	}

	/**
	 * @return an instantiated manager; never null
	 */
	public EndpointManager getEndpointManager(File domainHomeFile)
	{
		// The BI product home is passed to the constructor as null.
		return getEndpointManager(domainHomeFile, null);
	}

	/**
	 * Loads the manager through this class's class loader.
	 *
	 * @return an instantiated manager; never null
	 */
	public EndpointManager getEndpointManager(File domainHome, File biProductHome)
	{
		return getEndpointManagerFromClassLoader(this.getClass().getClassLoader(), domainHome, biProductHome);
	}

	public EndpointManager getEndpointManagerFromClassLoader(ClassLoader classLoader, File domainHome, File biProductHome)
	{
		Class<?> clazz = null;

		String className = getManagerClassName();

		try
		{
			// initialize is true, so the class's static initializers run while it loads.
			clazz = Class.forName(className, true, classLoader);
		}
		catch (ClassNotFoundException e)
		{
			String msg = "Cannot find class: " + className + "; " + e.toString() ;
			throw new RuntimeException(msg, e);
		}

		try
		{
			// getConstructor finds only public constructors, so the class needs a public (File,
			// File) one.
			Constructor<?> constructor = clazz.getConstructor(File.class, File.class);

			return (EndpointManager) constructor.newInstance(domainHome, biProductHome);
		}
		catch (NoSuchMethodException e)
		{
			throw new RuntimeException("Cannot load EndpointManager: " + e.toString(), e);
		}
		catch (InstantiationException e)
		{
			throw new RuntimeException("Cannot load EndpointManager: " + e.toString(), e);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException("Cannot load EndpointManager: " + e.toString(), e);
		}
		catch (IllegalArgumentException e)
		{
			throw new RuntimeException("Cannot load EndpointManager: " + e.toString(), e);
		}
		catch (InvocationTargetException e)
		{
			// The message names the exception the constructor itself threw, while the reflective
			// wrapper stays as the cause.
			Throwable cause = e.getCause();
			if (cause != null)
			{
				throw new RuntimeException("Cannot load EndpointManager: " + cause.toString(), e);
			}
			throw new RuntimeException("Cannot load EndpointManager: " + e.toString(), e);
		}
	}
}
