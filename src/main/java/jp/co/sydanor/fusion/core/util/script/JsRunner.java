/*
 * Runs a JavaScript snippet compiled with Rhino against a parameter map. Each run call binds the
 * map entries as scope variables and executes the script. It then copies same-named variables back
 * into the map and returns the text the script printed.
 */
package jp.co.sydanor.fusion.core.util.script;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.UniqueTag;

public class JsRunner implements ScriptRunner {
	private Script compiled;
	private String script;
	/**
	 * Prepended to every script; print and println write to the out variable that run binds to a
	 * PrintWriter over a StringWriter.
	 */
	private static String printout = 
		"function println(obj){ out.println(obj);}\n" +
		"function print(obj){ out.print(obj);}\n";
	private final Log log = LogFactory.getLog(getClass());
	
	public JsRunner(String script){
		this.script = script;
		compile();
	}

	public String run(Map<String,Object> params) {
		String ret = null;
		Context cx = Context.enter();
		try{
			// Each call gets a fresh scope, so no variables carry over between runs.
			ScriptableObject sealedSharedScope = cx.initStandardObjects(null, true);
			
			for(String key : params.keySet()){
				if (null == key){continue;}
				Object obj = params.get(key);
				if (null != obj){
					ScriptableObject.putProperty(sealedSharedScope, key, params.get(key));
				}else{
					log.warn("param[" + key + "] is null");
				}
			}
			
			StringWriter sw = new StringWriter();
			Object wrappedOut = Context.javaToJS(new PrintWriter(sw),sealedSharedScope);
			ScriptableObject.putProperty(sealedSharedScope, "out", wrappedOut);
			
			compiled.exec(cx,sealedSharedScope);
			
			for(String key : params.keySet()){
				if (null == key){continue;}
				Object jsParam = ScriptableObject.getProperty(sealedSharedScope, key);
				// An undefined name reads back as UniqueTag, and wrapped Java objects are
				// unwrapped; a null result leaves the map entry as it was.
				if (jsParam instanceof UniqueTag){
					jsParam = null;
				}else{
					if (jsParam instanceof NativeJavaObject){
						jsParam =  ((NativeJavaObject)jsParam).unwrap();
					}
				}
				if (null != jsParam){
					params.put(key, jsParam);
				}
			}
			ret = sw.toString();
			
		}finally{
			Context.exit();
		}
		return ret;
	}

	/**
	 * compile result is set variable
	 */
	private void compile(){
		Context cx = Context.enter();
		try{
			// Line numbers in Rhino errors include the two helper lines, and a syntax error throws
			// from the constructor.
			compiled = cx.compileString(printout + script, this.toString(), 0, null);
		}finally{
			Context.exit();
		}
	}

}
