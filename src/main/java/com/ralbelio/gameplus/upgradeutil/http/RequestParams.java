/*
 * Collects form fields in insertion order for HttpUtils.send, keeping duplicates.
 */
package com.ralbelio.gameplus.upgradeutil.http;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Form fields of a request body. */
public class RequestParams {
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

	public void addBodyParameter(List<? extends NameValuePair> params) {
		bodyParams.addAll(params);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}
}
