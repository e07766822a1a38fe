/*
 * A Writer that appends everything written to it to a StringBuilder, whose contents toString
 * returns. close and flush do nothing, so writing after close still works.
 */
package jp.co.sydanor.fusion.core.util.string;

import java.io.IOException;
import java.io.Writer;

public class StringPrintWriter extends Writer {
	
	@SuppressWarnings("unused")
	private StringBuilder builder = null;
	
	public StringPrintWriter(){
		builder = new StringBuilder();
	}
	
	public StringPrintWriter(String initial){
		builder = new StringBuilder(initial);
	}
	
	public StringPrintWriter(StringBuilder builder){
		// The caller's builder is used directly, so its existing content is kept and every write
		// shows up in it.
		this.builder = builder;
	}

	@Override
	public void close() throws IOException {
		
	}
	
	@Override
	public void flush() throws IOException {
		
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		
		//cbuf clone
		char [] subbuf = new char[len];
		for( int i=0 ; i < len ; i++){
			subbuf[i] = cbuf[off + i];
		}
		
		builder.append( new String( subbuf ) );
	}

	@Override
	public String toString() {
		return builder.toString();
	}

}
