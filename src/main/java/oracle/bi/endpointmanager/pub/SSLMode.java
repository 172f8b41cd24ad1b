package oracle.bi.endpointmanager.pub;

/**
 * The two different types of SSL port configuration:
 *    <li>SHARED: SSL and non-SSL requests share one port.</li>
 *    <li>SEPARATE: the component gets a separate SSL listen port.</li>
 */
public enum SSLMode
{
	/**
	 * The count is how many ports the endpoint uses. SHARED needs one, and SEPARATE adds an SSL
	 * port for two.
	 */
	SHARED(1),
	SEPARATE(2);
	
	private final int portCount;
	private SSLMode(int portCount)
	{
        this.portCount = portCount;
    }
	
	public int getPortCount()
    {
        return portCount;
    }
}
