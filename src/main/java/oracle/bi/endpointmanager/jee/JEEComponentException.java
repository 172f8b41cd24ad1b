/*
 * Unchecked exception for missing, inconsistent or duplicate JEE map definitions.
 */
package oracle.bi.endpointmanager.jee;

public class JEEComponentException extends RuntimeException
{
	private static final long serialVersionUID = 5793137063396997402L;

	public JEEComponentException(String message)
	{
		super(message);
	}
	public JEEComponentException(String message, Throwable cause)
	{
		super(message,cause);
	}
}
