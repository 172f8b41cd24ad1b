/*
 * Drives the default manager through EndpointManagerFactory against a temporary domain home. The
 * checks cover persistence across manager instances, lookup order, deregistration, port assignment
 * from a range, URL building with a JEE map, host:port lists, the factory's system properties and
 * list ordering by machine focus. manager() builds a new manager on each call, and each one
 * reloads the endpoint files, so assertions made through a fresh manager check what was written to
 * disk. The two system properties the factory reads are saved before each test and restored after
 * it, so a test that sets them does not leak into the next.
 */
package oracle.bi.endpointmanager.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.bi.endpointmanager.jee.JEEMapTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The default manager, got from EndpointManagerFactory as callers get it.
 */
public class EndpointManagerTest
{
	/**
	 * Read by the no-argument factory method, as noArgumentFactoryReadsTheDomainHomeProperty
	 * shows.
	 */
	private static final String DOMAIN_HOME_PROPERTY = "domain.home";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File domainHome;
	private String savedDomainHome;
	private String savedClassName;

	@Before
	public void setUp() throws IOException
	{
		domainHome = temp.newFolder("domain");
		savedDomainHome = System.getProperty(DOMAIN_HOME_PROPERTY);
		savedClassName = System.getProperty(EndpointManagerFactory.ENDPOINT_MANAGER_CLASS_NAME_PROPERTY);
	}

	@After
	public void restoreSystemProperties()
	{
		restore(DOMAIN_HOME_PROPERTY, savedDomainHome);
		restore(EndpointManagerFactory.ENDPOINT_MANAGER_CLASS_NAME_PROPERTY, savedClassName);
	}

	/**
	 * Clears instead of setting when there was no earlier value, because System.setProperty throws
	 * NullPointerException for a null value.
	 */
	private static void restore(String key, String value)
	{
		if (value == null)
		{
			System.clearProperty(key);
		}
		else
		{
			System.setProperty(key, value);
		}
	}

	/**
	 * No product home, so these managers have no JEE map.
	 */
	private EndpointManager manager()
	{
		return new EndpointManagerFactory().getEndpointManager(domainHome);
	}

	private static EndpointBase endpoint(String instanceId, String componentType, String host, Integer port, String machine)
	{
		EndpointBase endpoint = new EndpointBase();
		endpoint.setInstanceId(instanceId);
		endpoint.setComponentType(componentType);
		endpoint.setListenAddress(host);
		endpoint.setPort(port);
		endpoint.setMachine(machine);
		return endpoint;
	}

	private static List<String> names(RegisteredEndpointList list)
	{
		List<String> names = new ArrayList<String>();
		for (RegisteredEndpoint endpoint : list.getEndpoints())
		{
			names.add(endpoint.getQualifiedName());
		}
		return names;
	}

	@Test
	public void aNewManagerOnTheSameDomainHomeSeesWhatWasRegistered()
	{
		EndpointBase endpoint = endpoint("i1", "WEB", "hostA", null, "m1");
		endpoint.setClientListenAddress("front");
		// No port range is set here, so the ports come only from setSeparatePorts.
		endpoint.setSeparatePorts(9500, 9501);
		manager().registerEndpoint(endpoint);

		// A second manager reads the endpoint back from its file; assertEquals compares it with
		// the original through the original's equals.
		RegisteredEndpoint found = manager().getRegisteredEndpointByInstanceIdAndComponentType("i1", "WEB", null);
		assertEquals(endpoint, found);
		assertEquals(SSLMode.SEPARATE, found.getSSLMode());
		assertEquals(new File(domainHome, "endpointmanager/endpoints/i1_WEB.properties").getPath(), found.getFrom());
	}

	/**
	 * Registers i2_WEB, i1_WEB and i1_DB, in that order.
	 */
	private EndpointManager managerWithThreeEndpoints()
	{
		// Registered out of qualified-name order, so lookups show map order rather than
		// registration order.
		EndpointManager manager = manager();
		manager.registerEndpoint(endpoint("i2", "WEB", "hostB", 2, null));
		manager.registerEndpoint(endpoint("i1", "WEB", "hostA", 1, null));
		manager.registerEndpoint(endpoint("i1", "DB", "hostA", 3, null));
		return manager;
	}

