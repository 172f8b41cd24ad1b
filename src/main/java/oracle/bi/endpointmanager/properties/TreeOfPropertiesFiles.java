package oracle.bi.endpointmanager.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

/**
 * Reads every properties file in a directory tree and hands each to a PropertiesHandler.
 */
public final class TreeOfPropertiesFiles
{
	private TreeOfPropertiesFiles()
	{
	}

	/**
	 * Walks dir and its sub-directories in path order. What the handler throws ends the load and
	 * reaches the caller.
	 */
	public static void loadPropertiesFiles(File dir, PropertiesHandler handler)
	{
		File[] files = dir.listFiles();
		if (files == null)
		{
			return;
		}
		Arrays.sort(files);
		for (File file : files)
		{
			if (file.isDirectory())
			{
				loadPropertiesFiles(file, handler);
			}
			else if (file.getName().endsWith(".properties"))
			{
				Properties properties = new Properties();
				try (InputStream in = new FileInputStream(file))
				{
					properties.load(in);
				}
				catch (IOException e)
				{
					throw new RuntimeException("Cannot read properties file: " + file.getPath(), e);
				}
				handler.processProperties(properties, file.getPath());
			}
		}
	}
}
