/*
 * Callback receiving each loaded Properties set with its source file name.
 */
package oracle.bi.endpointmanager.properties;

import java.util.Properties;

public interface PropertiesHandler
{
	void processProperties(Properties properties, String fileName);
}
