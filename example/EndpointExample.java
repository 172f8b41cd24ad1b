import java.io.File;

import oracle.bi.endpointmanager.pub.EndpointBase;
import oracle.bi.endpointmanager.pub.EndpointManager;
import oracle.bi.endpointmanager.pub.EndpointManagerFactory;
import oracle.bi.endpointmanager.pub.HostPortListHelper;
import oracle.bi.endpointmanager.pub.PortRange;
import oracle.bi.endpointmanager.pub.RegisteredEndpoint;

/**
 * Registers three endpoints under a domain home and looks them up. Run from the project root after
 * the build: java -cp target/classes example/EndpointExample.java &lt;domain home&gt;
 */
public class EndpointExample
{
	public static void main(String[] args)
	{
		File domainHome = new File(args[0]);
		EndpointManager manager = new EndpointManagerFactory().getEndpointManager(domainHome, new File("example/producthome"));
		manager.setPortRange(new PortRange(9500, 9509));

		manager.registerEndpoint(endpoint("instance1", "SCHEDULER", "hostA", 9600, "machine1"));
		manager.registerEndpoint(endpoint("instance2", "SCHEDULER", "hostB", 9600, "machine2"));
		// No port: the manager takes the lowest free port of the range.
		manager.registerEndpoint(endpoint("instance1", "WEBUI", "hostA", null, "machine1"));

		System.out.println("SCHEDULER host:ports: " + HostPortListHelper.getHostPorts(domainHome, "SCHEDULER"));
		RegisteredEndpoint webui = manager.getRegisteredEndpointByInstanceIdAndComponentType("instance1", "WEBUI", null);
		System.out.println("WEBUI URL: " + webui.getURL());
		System.out.println("WEBUI combined URL: " + webui.getCombinedURLString());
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
}
