/*
 * Immutable start and finish pair for the endpoint manager's port range, with value equality over
 * both bounds. The bounds are stored exactly as given, e.g. new PortRange(9500, 9514) prints
 * "[9500,9514]".
 */
package oracle.bi.endpointmanager.pub;

import java.util.Objects;

public final class PortRange
{
	private final int portRangeStart;
	private final int portRangeFinish;

	public PortRange( int portRangeStart, int portRangeFinish )
	{
		this.portRangeStart = portRangeStart;
		this.portRangeFinish = portRangeFinish;
	}

	public int getPortRangeStart()
	{
		return portRangeStart;
	}

	public int getPortRangeFinish()
	{
		return portRangeFinish;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same two ints that equals compares.
		return Objects.hash( this.portRangeStart, this.portRangeFinish );
	}

	@Override
	public boolean equals( Object obj )
	{
		if (this == obj)
			return true;

		if (!(obj instanceof PortRange))
			return false;

		PortRange rhs = (PortRange)obj;
		return ( this.portRangeStart == rhs.portRangeStart ) &&
			( this.portRangeFinish == rhs.portRangeFinish );
	}

	@Override
	public String toString()
	{
		return "[" + this.portRangeStart + "," + this.portRangeFinish + "]";
	}
}
