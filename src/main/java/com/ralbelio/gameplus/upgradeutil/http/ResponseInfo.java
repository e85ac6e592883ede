package com.ralbelio.gameplus.upgradeutil.http;

/** A finished request's HTTP status and its result. */
public class ResponseInfo<T> {
	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
