/*
 * Checks the two script runners. JsRunner runs JavaScript with the map entries as variables,
 * returns what the script printed and writes changed variables back into the same map.
 * TemplateRunner renders a template with $ variables and #foreach loops against the map.
 */
package jp.co.sydanor.fusion.core.util.script;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

import org.junit.Test;

/** JsRunner and TemplateRunner. */
public class ScriptRunnerTest {

	@Test
	public void javaScriptPrintsAndHandsValuesBack() {
		JsRunner runner = new JsRunner("println('n=' + n); print(typeof missing); n = n * 2; res = 'done';");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("n", 21);
		// A null entry is undefined inside the script and stays null in the map afterwards.
		params.put("missing", null);
		params.put("res", "before");
		// Carriage returns are stripped so the check holds whatever the line separator is.
		assertEquals("n=21\nundefined", runner.run(params).replace("\r", ""));
		assertEquals(42, ((Number) params.get("n")).intValue());
		assertEquals("done", params.get("res"));
		assertNull(params.get("missing"));
		// the compiled script runs again in a fresh scope
		params.put("n", 1);
		assertTrue(runner.run(params).startsWith("n=1"));
	}

	@Test
	public void templateRendersVariablesAndLoops() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", "taro");
		params.put("items", Arrays.asList("a", "b"));
		assertEquals("hi taro: a;b;", new TemplateRunner("hi $name: #foreach($i in $items)$i;#end").run(params));
	}

	@Test(expected = SystemRuntimeException.class)
	public void badTemplateThrows() {
		// An unfinished #foreach has to surface as SystemRuntimeException.
		new TemplateRunner("#foreach($i in").run(new HashMap<String, Object>());
	}
}
