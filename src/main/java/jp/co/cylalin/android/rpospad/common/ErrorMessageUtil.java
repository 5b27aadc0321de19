package jp.co.cylalin.android.rpospad.common;

import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;

public class ErrorMessageUtil implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Resources resources;
	private int code;
	private String massage;
	private String massageEx;

	public ErrorMessageUtil(Resources resources) {
		this.resources = resources;
	}

	public void setCode(int code) {
		this.code = code;
	}
	
	public void setMassage(String massage) {
		this.massage = massage;
	}
	
	public void setMassageEx(String massageEx) {
		this.massageEx = massageEx;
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
		// The code is used as a string resource id for the fault text, and massageEx rather than
		// massage is passed as the detail.
		String xml = SeRPC.makeFaultXml(code, getMessage(code), massageEx);
		return xml;
	}

	public InputStream getFaultInputStream() {
		String xml = SeRPC.makeFaultXml(code, getMessage(code), massageEx);
		InputStream is = new ByteArrayInputStream(xml.getBytes());
		return is;
	}

}
