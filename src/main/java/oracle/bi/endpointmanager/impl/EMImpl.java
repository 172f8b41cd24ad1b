/*
 * Holds a registry of endpoints keyed by "instanceId_componentType" in a sorted map and, when
 * given a domain home, mirrors each entry to its own properties file under
 * endpointmanager/endpoints. The constructor reads those files back through TreeOfPropertiesFiles,
 * which calls processProperties once per file, so a second manager on the same domain home starts
 * with what the first wrote. registerEndpoint copies the endpoint, fills missing ports from the
 * port range, writes the file and only then updates the map. Every lookup re-wraps the stored copy
 * through registered(), so the caller's context and the JEE component of the type are applied per
 * call.
 */
package oracle.bi.endpointmanager.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

import oracle.bi.endpointmanager.jee.JEEComponent;
import oracle.bi.endpointmanager.jee.JEEMap;
import oracle.bi.endpointmanager.properties.PropertiesHandler;
import oracle.bi.endpointmanager.properties.TreeOfPropertiesFiles;
import oracle.bi.endpointmanager.pub.Endpoint;
import oracle.bi.endpointmanager.pub.EndpointBase;
import oracle.bi.endpointmanager.pub.EndpointContext;
import oracle.bi.endpointmanager.pub.EndpointManager;
import oracle.bi.endpointmanager.pub.PortRange;
import oracle.bi.endpointmanager.pub.RegisteredEndpoint;
import oracle.bi.endpointmanager.pub.RegisteredEndpointList;
import oracle.bi.endpointmanager.pub.SSLMode;

/**
 * The default EndpointManager. Keeps one properties file per endpoint, named by its qualified name,
 * under the domain home, or keeps the endpoints in memory only when the domain home is null.
 */
public class EMImpl implements EndpointManager, PropertiesHandler
{
	private static final Logger logger = Logger.getLogger("oracle.bi.endpoint.manager");

	/**
	 * Resolved against the domain home; write creates it with mkdirs on the first registration.
	 */
	private static final String ENDPOINTS_DIR = "endpointmanager/endpoints";

	/**
	 * Keys of an endpoint file; write and processProperties use the same set, so a written
	 * endpoint reads back with the same fields.
	 */
	private static final String INSTANCE_ID_PROPERTY = "endpointmanager.instance.id";
	private static final String COMPONENT_TYPE_PROPERTY = "endpointmanager.component.type";
	private static final String LISTEN_ADDRESS_PROPERTY = "endpointmanager.listen.address";
	private static final String CLIENT_LISTEN_ADDRESS_PROPERTY = "endpointmanager.client.listen.address";
	private static final String PORT_PROPERTY = "endpointmanager.port";
	private static final String SSL_PORT_PROPERTY = "endpointmanager.ssl.port";
	private static final String SSL_MODE_PROPERTY = "endpointmanager.ssl.mode";
	private static final String MACHINE_PROPERTY = "endpointmanager.machine";

	/**
	 * Null when there is no domain home.
	 */
	private final File endpointsDir;
	/**
	 * Null when there is no product home.
	 */
	private final JEEMap jeeMap;
	/**
	 * Keyed and ordered by qualified name.
	 */
	private final Map<String, RegisteredEndpointImpl> endpoints = new TreeMap<String, RegisteredEndpointImpl>();
	/**
	 * Null until setPortRange is called; while null, an endpoint registered without a port keeps
	 * none.
	 */
	private PortRange portRange;

	public EMImpl(File domainHome, File biProductHome)
	{
		// Without a JEE map every endpoint gets a null JEE component, so its URL has no path and
		// its context root and service endpoint are null.
		this.jeeMap = (biProductHome == null) ? null : new JEEMap(biProductHome);
		this.endpointsDir = (domainHome == null) ? null : new File(domainHome, ENDPOINTS_DIR);
		// A missing directory means nothing is registered yet.
		if ((endpointsDir != null) && endpointsDir.exists())
		{
			// The endpoints field initializer has already run, so processProperties can fill the
			// map during construction; an unreadable file, a bad number or an unknown SSL mode
			// ends construction with that exception.
			TreeOfPropertiesFiles.loadPropertiesFiles(endpointsDir, this);
		}
	}

