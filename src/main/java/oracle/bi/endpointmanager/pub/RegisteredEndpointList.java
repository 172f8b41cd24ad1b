package oracle.bi.endpointmanager.pub;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RegisteredEndpointList
{
	private List<RegisteredEndpoint> endpoints;

	/**
	 * Creates a list of endpoints, in the ordering supplied by the collection.
	 * @param endpoints
	 */
	public RegisteredEndpointList(Collection<? extends RegisteredEndpoint> endpoints)
	{
		// The endpoints are copied, so later changes to the caller's collection do not affect this
		// list.
		this.endpoints = new ArrayList<RegisteredEndpoint>();

		if (endpoints == null)
		{
			throw new IllegalArgumentException("null endpoints");
		}

		this.endpoints.addAll(endpoints);
	}

	public List<RegisteredEndpoint> getEndpoints()
	{
		// Returns the live list. After setFocusByMachine replaces it, a list obtained earlier is
		// no longer the current one.
		return endpoints;
	}

	/**
	 * Reorders the list so that endpoints on the machine of the supplied
	 * endpoint come first.
	 *
	 * @param focus the preferred endpoint.
	 *
	 * @throws IllegalArgumentException if focus is null or has no machine
	 */
	public void setFocus(RegisteredEndpoint focus)
	{
		if (focus == null)
		{
			throw new IllegalArgumentException("null focus");
		}

		String machine = focus.getMachine();

		if (machine == null)
		{
			throw new IllegalArgumentException("focus has no machine");
		}

		setFocusByMachine(machine);
	}

	// Moves endpoints on the given machine to the front; OBIS and OBICCS lists keep their order.
	public void setFocusByMachine(String machineName)
	{
		// With zero or one endpoint there is nothing to reorder.
		if (endpoints.size() < 2)
		{
			return;
		}

		RegisteredEndpoint firstEndpoint = endpoints.get(0);
		String firstEndpointType = firstEndpoint.getComponentType();

		// Only the first endpoint's type is checked to decide whether the whole list keeps its
		// order.
		if (firstEndpointType != null)
		{
			if (firstEndpointType.equals("OBIS") ||
				firstEndpointType.startsWith("OBIS_"))
			{
				return;
			}

			if (firstEndpointType.equals("OBICCS") ||
				firstEndpointType.startsWith("OBICCS_"))
			{
				return;
			}
		}

		List<RegisteredEndpoint> orderedEndpoints = new ArrayList<RegisteredEndpoint>();
		int front = 0;
		for (RegisteredEndpoint endpoint : endpoints)
		{
			// Each match is inserted after the earlier matches, so both groups keep their order.
			// Example: [A@m1, B@m2, C@m1] focused on m1 gives [A, C, B].
			if (machineName.equals(endpoint.getMachine()))
			{
				// put at the front
				orderedEndpoints.add(front++, endpoint);
			}
			else
			{
				orderedEndpoints.add(endpoint);
			}
		}
		endpoints = orderedEndpoints;
	}

	/**
	 * Comma-joined with no spaces. An empty list gives "".
	 */
	public String convertToURLs()
	{
		StringBuilder sb = new StringBuilder();
		for (RegisteredEndpoint e : endpoints)
		{
			if ( sb.length() != 0)
			{
				sb.append(',');
			}
			sb.append(e.getURL().toString());
		}
		return sb.toString();
	}

	/**
	 * @return all endpoints in the list converted to a comma separated list of host:port
	 */
	public String convertToHostPorts()
	{
		return convertToCommaSeparated(false);
	}

	/**
	 * @return all endpoints in the list converted to a comma separated list of
	 * &lt;instance id&gt;:&lt;host&gt;:&lt;port&gt;
	 */
	public String convertToHostPortInstances()
	{
		return convertToCommaSeparated(true);
	}

	private String convertToCommaSeparated(boolean instances)
	{
		StringBuilder sb = new StringBuilder();
		for (RegisteredEndpoint e : endpoints)
		{
			if ( sb.length() != 0)
			{
				sb.append(',');
			}
			if (instances)
			{
				sb.append(e.getInstanceId());
				sb.append(':');
			}
			// URL.getPort returns -1 when the URL has no explicit port, so "host:-1" can appear.
			URL url = e.getURL();
			sb.append(url.getHost());
			sb.append(':');
			sb.append(url.getPort());
		}
		return sb.toString();
	}

	/**
	 * Uses the instance:host:port form, for example "i1:hostA:9500,i2:hostB:9502".
	 */
	public String toString()
	{
		return convertToHostPortInstances();
	}
}
