package jp.co.sydanor.fusion.core.util.script;

import java.util.Map;

/**
 * Runs a script or template against params and returns what it printed.
 */
public interface ScriptRunner {

	/**
	 * return script output
	 * @param params
	 * @return
	 */
	public String run(Map<String, Object> params) ;
}
