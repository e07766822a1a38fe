/*
 * Configures log4j outside a servlet container from the log4j.xml found through the current
 * thread's context class loader, watching it every 60 seconds; any failure is printed rather than
 * thrown.
 */
package jp.co.sydanor.fusion.core.util.log;

import java.io.File;
import java.net.URL;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class Loginitializer {

	public static void init(){
		try {
			URL configPath = Thread.currentThread().getContextClassLoader().getResource("log4j.xml");
			// File(URI) accepts only file: URIs, so the resource must sit on disk; one inside a
			// jar, or no resource at all, ends up in the catch block.
			DOMConfigurator.configureAndWatch(new File(configPath.toURI()).getPath() ,60 * 1000);
			Logger logger = Logger.getRootLogger();
			logger.info("start loging and watch log4j.xml.");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
