package com.bratelor.network;

/**
 * Receives the reply of a RequestJob on the network thread. arg is the description string given
 * to the job; conn.getResponseData() is null when the request failed.
 */
public interface ResponseProcessor
{
	public boolean responseReceived(HttpConnector conn, Object arg);
}
