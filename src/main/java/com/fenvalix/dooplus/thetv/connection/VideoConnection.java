/*
 * Posts optional form fields to a URL in the background and returns the reply text to a
 * VideoAsyncConnection. Set the form fields, then call execute with the URL as params[0]. The
 * worker thread performs the request and collects the body line by line. onPostExecute then calls
 * videoConnectionCallback on the UI thread. Network and protocol failures are turned into strings
 * rather than thrown, so the callback always gets a non-null value.
 */
package com.fenvalix.dooplus.thetv.connection;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class VideoConnection extends AsyncTask<String, Void, String> {

	/**
	 * Markers placed in the result; CONNECTION_ERROR carries a suffix naming the exception, e.g.
	 * "CONNECTION_ERROR : UnknownHostException".
	 */
	public static String DATA_FORMAT_ERROR = "DATA_FORMAT_ERROR";
	public static String CONNECTION_ERROR = "CONNECTION_ERROR";
	public static String CONNECTION_SUCCESS = "CONNECTION_SUCCESS";

	private VideoAsyncConnection ayncConnection = null;
	ArrayList<NameValuePair> nameValuePairs;

	public VideoConnection(VideoAsyncConnection ayncConnection) {
		this.ayncConnection = ayncConnection;
	}

	/**
	 * Read by doInBackground, so set it before execute; with null, the request body is empty.
	 */
	public void setNameValuePairs(ArrayList<NameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;
	}

	@Override
	protected String doInBackground(String... params) {
		// Becomes an error string if reading the body throws, after the stream is closed.
		String result = "";
		Log.d("AISLIVETV", "url: "+params[0]);
		// Handlers are ordered subclass first: HttpHostConnectException extends SocketException,
		// and all the narrower ones extend IOException, which must come after them to compile.
		try {
			// http post

			int connectionTimeoutMillis = 10 * 1000;
			// In milliseconds: 10 * 1000 = 10000 ms to connect, 20000 ms waiting on reads.
			int socketTimeoutMillis = 20 * 1000;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					connectionTimeoutMillis);
			HttpConnectionParams.setSoTimeout(httpParameters, socketTimeoutMillis);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(params[0]);
			if (nameValuePairs != null) {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
			}
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "utf-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Each line loses its terminator in readLine, so "\n" is appended back.
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();
			} catch (Exception e) {
				Log.e("Connection Exception", "Error converting result : "
						+ e.toString());
				is.close();
				result = CONNECTION_ERROR + " : IOException";
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = e.toString();
		} catch (HttpHostConnectException e) {
			System.out.println("mmmmmmm");
			result = e.toString();
		} catch (SocketException e) {

			result = CONNECTION_ERROR + " : SocketException";
			e.printStackTrace();
		} catch (UnknownHostException e) {
			result = CONNECTION_ERROR + " : UnknownHostException";
			e.printStackTrace();
		} catch (IOException e) {
			result = CONNECTION_ERROR + " : IOException";
			e.printStackTrace();
		} catch (Exception e) {
			result = CONNECTION_ERROR + " : Exception";
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d("Connection", result);
		ayncConnection.videoConnectionCallback(result);
	}
}