	@Test
	public void deregisterRemovesEveryEndpointOfTheInstanceWithItsFile()
	{
		EndpointManager manager = managerWithThreeEndpoints();
		manager.deregisterEndpoint("i1");

		// Checked on the same manager; the next line uses a fresh one, which shows the i1 files
		// were deleted, and the directory count shows only i2_WEB's file remains.
		assertNull(manager.getAllRegisteredEndpointsByInstanceId("i1", null));
		assertEquals("[i2_WEB]", names(manager().getRegisteredEndpointsByComponentType("WEB", null)).toString());
		assertEquals(1, new File(domainHome, "endpointmanager/endpoints").list().length);
	}

	@Test
	public void looksUpByComponentTypeInQualifiedNameOrder()
	{
		RegisteredEndpointList list = managerWithThreeEndpoints().getRegisteredEndpointsByComponentType("WEB", null);
		assertEquals("[i1_WEB, i2_WEB]", names(list).toString());
	}

	@Test
	public void looksUpByInstanceId()
	{
		RegisteredEndpointList list = managerWithThreeEndpoints().getAllRegisteredEndpointsByInstanceId("i1", null);
		// "i1_DB" sorts before "i1_WEB".
		assertEquals("[i1_DB, i1_WEB]", names(list).toString());
	}

	@Test
	public void looksUpByInstanceIdAndComponentType()
	{
		RegisteredEndpoint found = managerWithThreeEndpoints().getRegisteredEndpointByInstanceIdAndComponentType("i1", "DB", null);
		assertEquals("i1_DB", found.getQualifiedName());
		assertEquals(Integer.valueOf(3), found.getPort());
	}

	@Test
	public void nullWhenNothingMatches()
	{
		// A null domain home keeps endpoints in memory only, so the found endpoint has no file
		// path.
		EndpointManager manager = new EndpointManagerFactory().getEndpointManager((File) null);
		manager.registerEndpoint(endpoint("i1", "WEB", "hostA", 1, null));
		assertNull(manager.getRegisteredEndpointsByComponentType("DB", null));
		assertNull(manager.getAllRegisteredEndpointsByInstanceId("i2", null));
		assertNull(manager.getRegisteredEndpointByInstanceIdAndComponentType("i1", "DB", null));
		assertNull(manager.getRegisteredEndpointByInstanceIdAndComponentType("i1", "WEB", null).getFrom());
	}

	@Test
	public void registeringTheSameQualifiedNameAgainReplacesIt()
	{
		EndpointManager manager = manager();
		manager.registerEndpoint(endpoint("i1", "WEB", "hostA", 1, null));
		manager.registerEndpoint(endpoint("i1", "WEB", "hostB", 2, null));
		// A single entry remains, holding the second registration's host and port.
		assertEquals("i1:hostB:2", manager().getRegisteredEndpointsByComponentType("WEB", null).toString());
	}

	@Test
	public void portsComeFromTheRange()
	{
		EndpointManager manager = manager();
		// Trace: i1 is registered before any range is set and keeps no port (-1); i2 takes 9500
		// explicitly; i3 gets the lowest free port, 9501; registering i3 again skips only the
		// others' ports, so it gets 9501 again instead of 9502.
		manager.registerEndpoint(endpoint("i1", "WEB", "hostA", null, null));
		manager.setPortRange(new PortRange(9500, 9509));
		manager.registerEndpoint(endpoint("i2", "WEB", "hostA", 9500, null));
		manager.registerEndpoint(endpoint("i3", "WEB", "hostA", null, null));
		// registering again keeps out only the other endpoints' ports
		manager.registerEndpoint(endpoint("i3", "WEB", "hostA", null, null));
		assertEquals("hostA:-1,hostA:9500,hostA:9501", HostPortListHelper.getHostPorts(domainHome, "WEB"));
	}

	@Test
	public void separateTakesAPortAndAnSslPort()
	{
		EndpointManager manager = manager();
		manager.setPortRange(new PortRange(9500, 9509));
		// i1 takes 9500, so the SEPARATE endpoint gets the next two free ports, 9501 and 9502.
		manager.registerEndpoint(endpoint("i1", "WEB", "hostA", null, null));
		EndpointBase separate = endpoint("i2", "WEB", "hostA", null, null);
		separate.setSSLMode(SSLMode.SEPARATE);
		manager.registerEndpoint(separate);
		RegisteredEndpoint found = manager.getRegisteredEndpointByInstanceIdAndComponentType("i2", "WEB", null);
		assertEquals(Integer.valueOf(9501), found.getPort());
		assertEquals(Integer.valueOf(9502), found.getSSLPort());
	}