	/**
	 * Reads one endpoint file.
	 */
	@Override
	public void processProperties(Properties properties, String fileName)
	{
		// Absent keys stay null; when the SSL mode key is absent, the mode EndpointBase starts
		// with is kept.
		EndpointBase endpoint = new EndpointBase();
		endpoint.setInstanceId(properties.getProperty(INSTANCE_ID_PROPERTY));
		endpoint.setComponentType(properties.getProperty(COMPONENT_TYPE_PROPERTY));
		endpoint.setListenAddress(properties.getProperty(LISTEN_ADDRESS_PROPERTY));
		endpoint.setClientListenAddress(properties.getProperty(CLIENT_LISTEN_ADDRESS_PROPERTY));
		endpoint.setPort(toInteger(properties.getProperty(PORT_PROPERTY)));
		endpoint.setSslPort(toInteger(properties.getProperty(SSL_PORT_PROPERTY)));
		String sslMode = properties.getProperty(SSL_MODE_PROPERTY);
		if (sslMode != null)
		{
			// SSLMode.valueOf matches the exact constant name and throws IllegalArgumentException
			// for any other text.
			endpoint.setSSLMode(SSLMode.valueOf(sslMode));
		}
		endpoint.setMachine(properties.getProperty(MACHINE_PROPERTY));
		// The map key comes from the file's contents, not its name, so of two files with the same
		// instance id and component type the one later in path order wins.
		RegisteredEndpointImpl registered = registered(endpoint, fileName, null);
		endpoints.put(registered.getQualifiedName(), registered);
	}

	@Override
	public void setPortRange(PortRange portRange)
	{
		this.portRange = portRange;
	}

	@Override
	public RegisteredEndpointList getRegisteredEndpointsByComponentType(String componentType, EndpointContext endpointContext)
	{
		return find(componentType, false, endpointContext);
	}

	@Override
	public RegisteredEndpointList getAllRegisteredEndpointsByInstanceId(String instanceId, EndpointContext endpointContext)
	{
		return find(instanceId, true, endpointContext);
	}

	@Override
	public RegisteredEndpoint getRegisteredEndpointByInstanceIdAndComponentType(
		String instanceId, String componentType, EndpointContext endpointContext)
	{
		RegisteredEndpointImpl endpoint = endpoints.get(RegisteredEndpointImpl.qualifiedName(instanceId, componentType));
		// The fresh copy carries the caller's front-end flag; changing what is returned does not
		// touch the stored entry.
		return (endpoint == null) ? null : registered(endpoint, endpoint.getFrom(), endpointContext);
	}

	/**
	 * Stores a copy of the endpoint, replacing any with the same qualified name. An endpoint with
	 * no port gets the lowest free ports of the port range, when one is set.
	 */
	@Override
	public void registerEndpoint(Endpoint endpoint)
	{
		String qualifiedName = RegisteredEndpointImpl.qualifiedName(endpoint.getInstanceId(), endpoint.getComponentType());
		File file = (endpointsDir == null) ? null : new File(endpointsDir, qualifiedName + ".properties");
		// The file path is kept as the endpoint's origin; deregisterEndpoint deletes the file by
		// it.
		RegisteredEndpointImpl registered = registered(endpoint, (file == null) ? null : file.getPath(), null);
		if ((registered.getPort() == null) && (portRange != null))
		{
			// Ports are assigned before writing so the file holds them; if the range is full, the
			// exception leaves both the file and the map as they were.
			assignPorts(registered);
		}
		if (file != null)
		{
			write(registered, file);
		}
		// Put last, so a failing write also leaves the map unchanged; an entry with the same
		// qualified name is replaced, just as its file was overwritten.
		endpoints.put(qualifiedName, registered);
		logger.info("Registered endpoint " + registered);
	}

	@Override
	public void deregisterEndpoint(String instanceId)
	{
		// Iterator.remove is used because removing through the map while iterating its values
		// would throw ConcurrentModificationException.
		Iterator<RegisteredEndpointImpl> it = endpoints.values().iterator();
		while (it.hasNext())
		{
			RegisteredEndpointImpl endpoint = it.next();
			// Objects.equals lets a null instance id match entries whose instance id is null.
			if (Objects.equals(instanceId, endpoint.getInstanceId()))
			{
				if (endpoint.getFrom() != null)
				{
					new File(endpoint.getFrom()).delete();
				}
				it.remove();
			}
		}
	}

