// Stand-in for the arrays' client API: its error type.
package com.tpd.inform.data.exception;

public class TPDException extends Exception {

	private static final long serialVersionUID = 1L;

	public TPDException(String message) {
		super(message);
	}
}
