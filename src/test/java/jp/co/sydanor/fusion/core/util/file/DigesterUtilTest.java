/*
 * Checks DigesterUtil.loadObject, which builds objects from an XML data file using a rules file
 * given either as a path or as a URL, and returns null when the data file is missing. The test
 * resources describe two Person beans that load into a List.
 */
package jp.co.sydanor.fusion.core.util.file;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class DigesterUtilTest {

	public static class Person {
		private String name;
		private int age;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
	}

	private static final String RULES = "src/test/resources/digester/rules.xml";
	/**
	 * The data path is made absolute, while the rules path stays relative to the working
	 * directory.
	 */
	private static final String DATA = new File("src/test/resources/digester/people.xml").getAbsolutePath();

	private static void assertPeople(Object loaded) {
		// The loaded root must be a List of Person beans in the order they appear in the file.
		List<?> people = (List<?>) loaded;
		assertEquals(2, people.size());
		assertEquals("taro", ((Person) people.get(0)).getName());
		assertEquals(28, ((Person) people.get(1)).getAge());
	}

	@Test
	public void buildsObjectsByARulesPath() throws Exception {
		assertPeople(DigesterUtil.loadObject(RULES, DATA));
	}

	@Test
	public void buildsObjectsByARulesUrl() throws Exception {
		assertPeople(DigesterUtil.loadObject(new File(RULES).toURI().toURL(), DATA));
	}

	@Test
	public void missingDataFileGivesNull() throws Exception {
		// A missing data file gives null rather than an exception, for both forms of the rules
		// argument.
		assertNull(DigesterUtil.loadObject(RULES, "no/such.xml"));
		assertNull(DigesterUtil.loadObject(new File(RULES).toURI().toURL(), "no/such.xml"));
	}
}
