/*
 * Runs a small HTTP server on the loopback address, on a daemon thread. It answers each request
 * with the next canned reply and counts the connections it accepts. A listener passed to the
 * sender records every callback it receives as one line in heard. The tests compare that log and
 * the connection count with what pipelined sending over one connection, or reconnecting after a
 * failure or a closing reply, should give.
 */
package com.google.android.apps.analytics;

import static org.junit.Assert.assertEquals;

import org.apache.http.HttpHost;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Pipelined requests over one connection against a small HTTP server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class zTest {

	/**
	 * Content-Length 2 matches the body exactly, and replies are written back to back on one
	 * stream, so an unread body would run into the next status line.
	 */
	private static final String OK = "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok";

	private ServerSocket server;
	private final AtomicInteger connections = new AtomicInteger();
	private final List<String> heard = new ArrayList<String>();

	/** Answers the requests in order with the given replies, on as many connections as come. */
	private z client(final String... replies) throws Exception {
		server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread serving = new Thread(() -> {
			// next is shared by every connection, so replies are handed out in order across
			// reconnects.
			int next = 0;
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					connections.incrementAndGet();
					BufferedReader in = new BufferedReader(
							new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
					OutputStream out = socket.getOutputStream();
					String line;
					// A request ends at its blank line, and one reply is written per blank line,
					// so two pipelined requests get two replies without waiting.
					while ((line = in.readLine()) != null) {
						if (line.isEmpty()) {
							out.write(replies[next++].getBytes(StandardCharsets.ISO_8859_1));
							out.flush();
						}
					}
				} catch (IOException e) {
					// the client closed this connection, or the test is over
				}
			}
		});
		// Daemon, so a thread left blocked in accept or read never keeps the test JVM alive.
		// tearDown closes the socket to end the accept loop.
		serving.setDaemon(true);
		serving.start();
		z sender = new z(new HttpHost("localhost", server.getLocalPort()));
		sender.a(new aa() {
			public void a(boolean pipelining) {
				heard.add("pipelining " + pipelining);
			}

			public void a(int status) {
				heard.add("status " + status);
			}

			public void a() {
				heard.add("ok");
			}
		});
		return sender;
	}

	private static BasicHttpEntityEnclosingRequest request(int n) {
		BasicHttpEntityEnclosingRequest request = new BasicHttpEntityEnclosingRequest("GET", "/collect?n=" + n);
		request.addHeader("Host", "localhost");
		return request;
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	@Test
	public void pipelinedResponsesWithBodiesAreReadOneAfterAnother() throws Exception {
		z sender = client(OK, OK, OK);
		sender.a(request(1));
		sender.a(request(2));
		sender.a();
		sender.a(request(3));
		sender.a();
		assertEquals(Arrays.asList("ok", "ok", "ok"), heard);
		assertEquals(1, connections.get());
	}

	@Test
	public void aFailedOrClosingResponseEndsTheConnectionAndTheNextRequestOpensAnother() throws Exception {
		z sender = client("HTTP/1.1 404 Not Found\r\nContent-Length: 2\r\n\r\nno", OK,
				"HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: 2\r\n\r\nok", OK);
		// the 404 stops the reading: the reply to the second request is never read
		sender.a(request(1));
		sender.a(request(2));
		sender.a();
		assertEquals(Arrays.asList("status 404"), heard);
		sender.a(request(3));
		sender.a();
		sender.a(request(4));
		sender.a();
		assertEquals(Arrays.asList("status 404", "pipelining false", "ok", "ok"), heard);
		// Three connections: the first carries requests 1 and 2 and ends at the 404, the second
		// carries request 3 and ends with Connection: close, and the third carries request 4. They
		// use replies 0 to 3 in order.
		assertEquals(3, connections.get());
	}
}