	@Test
	public void aFullRangeStoresNothing()
	{
		EndpointManager manager = manager();
		manager.setPortRange(new PortRange(9500, 9501));
		// i1 takes 9500, leaving only 9501 for an endpoint that needs two.
		manager.registerEndpoint(endpoint("i1", "WEB", "hostA", null, null));
		EndpointBase separate = endpoint("i2", "WEB", "hostA", null, null);
		separate.setSSLMode(SSLMode.SEPARATE);
		try
		{
			manager.registerEndpoint(separate);
			fail("expected no room in the range");
		}
		catch (IllegalStateException e)
		{
			assertTrue(e.getMessage().contains("[9500,9501]"));
		}
		// A fresh manager finds no i2, so no file was written.
		assertNull(manager().getAllRegisteredEndpointsByInstanceId("i2", null));
	}

	@Test
	public void urlsOfAJeeComponentsEndpoint() throws IOException
	{
		File productHome = temp.newFolder("product");
		// Context root "webapp" has no leading slash and service endpoint "/api/v1" has one; the
		// URLs below show the slash added to the first and a single "/" joining them.
		JEEMapTest.writeComponent(productHome, "web.properties", "WEB", "app", "webapp", "/api/v1", "web", "DUAL");
		EndpointManager manager = new EndpointManagerFactory().getEndpointManager(domainHome, productHome);
		EndpointBase endpoint = endpoint("i1", "WEB", "hostA", 9500, null);
		endpoint.setClientListenAddress("front");
		manager.registerEndpoint(endpoint);
		manager.registerEndpoint(endpoint("i1", "DB", "hostA", 9600, null));

		RegisteredEndpoint web = manager.getRegisteredEndpointByInstanceIdAndComponentType("i1", "WEB",
			new EndpointContextBase().withUseFrontendHost(true));
		// The host is the client listen address "front", not hostA.
		assertEquals("http://front:9500/webapp", web.getURL().toString());
		assertEquals("http://front:9500/webapp/api/v1", web.getCombinedURLString());
		// The front-end flag comes from the lookup's context, so only this lookup reports true.
		assertTrue(web.isUseFrontEndHost());
		RegisteredEndpoint db = manager.getRegisteredEndpointByInstanceIdAndComponentType("i1", "DB", null);
		// DB has no JEE component, so there is no path or service endpoint to add.
		assertEquals("http://hostA:9600", db.getCombinedURLString());
		assertNull(db.getContextRoot());
		assertFalse(db.isUseFrontEndHost());
	}

	@Test
	public void hostPortsOfAComponentTypeOrAnError()
	{
		manager().registerEndpoint(endpoint("i1", "WEB", "hostA", 9500, null));
		// The second manager loads i1's file before writing its own, so both appear.
		manager().registerEndpoint(endpoint("i2", "WEB", "hostB", 9502, null));
		assertEquals("hostA:9500,hostB:9502", HostPortListHelper.getHostPorts(domainHome, "WEB"));
		try
		{
			HostPortListHelper.getHostPorts(domainHome, "DB");
			fail("expected no endpoints found");
		}
		catch (IllegalStateException e)
		{
			assertEquals("No endpoints found for DB", e.getMessage());
		}
	}

	@Test
	public void noArgumentFactoryReadsTheDomainHomeProperty()
	{
		manager().registerEndpoint(endpoint("i1", "WEB", "hostA", 9500, null));
		System.setProperty(DOMAIN_HOME_PROPERTY, domainHome.getPath());
		// The no-argument factory finds the endpoint through domain.home alone.
		assertEquals("i1:hostA:9500", new EndpointManagerFactory().getEndpointManager()
			.getRegisteredEndpointsByComponentType("WEB", null).toString());
		// Cleared to check the error when the property is missing.
		System.clearProperty(DOMAIN_HOME_PROPERTY);
		try
		{
			new EndpointManagerFactory().getEndpointManager();
			fail("expected domain.home not set");
		}
		catch (IllegalStateException e)
		{
			assertEquals("domain.home not set", e.getMessage());
		}
	}

