/*
 * Pairs a select method name with its success flag and parsed rows, so several responses can
 * travel together in one serialized list. Fields are set once in the constructor and only read
 * afterwards.
 */
package jp.co.cylalin.android.rpospad.common;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.LinkedList;

public class SeSelectResponseHolder implements Serializable {

	private static final long serialVersionUID = 6278324270351070314L;

	private String method = null;

	private boolean result = false;

	private LinkedList<ContentValues> data = null;

	public SeSelectResponseHolder(String method, boolean result,
			LinkedList<ContentValues> data) {
		this.method = method;
		this.result = result;
		this.data = data;
	}

	public String getMethod() {
		return this.method;
	}

	public boolean getResult() {
		return this.result;
	}

	public LinkedList<ContentValues> getData() {
		return this.data;
	}

}
