/*
 * Checks the two ways log4j gets configured: Loginitializer.init loads the log4j.xml on the test
 * class path, and LogInitializeListener loads the file named by the log4j-config init parameter
 * when the web context starts. Each test first resets log4j so that an earlier configuration
 * doesn't carry over. It then logs a line and looks for it in the file that configuration writes
 * to.
 */
package jp.co.sydanor.fusion.core.util.log;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogInitializeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void initReadsLog4jXmlFromTheClassPath() throws Exception {
		LogManager.resetConfiguration();
		Loginitializer.init();
		Logger.getLogger("x").info("from the class path");
		assertTrue(read(new File("target/classpath-log4j.log")).contains("from the class path"));
	}

	@Test
	public void listenerReadsTheFileNamedByItsInitParameter() throws Exception {
		LogManager.resetConfiguration();
		final File log = new File(tmp.getRoot(), "web.log");
		// Copies the class-path configuration with its log file pointed into the temporary folder,
		// so finding the line there proves this file was used.
		String xml = new String(Files.readAllBytes(new File("src/test/resources/log4j.xml").toPath()), StandardCharsets.UTF_8)
				.replace("target/classpath-log4j.log", log.getPath());
		final File config = tmp.newFile("log4j.xml");
		Files.write(config.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// The proxy answers getInitParameter("log4j-config") with the config path and returns null
		// for every other call.
		ServletContext ctx = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletContext.class },
				(proxy, method, args) -> "getInitParameter".equals(method.getName()) && "log4j-config".equals(args[0]) ? config.getPath() : null);
		new LogInitializeListener().contextInitialized(new ServletContextEvent(ctx));
		Logger.getLogger("y").info("from the web app");
		assertTrue(read(log).contains("from the web app"));
	}
}