	/**
	 * @return the endpoints whose instance id (or component type) is the key, or null when none is
	 */
	private RegisteredEndpointList find(String key, boolean byInstanceId, EndpointContext endpointContext)
	{
		List<RegisteredEndpoint> found = new ArrayList<RegisteredEndpoint>();
		for (RegisteredEndpointImpl endpoint : endpoints.values())
		{
			if (Objects.equals(key, byInstanceId ? endpoint.getInstanceId() : endpoint.getComponentType()))
			{
				found.add(registered(endpoint, endpoint.getFrom(), endpointContext));
			}
		}
		// Results follow the map's qualified-name order, for example i1_WEB before i2_WEB; callers
		// get null, not an empty list, when nothing matches.
		return found.isEmpty() ? null : new RegisteredEndpointList(found);
	}

	@SuppressWarnings("deprecation")
	private RegisteredEndpointImpl registered(Endpoint endpoint, String from, EndpointContext endpointContext)
	{
		JEEComponent jeeComponent = (jeeMap == null) ? null : jeeMap.getJeeComponents().get(endpoint.getComponentType());
		boolean useFrontEndHost = (endpointContext != null) && endpointContext.useFrontendHost();
		return new RegisteredEndpointImpl(endpoint, jeeComponent, from, useFrontEndHost);
	}

	/**
	 * Takes as many ports as the SSL mode needs: the port, then for SEPARATE the SSL port.
	 */
	private void assignPorts(RegisteredEndpointImpl endpoint)
	{
		Set<Integer> used = new HashSet<Integer>();
		for (RegisteredEndpointImpl other : endpoints.values())
		{
			// The endpoint's own earlier entry is skipped, so re-registering the same qualified
			// name can get back the ports it held.
			if (!other.getQualifiedName().equals(endpoint.getQualifiedName()))
			{
				// Null ports of other entries go into the set too; they never equal a range port,
				// so they exclude nothing.
				used.add(other.getPort());
				used.add(other.getSSLPort());
			}
		}
		int count = endpoint.getSSLMode().getPortCount();
		List<Integer> free = new ArrayList<Integer>();
		// Scans upward and stops once enough ports are found. Example: range 9500 to 9509, another
		// entry on 9500, SEPARATE wants two, so free becomes [9501, 9502].
		for (int port = portRange.getPortRangeStart(); (port <= portRange.getPortRangeFinish()) && (free.size() < count); port++)
		{
			if (!used.contains(port))
			{
				free.add(port);
			}
		}
		if (free.size() < count)
		{
			// Thrown before any field is set, so the endpoint is left without ports.
			throw new IllegalStateException("No room left in port range " + portRange + " for " + endpoint);
		}
		endpoint.setPort(free.get(0));
		if (count > 1)
		{
			endpoint.setSslPort(free.get(1));
		}
	}

	private static void write(Endpoint endpoint, File file)
	{
		Properties properties = new Properties();
		put(properties, INSTANCE_ID_PROPERTY, endpoint.getInstanceId());
		put(properties, COMPONENT_TYPE_PROPERTY, endpoint.getComponentType());
		put(properties, LISTEN_ADDRESS_PROPERTY, endpoint.getListenAddress());
		put(properties, CLIENT_LISTEN_ADDRESS_PROPERTY, endpoint.getClientListenAddress());
		put(properties, PORT_PROPERTY, endpoint.getPort());
		put(properties, SSL_PORT_PROPERTY, endpoint.getSSLPort());
		put(properties, SSL_MODE_PROPERTY, endpoint.getSSLMode());
		put(properties, MACHINE_PROPERTY, endpoint.getMachine());
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file))
		{
			properties.store(out, null);
		}
		catch (IOException e)
		{
			// Wrapped unchecked so registerEndpoint need not declare IOException.
			throw new IllegalStateException("Cannot write endpoint file: " + file.getPath(), e);
		}
	}

	/**
	 * Null values are left out.
	 */
	private static void put(Properties properties, String key, Object value)
	{
		if (value != null)
		{
			properties.setProperty(key, value.toString());
		}
	}

	private static Integer toInteger(String value)
	{
		// Integer.valueOf throws NumberFormatException on text that is not a decimal integer.
		return (value == null) ? null : Integer.valueOf(value);
	}
}
