package jp.co.cylalin.android.rpospad.common;

import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;

public class ErrorMessageUtil implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Resources resources;
	private int code;
	private String message;
	private String messageEx;

	public ErrorMessageUtil(Resources resources) {
		this.resources = resources;
	}

	public void setCode(int code) {
		this.code = code;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setMessageEx(String messageEx) {
		this.messageEx = messageEx;
	}
	
	public String getMessage(int code){
    	return resources.getString(code);
    }
	
	public boolean isError(){
		// Only a positive code counts as an error, so the default of zero means no error has been
		// set.
		return code > 0;
	}

	public String getFaultXml() {
		// The code is used as a string resource id for the fault text, and messageEx rather than
		// message is passed as the detail.
		String xml = SeRPC.makeFaultXml(code, getMessage(code), messageEx);
		return xml;
	}

	public InputStream getFaultInputStream() {
		String xml = SeRPC.makeFaultXml(code, getMessage(code), messageEx);
		InputStream is = new ByteArrayInputStream(xml.getBytes());
		return is;
	}

}
