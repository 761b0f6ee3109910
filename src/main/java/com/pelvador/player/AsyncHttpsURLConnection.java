/*
 * Runs one HTTP or HTTPS request on a new thread and reports the body or a failure through a
 * callback. get and post store the method and, for post, the body in instance fields. They then
 * start a thread that runs sendHttpsMessage, which reads those fields, so two requests started on
 * the same instance share them. The connection is disconnected when the request ends.
 */
package com.pelvador.player;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Asynchronous HTTP(S) client connection.
 */
public class AsyncHttpsURLConnection {
  /**
   * Used for both the connect timeout and the read timeout, so each of them can wait up to 5
   * seconds on its own.
   */
  private static final int HTTP_TIMEOUT_MS = 5000;
  private String url;
  private String contentType;
  private String message;
  private String method;
  private VhHttpsURLCallBack callBack;

  /**
   * Callback interface for request results.
   * All callbacks are invoked from the request's worker thread.
   */
  public static interface VhHttpsURLCallBack {
    void onSuccess(String response);
    void onError(int responseCode, String responseMsg);

  }
  public AsyncHttpsURLConnection(String url, VhHttpsURLCallBack callBack) {
    this.url = url;
    this.callBack = callBack;
  }

  public void get() {
    method = "GET";
    Runnable runner = new Runnable() {
      @Override
      public void run() {
        sendHttpsMessage();
      }
    };
    new Thread(runner).start();
  }

  public void post(String message) {
    method = "POST";
    this.message = message;
    new Thread(new Runnable() {
      @Override
      public void run() {
        sendHttpsMessage();
      }
    }).start();
  }

  private void sendHttpsMessage() {
    HttpURLConnection connection = null;
    try {
      URL url = new URL(this.url);
      // Only an https URL is cast to HttpsURLConnection; the scheme decides, not text in the path
      // or query.
      if ("https".equalsIgnoreCase(url.getProtocol())) {
        connection = (HttpsURLConnection) url.openConnection();
      } else {
        connection = (HttpURLConnection) url.openConnection();
      }
      // A null message leaves an empty body; post("abc") gives 3 UTF-8 bytes.
      byte[] reqBytes = new byte[0];
      if (message != null)
        reqBytes = message.getBytes("UTF-8");
      boolean doOutput = false;
      connection.setDoInput(true);
      connection.setUseCaches(false);
      connection.setConnectTimeout(HTTP_TIMEOUT_MS);
      connection.setReadTimeout(HTTP_TIMEOUT_MS);
      connection.setRequestMethod(method);
      if (method.equals("POST")){
        connection.setDoOutput(true);
        // Fixed-length mode sends the byte count as the content length, for example 3 for "abc"; a
        // POST with no message declares length 0 and writes nothing below.
        connection.setFixedLengthStreamingMode(reqBytes.length);
        doOutput = true;
      }
      if (contentType != null) {
        connection.setRequestProperty("content-Type", contentType);
      }
      if (doOutput && reqBytes.length > 0) {
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(reqBytes);
        outputStream.close();
      }
      int response = connection.getResponseCode();
      // Only 200 counts as success; any other 2xx code goes to onError.
      if (response == HttpURLConnection.HTTP_OK) {
        InputStream is = connection.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuilder response_result = new StringBuilder();
        // Lines are appended without their terminators, so a body of "a\nb" reaches onSuccess as
        // "ab".
        while ((line = reader.readLine()) != null) {
          response_result.append(line);
        }
        if (callBack != null) {
          callBack.onSuccess(response_result.toString());
        }
      } else {
        if (callBack != null) {
          // The message is the value under the null header key, which HttpURLConnection uses for
          // the status line.
          callBack.onError(response, connection.getHeaderField(null));
        }
        connection.disconnect();

      }
    } catch (IOException e) {
      // A timeout or I/O failure goes to onError with code -1, so the caller still gets a result.
      e.printStackTrace();
      if (callBack != null) {
        callBack.onError(-1, e.getMessage());
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

}
