package oracle.bi.endpointmanager.pub;

/**
 * Defines which URLs should be used for web pages.
 * 
 * Different JEE components may be externally accessible (i.e. available for
 * public use).  For some, they may additionally be available for internal
 * use.
 *
 */
public enum Scope
{
	/**
	 * URL is for use within the machines assigned to the domain.
     */
	INTERNAL,
	/**
	 * URL is for use from outside the domain, but is also available for
	 * use by the components sharing the domain for integration with other
	 * components.
	 */
	DUAL,
	/**
	 * URL is only intended for public use (not for use to integrate with
	 * other components within the domain).
	 */
	EXTERNAL
}
