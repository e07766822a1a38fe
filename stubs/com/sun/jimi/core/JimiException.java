/*
 * Stand-in for Jimi's com.sun.jimi.core.JimiException, which no registry serves.
 * Only what jp.co.sydanor.fusion.core.util.file.Image uses.
 */
package com.sun.jimi.core;

public class JimiException extends Exception {

	public JimiException(String message) {
		super(message);
	}
}
