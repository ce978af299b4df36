/*
 * IOException subtype for decoding failures, built either from a message or from a wrapped cause.
 */
package com.akamai.amp.media.exceptions;

import java.io.IOException;

public class DecoderException extends IOException {
	
	private static final long serialVersionUID = -5320589982978936309L;

	public DecoderException(String message) {
		super(message);
	}
	
	public DecoderException(Exception e) {
		super(e);
	}
}