	@Test
	public void classNamePropertyChoosesTheManager()
	{
		String property = EndpointManagerFactory.ENDPOINT_MANAGER_CLASS_NAME_PROPERTY;
		System.setProperty(property, "oracle.bi.endpointmanager.impl.EMImpl");
		assertEquals("oracle.bi.endpointmanager.impl.EMImpl", manager().getClass().getName());
		// no.such.Manager does not exist; java.lang.String exists but is not a manager the factory
		// can build, and that message begins with NoSuchMethodException.
		String[][] failures = { { "no.such.Manager", "Cannot find class: no.such.Manager" },
			{ "java.lang.String", "Cannot load EndpointManager: java.lang.NoSuchMethodException" } };
		for (String[] failure : failures)
		{
			System.setProperty(property, failure[0]);
			try
			{
				manager();
				fail("expected: " + failure[1]);
			}
			catch (RuntimeException e)
			{
				assertTrue(e.getMessage(), e.getMessage().startsWith(failure[1]));
			}
		}
	}

	@Test
	public void listConversions()
	{
		EndpointManager manager = manager();
		manager.registerEndpoint(endpoint("i1", "WEB", "hostA", 9500, null));
		// No port, so its URL has none and its host:port shows -1.
		manager.registerEndpoint(endpoint("i2", "WEB", "hostB", null, null));
		RegisteredEndpointList list = manager.getRegisteredEndpointsByComponentType("WEB", null);
		assertEquals("http://hostA:9500,http://hostB", list.convertToURLs());
		assertEquals("hostA:9500,hostB:-1", list.convertToHostPorts());
		assertEquals("i1:hostA:9500,i2:hostB:-1", list.convertToHostPortInstances());
		// toString is expected to equal the host:port:instance form.
		assertEquals(list.convertToHostPortInstances(), list.toString());
	}

	@Test
	public void focusMovesTheMachinesEndpointsToTheFrontInOrder()
	{
		EndpointManager manager = manager();
		// Machines: a and c on m1, b on m2, d on none.
		manager.registerEndpoint(endpoint("a", "WEB", "hostA", 1, "m1"));
		manager.registerEndpoint(endpoint("b", "WEB", "hostB", 2, "m2"));
		manager.registerEndpoint(endpoint("c", "WEB", "hostC", 3, "m1"));
		manager.registerEndpoint(endpoint("d", "WEB", "hostD", 4, null));
		RegisteredEndpointList list = manager.getRegisteredEndpointsByComponentType("WEB", null);
		list.setFocus(manager.getRegisteredEndpointByInstanceIdAndComponentType("c", "WEB", null));
		// Focusing c (machine m1) moves a and c, the m1 entries, ahead of b and d, each group
		// keeping list order.
		assertEquals("[a_WEB, c_WEB, b_WEB, d_WEB]", names(list).toString());

		RegisteredEndpoint noMachine = manager.getRegisteredEndpointByInstanceIdAndComponentType("d", "WEB", null);
		// A null focus and a focus without a machine are both rejected with
		// IllegalArgumentException.
		for (RegisteredEndpoint focus : new RegisteredEndpoint[] { null, noMachine })
		{
			try
			{
				list.setFocus(focus);
				fail("expected an invalid focus");
			}
			catch (IllegalArgumentException e)
			{
				assertEquals((focus == null) ? "null focus" : "focus has no machine", e.getMessage());
			}
		}
	}

	@Test
	public void focusKeepsTheOrderOfOBISAndOBICCSLists()
	{
		EndpointManager manager = manager();
		for (String type : new String[] { "OBIS", "OBICCS_1" })
		{
			// Each type gets endpoints a on m1 and b on m2; focusing m2 is expected to leave these
			// types in list order.
			manager.registerEndpoint(endpoint("a", type, "hostA", 1, "m1"));
			manager.registerEndpoint(endpoint("b", type, "hostB", 2, "m2"));
			RegisteredEndpointList list = manager.getRegisteredEndpointsByComponentType(type, null);
			list.setFocusByMachine("m2");
			assertEquals("[a_" + type + ", b_" + type + "]", names(list).toString());
		}
	}
}
