/*
 * Renders a Velocity template string with the map entries as context variables and returns the
 * rendered text; the template is parsed again on every run call.
 */
package jp.co.sydanor.fusion.core.util.script;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class TemplateRunner implements ScriptRunner {
	private String text;
	public TemplateRunner(String text){
		this.text = text;
	}
	public String run(Map<String, Object> params) {
		VelocityContext vc = new VelocityContext();
		for (String key : params.keySet()){
			vc.put(key,params.get(key));
		}
		StringWriter sw = new StringWriter();
		StringReader sr = new StringReader(text);
		try{
			// Any failure from Velocity, such as a template syntax error, is rethrown wrapped in
			// SystemRuntimeException.
			Velocity.evaluate(vc, new PrintWriter(sw),"ROOT", sr);
		}catch(Exception e){
			throw new SystemRuntimeException(e);
		}
		return sw.toString();
	}

}
