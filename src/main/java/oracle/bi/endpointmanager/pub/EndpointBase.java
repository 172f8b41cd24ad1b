/*
 * Mutable implementation of Endpoint with a plain setter per field. Two helpers set the port, SSL
 * port and SSL mode together so the three stay consistent. equals, hashCode and toString all use
 * the same seven fields, and the SSL mode takes part in none of them.
 */
package oracle.bi.endpointmanager.pub;

import java.util.Objects;

public class EndpointBase implements Endpoint
{
	private String instanceId;

	private String componentType;

	private String listenAddress;
	private String clientListenAddress;
	private Integer port;
	private Integer sslPort;
	private String machine;

	/**
	 * SHARED matches a fresh object whose SSL port is still null.
	 */
	private SSLMode sslMode = SSLMode.SHARED;

	public void setMachine(String machine)
	{
		this.machine = machine;
	}

	@Override
	public SSLMode getSSLMode()
	{
		return sslMode;
	}

	public void setSSLMode(SSLMode sslMode)
	{
		this.sslMode = sslMode;
	}

	@Override
	public String getMachine()
	{
		return this.machine;
	}

	public void setInstanceId(String instanceId)
	{
		this.instanceId = instanceId;
	}

	@Override
	public String getInstanceId()
	{
		return this.instanceId;
	}

	public void setComponentType(String componentType)
	{
		this.componentType = componentType;
	}

	@Override
	public String getComponentType()
	{
		return this.componentType;
	}

	public void setListenAddress(String listenAddress)
	{
		this.listenAddress = listenAddress;
	}

	@Override
	public String getListenAddress()
	{
		return this.listenAddress;
	}

	public void setClientListenAddress(String clientListenAddress)
	{
		this.clientListenAddress = clientListenAddress;
	}

	@Override
	public String getClientListenAddress()
	{
		return this.clientListenAddress;
	}

	public void setPort(Integer port)
	{
		this.port = port;
	}

	@Override
	public Integer getPort()
	{
		return this.port;
	}

	public void setSslPort(Integer sslPort)
	{
		this.sslPort = sslPort;
	}

	@Override
	public Integer getSSLPort()
	{
		return this.sslPort;
	}

	/**
	 * In shared mode the SSL port is cleared to null, which per Endpoint means SSL uses the listen
	 * port.
	 */
	public void setSharedPort(int port)
	{
		setSSLMode(SSLMode.SHARED);
		setPort(port);
		setSslPort(null);
	}

	/**
	 * Example: setSeparatePorts(9500, 9501) gives mode SEPARATE, port 9500 and SSL port 9501.
	 */
	public void setSeparatePorts(int port, int sslPort)
	{
		setSSLMode(SSLMode.SEPARATE);
		setPort(port);
		setSslPort(sslPort);
	}

	@Override
	public String toString()
	{
		// Produces e.g. "[I:inst1,T:OBIS,L:host1,C:null,P:9500,S:null,M:m1]"; null fields print as
		// "null".
		StringBuilder sb = new StringBuilder();
		sb.append("[I:").append(getInstanceId());
		sb.append(",T:").append(getComponentType());
		sb.append(",L:").append(getListenAddress());
		sb.append(",C:").append(getClientListenAddress());
		sb.append(",P:").append(getPort());
		sb.append(",S:").append(getSSLPort());
		sb.append(",M:").append(getMachine());
		sb.append(']');
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj)
	{
		// The instanceof check also rejects null; subclass instances with the same seven fields
		// compare equal to a base instance.
		if (!(obj instanceof EndpointBase))
		{
			return false;
		}
		if (this == obj)
		{
			return true;
		}
		EndpointBase that = (EndpointBase) obj;

		return fieldsEqual(this.getInstanceId(), that.getInstanceId())
			&& fieldsEqual(this.getComponentType(), that.getComponentType())
			&& fieldsEqual(this.getListenAddress(), that.getListenAddress())
			&& fieldsEqual(this.getClientListenAddress(), that.getClientListenAddress())
			&& fieldsEqual(this.getPort(), that.getPort())
			&& fieldsEqual(this.getSSLPort(), that.getSSLPort())
			&& fieldsEqual(this.getMachine(), that.getMachine());
	}

	/**
	 * Null-safe comparison: two nulls are equal, a null and a non-null are not, otherwise equals
	 * on the left value decides.
	 */
	protected static boolean fieldsEqual(Object lhs, Object rhs)
	{
		if (lhs == null && rhs == null)
		{
			return true;
		}
		if (lhs == null)
		{
			return false;
		}
		return lhs.equals(rhs);
	}

	@Override
	public int hashCode()
	{
		// Hashes exactly the fields equals compares, so equal endpoints always hash alike.
		return Objects.hash(
			getInstanceId(),
			getComponentType(),
			getListenAddress(),
			getClientListenAddress(),
			getPort(),
			getSSLPort(),
			getMachine());
	}
}
