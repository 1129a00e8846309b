/*
 * Integration tests that start a loopback HTTP echo server before each test, push RequestJobs
 * through RequestManager and block until the ResponseProcessor is called back, then inspect the
 * HttpConnector it received. The server answers every path with the method, raw query and body
 * joined by spaces, as text/html.
 */
package com.bratelor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.gardelia.UserConfigPreferences;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest
{
	private HttpServer m_server;
	private String m_baseUrl;

	/**
	 * Captures the connector and argument handed back and releases the latch, so the test thread
	 * can wait for a callback that may arrive on another thread.
	 */
	private static class Reply implements ResponseProcessor
	{
		CountDownLatch latch = new CountDownLatch(1);
		HttpConnector conn;
		Object arg;

		public boolean responseReceived(HttpConnector conn, Object arg)
		{
			this.conn = conn;
			this.arg = arg;
			latch.countDown();
			return true;
		}
	}

	@Before
	public void setUp() throws Exception
	{
		// echoes "<method> <query> <body>" as an HTML page
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
					+ " " + new String(body, "UTF-8")).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		m_server.start();
		// Port 0 lets the system pick a free port; the base URL ends in "/s?" so tests append only
		// the query.
		m_baseUrl = "http://127.0.0.1:" + m_server.getAddress().getPort() + "/s?";
	}

	@After
	public void tearDown()
	{
		m_server.stop(0);
	}

	/**
	 * Waits at most 20 seconds and checks that the "GETPAGE" argument came back unchanged, which
	 * shows the callback ran even when the request fails.
	 */
	private Reply send(String url, String method, byte[] body) throws Exception
	{
		Reply reply = new Reply();
		UserConfigPreferences config = new UserConfigPreferences(RuntimeEnvironment.getApplication());
		RequestManager.getInstance(config).addCommonRequest(
				new RequestJob(new HttpRequest(url, method, body, null), reply, "GETPAGE", 1));
		assertTrue(reply.latch.await(20, TimeUnit.SECONDS));
		assertEquals("GETPAGE", reply.arg);
		return reply;
	}

	@Test
	public void getSplitsAmpEntitiesAndDeliversBody() throws Exception
	{
		// The "&amp;" entity must reach the server as a plain "&"; GET sends no body, hence the
		// trailing space in the echo.
		Reply reply = send(m_baseUrl + "a=1&amp;b=2", "GET", null);
		assertEquals("GET a=1&b=2 ", new String(reply.conn.getResponseData(), "UTF-8"));
		assertTrue(reply.conn.getIsXmlPage());
	}

	@Test
	public void postSendsBody() throws Exception
	{
		Reply reply = send(m_baseUrl + "x=1", "POST", "searchtag=t&beizhu=b".getBytes());
		assertEquals("POST x=1 searchtag=t&beizhu=b", new String(reply.conn.getResponseData(), "UTF-8"));
	}

	@Test
	public void closedPortGivesNullData() throws Exception
	{
		// Binding port 0 and closing it leaves a port nothing listens on, so the connection fails
		// yet the callback still arrives, with null data.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int nPort = socket.getLocalPort();
		socket.close();
		Reply reply = send("http://127.0.0.1:" + nPort + "/s?a=1", "GET", null);
		assertNull(reply.conn.getResponseData());
	}

	@Test
	public void throwingProcessorKeepsWorkerRunning() throws Exception
	{
		// This job's processor throws; the next job must still be answered.
		RequestManager.getInstance(null).addCommonRequest(new RequestJob(new HttpRequest(m_baseUrl + "a=1", "GET", null, null),
				(conn, arg) -> { throw new RuntimeException("processor failed"); }, "X", 1));
		assertEquals("GET a=2 ", new String(send(m_baseUrl + "a=2", "GET", null).conn.getResponseData(), "UTF-8"));
	}
}
