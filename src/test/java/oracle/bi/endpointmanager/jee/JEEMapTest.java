/*
 * Checks how JEEMap builds its component and web-app maps from properties files under a product
 * home's endpointmanager/jeemap directory. The checks cover load order, grouping by application
 * and web app name, the default scope, and which definitions make loading fail. writeComponent is
 * public and static so EndpointManagerTest can build a product home the same way. Failure cases
 * each get a fresh folder, so the files of one case are never loaded with another's.
 */
package oracle.bi.endpointmanager.jee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import oracle.bi.endpointmanager.pub.JEEMapProperties;
import oracle.bi.endpointmanager.pub.Scope;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads JEE maps from properties files written under a temporary product home.
 */
public class JEEMapTest
{
	/**
	 * Gives each test method its own root folder, deleted afterwards.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Writes one component file under endpointmanager/jeemap. Null values are left out.
	 */
	public static void writeComponent(File productHome, String path, String type, String app, String contextRoot,
		String serviceEndpoint, String webApp, String scope) throws IOException
	{
		Properties properties = new Properties();
		String[] keys = { JEEMapProperties.COMPONENT_TYPE_PROPERTY, JEEMapProperties.APPLICATION_NAME_PROPERTY,
			JEEMapProperties.DEFAULT_CONTEXT_ROOT_PROPERTY, JEEMapProperties.DEFAULT_SERVICE_ENDPOINT_PROPERTY,
			JEEMapProperties.WEBAPP_NAME_PROPERTY, JEEMapProperties.SCOPE_PROPERTY };
		// Matched to keys by index, so the two arrays must list the properties in the same order.
		String[] values = { type, app, contextRoot, serviceEndpoint, webApp, scope };
		for (int i = 0; i < keys.length; i++)
		{
			if (values[i] != null)
			{
				properties.setProperty(keys[i], values[i]);
			}
		}
		// The path may name sub-directories, such as "sub/b.properties"; mkdirs creates them.
		File file = new File(productHome, "endpointmanager/jeemap/" + path);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file))
		{
			properties.store(out, null);
		}
	}

	@Test
	public void loadsComponentsInPathOrderAndGroupsThemByApplicationAndWebApp() throws IOException
	{
		File home = temp.getRoot();
		writeComponent(home, "sub/b.properties", "B", "app1", "/b", null, "web1", "INTERNAL");
		writeComponent(home, "a.properties", "A", "app1", "/a", null, "web1", "INTERNAL");
		writeComponent(home, "c.properties", "C", "app2", "/c", null, null, null);

		JEEMap map = new JEEMap(home);

		// A, C, B is sorted path order: a.properties and c.properties come before the sub
		// directory, whose b.properties is read last.
		assertEquals(Arrays.asList("A", "C", "B"), Arrays.asList(map.getJeeComponents().keySet().toArray()));
		assertEquals("/b", map.getJeeComponents().get("B").getDefaultContextRoot());
		Map<String, Map<String, WebApp>> webApps = map.getWebApps();
		assertEquals(2, webApps.size());
		assertEquals(Scope.INTERNAL, webApps.get("app1").get("web1").getScope());
		// A and B share application app1 and web app web1, so app1 holds a single web app.
		assertEquals(1, webApps.get("app1").size());
		// C was written with no web app name and no scope; it is expected under the null key with
		// scope EXTERNAL.
		WebApp external = webApps.get("app2").get(null);
		assertEquals(Scope.EXTERNAL, external.getScope());
		assertEquals(null, external.getWebAppName());
	}

	@Test
	public void missingJeeMapFolderGivesEmptyMaps()
	{
		JEEMap map = new JEEMap(temp.getRoot());
		assertTrue(map.getJeeComponents().isEmpty());
		assertTrue(map.getWebApps().isEmpty());
	}

	@Test
	public void rejectsBadDefinitions() throws IOException
	{
		// missing mandatory context root
		assertLoadFails("Missing property: " + JEEMapProperties.DEFAULT_CONTEXT_ROOT_PROPERTY,
			new String[] { "A", "app", null, null, "web", "INTERNAL" });
		// non-EXTERNAL scope needs a web app name
		assertLoadFails("required for non external scope DUAL",
			new String[] { "A", "app", "/a", null, null, "DUAL" });
		// a scope that is no Scope constant
		assertLoadFails("No enum constant",
			new String[] { "A", "app", "/a", null, "web", "internal" });
		// a component type defined twice
		assertLoadFails("Duplicate definition",
			new String[] { "A", "app", "/a", null, "web", "INTERNAL" },
			new String[] { "A", "app", "/b", null, "web", "INTERNAL" });
		// two components of one web app with different scopes
		assertLoadFails("inconsistent scope",
			new String[] { "A", "app", "/a", null, "web", "INTERNAL" },
			new String[] { "B", "app", "/b", null, "web", "DUAL" });
	}

	/**
	 * With A and B both INTERNAL and C DUAL, the error raised at C must name both earlier
	 * components of the web app.
	 */
	@Test
	public void inconsistentScopeErrorNamesEveryEarlierComponentOfTheWebApp() throws IOException
	{
		File home = temp.getRoot();
		writeComponent(home, "1.properties", "A", "app", "/a", null, "web", "INTERNAL");
		writeComponent(home, "2.properties", "B", "app", "/b", null, "web", "INTERNAL");
		writeComponent(home, "3.properties", "C", "app", "/c", null, "web", "DUAL");
		try
		{
			new JEEMap(home);
			fail("expected an inconsistent scope error");
		}
		catch (JEEComponentException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("JEE Component A on"));
			assertTrue(e.getMessage(), e.getMessage().contains("JEE Component B on"));
		}
	}

	/**
	 * Writes each component to its own file in a fresh product home and expects the load to fail.
	 */
	private void assertLoadFails(String expected, String[]... components) throws IOException
	{
		File home = temp.newFolder();
		for (int i = 0; i < components.length; i++)
		{
			String[] c = components[i];
			writeComponent(home, i + ".properties", c[0], c[1], c[2], c[3], c[4], c[5]);
		}
		try
		{
			new JEEMap(home);
			// fail throws AssertionError, an Error, so the catch below cannot swallow it.
			fail("expected: " + expected);
		}
		catch (RuntimeException e)
		{
			// Checks only a fragment of the message; catching RuntimeException also covers the
			// IllegalArgumentException that Enum.valueOf throws for "internal".
			assertTrue(e.getMessage(), e.getMessage().contains(expected));
		}
	}
}
