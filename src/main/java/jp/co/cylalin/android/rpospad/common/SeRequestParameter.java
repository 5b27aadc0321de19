/*
 * Carries everything one server round trip needs: host, path and port, plus a method name, root
 * attribute sets and value sets for each of the select, update and delete operations. The request
 * runnables copy the connection fields into an HTTP client and pass the method, attribute and
 * value lists to SeRPC.makeXml. A select or update group is sent only when its method name and
 * value list are both non-empty. Being Serializable, a whole parameter can be passed around as one
 * object.
 */
package jp.co.cylalin.android.rpospad.common;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.LinkedList;

public class SeRequestParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String server = "";

	private String uriStr = "";

	/**
	 * Port defaults to 80 unless set.
	 */
	private int port = 80;

	private String selectMethod = "";

	/**
	 * These lists are handed to makeXml by reference, and makeXml adds VarsStrictMode to the first
	 * attribute set, so the stored lists change once a request is built.
	 */
	private LinkedList<ContentValues> selectAttributes = new LinkedList<ContentValues>();

	private LinkedList<ContentValues> selectValues = new LinkedList<ContentValues>();

	private String updateMethod = "";

	private LinkedList<ContentValues> updateAttributes = new LinkedList<ContentValues>();

	private LinkedList<ContentValues> updateValues = new LinkedList<ContentValues>();

	/**
	 * Sent as the record block of the update call: one entry is written directly under Value/Data,
	 * while several are each wrapped in Record with a Count.
	 */
	private LinkedList<ContentValues> updateDatas = new LinkedList<ContentValues>();

	private String deleteMethod = "";

	private LinkedList<ContentValues> deleteAttributes = new LinkedList<ContentValues>();

	private LinkedList<ContentValues> deleteValues = new LinkedList<ContentValues>();

	public void setServer(String server) {
		this.server = server;
	}

	public String getServer() {
		return server;
	}

	public void setUriStr(String uriStr) {
		this.uriStr = uriStr;
	}

	public String getUriStr() {
		return this.uriStr;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setSelectMethod(String selectMethod) {
		this.selectMethod = selectMethod;
	}

	public String getSelectMethod() {
		return this.selectMethod;
	}

	/**
	 * Setters store the given list itself, not a copy, so later changes made by the caller show up
	 * here.
	 */
	public void setSelectAttributes(LinkedList<ContentValues> selectAttributes) {
		this.selectAttributes = selectAttributes;
	}

	public LinkedList<ContentValues> getSelectAttributes() {
		return this.selectAttributes;
	}

	public void setSelectValues(LinkedList<ContentValues> selectValues) {
		this.selectValues = selectValues;
	}

	public LinkedList<ContentValues> getSelectValues() {
		return this.selectValues;
	}

	public void setUpdateMethod(String updateMethod) {
		this.updateMethod = updateMethod;
	}

	public String getUpdateMethod() {
		return this.updateMethod;
	}

	public void setUpdateAttributes(LinkedList<ContentValues> updateAttributes) {
		this.updateAttributes = updateAttributes;
	}

	public LinkedList<ContentValues> getUpdateAttributes() {
		return this.updateAttributes;
	}

	public void setUpdateValues(LinkedList<ContentValues> updateValues) {
		this.updateValues = updateValues;
	}

	public LinkedList<ContentValues> getUpdateValues() {
		return this.updateValues;
	}

	public void setUpdateDatas(LinkedList<ContentValues> updateDatas) {
		this.updateDatas = updateDatas;
	}

	public LinkedList<ContentValues> getUpdateDatas() {
		return this.updateDatas;
	}

	public void setDeleteMethod(String deleteMethod) {
		this.deleteMethod = deleteMethod;
	}

	public String getDeleteMethod() {
		return this.deleteMethod;
	}

	public void setDeleteAttributes(LinkedList<ContentValues> deleteAttributes) {
		this.deleteAttributes = deleteAttributes;
	}

	public LinkedList<ContentValues> getDeleteAttributes() {
		return this.deleteAttributes;
	}

	public void setDeleteValues(LinkedList<ContentValues> deleteValues) {
		this.deleteValues = deleteValues;
	}

	public LinkedList<ContentValues> getDeleteValues() {
		return this.deleteValues;
	}

}
