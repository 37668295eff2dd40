/*
 * Sends HTTP requests over one reusable client connection to a fixed host and reads back their
 * responses. a(request) opens the socket on demand through c() and writes the request. a() then
 * flushes and reads responses until every sent request has one, passing each outcome to the object
 * set by a(aa). The flag d records whether the connection may be reused, and b() closes the
 * connection.
 */
package com.google.android.apps.analytics;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.Header;
import org.apache.http.HttpConnectionMetrics;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.params.BasicHttpParams;

class z
{
  aa b;
  DefaultHttpClientConnection a = new DefaultHttpClientConnection();

  SocketFactory f;

  HttpHost e;
  int c;
  /**
   * Cleared when a response uses a protocol older than HTTP/1.1 or carries Connection: close.
   */
  boolean d = true;

  public z(HttpHost host)
  {
    this(host, new PlainSocketFactory());
  }

  public z(HttpHost host, SocketFactory socketFactory)
  {
    this.e = host;
    this.f = socketFactory;
  }

  private void c()
    throws IOException
  {
    // An open connection is reused; otherwise a new socket is created, connected and bound.
    if ((this.a == null) || (!this.a.isOpen())) {
      BasicHttpParams params = new BasicHttpParams();
      Socket socket = this.f.createSocket();
      // The null local address and local port 0 let the system choose the local end.
      socket = this.f.connectSocket(socket, this.e.getHostName(), this.e.getPort(), null, 0, params);

      socket.setReceiveBufferSize(8192);
      this.a.bind(socket, params);
    }
  }

  private void d()
  {
    if ((this.a != null) && (this.a.isOpen()))
      try {
        this.a.close();
      }
      catch (IOException e) {
      }
  }

  public void a()
    throws IOException, HttpException
  {
    this.a.flush();
    HttpConnectionMetrics metrics = this.a.getMetrics();
    // Responses are matched to requests by count, so several pipelined requests are drained in one
    // call.
    while (metrics.getResponseCount() < metrics.getRequestCount()) {
      HttpResponse response = this.a.receiveResponseHeader();

      if (!response.getStatusLine().getProtocolVersion().greaterEquals(HttpVersion.HTTP_1_1))
      {
        this.b.a(false);
        this.d = false;
      }
      Header[] connectionHeader = response.getHeaders("Connection");
      if (connectionHeader != null) {
        for (Header header : connectionHeader) {
          if ("close".equalsIgnoreCase(header.getValue())) {
            this.b.a(false);
            this.d = false;
          }
        }
      }
      this.c = response.getStatusLine().getStatusCode();
      // Any status other than 200 is reported, the connection is closed and the loop ends.
      if (this.c != 200)
      {
        this.b.a(this.c);
        d();
        break;
      }

      this.a.receiveResponseEntity(response);

      HttpEntity responseEntity = response.getEntity();
      // The body is consumed so that the next response header can be read from the same stream.
      responseEntity.consumeContent();

      this.b.a();

      if (i.a().f()) {
        Log.v("GoogleAnalyticsTracker", "HTTP Response Code: " + response.getStatusLine().getStatusCode());
      }

      // When reuse is not allowed, the connection closes after this response instead of waiting
      // for more.
      if (!this.d) {
        d();
        break;
      }
    }
  }

  public void a(aa b) {
    this.b = b;
  }

  public void a(HttpEntityEnclosingRequest request)
    throws HttpException, IOException
  {
    c();

    this.a.sendRequestHeader(request);

    this.a.sendRequestEntity(request);
  }

  public void b() {
    d();
  }
}
