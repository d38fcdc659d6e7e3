// Small replacement for xUtils 2 (not the original library): headers and body of a request.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;

public class RequestParams {
	final String charset;
	final List<String[]> headers = new ArrayList<String[]>();
	final List<String[]> bodyParams = new ArrayList<String[]>();
	HttpEntity bodyEntity;

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void setContentType(String contentType) {
		for (Iterator<String[]> it = headers.iterator(); it.hasNext();) {
			if (it.next()[0].equalsIgnoreCase("Content-Type")) {
				it.remove();
			}
		}
		addHeader("Content-Type", contentType);
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}
}
