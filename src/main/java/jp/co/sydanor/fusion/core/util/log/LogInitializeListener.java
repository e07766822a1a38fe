/*
 * Configures log4j when the web application starts, from the XML file named by the "log4j-config"
 * context parameter or, if that is missing or empty, from WEB-INF/classes/log4j.xml, and keeps
 * watching that file for changes.
 */
package jp.co.sydanor.fusion.core.util.log;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class LogInitializeListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent evt) {
		String configPath = evt.getServletContext().getInitParameter("log4j-config");
		if (null == configPath || configPath.length() == 0) {
			configPath = evt.getServletContext().getRealPath("/WEB-INF/classes/log4j.xml");
		}
		// The delay is in milliseconds, so 60 * 1000 means the file is checked again every 60
		// seconds.
		DOMConfigurator.configureAndWatch(configPath,60 * 1000);
		Logger logger = Logger.getRootLogger();
		logger.info("start loging and watch log4j.xml.");
	}
	
	public void contextDestroyed(ServletContextEvent evt) { }
}
