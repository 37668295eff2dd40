/*
 * Checked exception whose only content is another exception, which it keeps as its cause.
 */
package com.evrotia.media.data;

public class DatabaseException extends Exception {

	public DatabaseException(Exception e) {
		super(e);
	}

}
