/*
 * HttpMethod's name() becomes the request's method string; HttpUtils.send gives a body to POST
 * only.
 */
package com.ralbelio.gameplus.upgradeutil.http.client;

public class HttpRequest {
	public enum HttpMethod { GET, POST }
}
