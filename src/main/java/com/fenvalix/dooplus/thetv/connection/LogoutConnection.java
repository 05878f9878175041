/*
 * Sends one HTTP POST off the UI thread and hands the response body, or an error string, to a
 * LogoutAsyncConnection. The caller optionally sets form fields, then calls execute with the URL
 * as the first argument. doInBackground posts and reads the reply, and onPostExecute passes the
 * text to logoutConnectionCallback on the UI thread. Failures reach the caller only as strings,
 * never as exceptions.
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

public class LogoutConnection extends AsyncTask<String, Void, String> {

	/**
	 * Markers used in the result string; CONNECTION_ERROR is followed by " : " and the exception
	 * kind, e.g. "CONNECTION_ERROR : IOException".
	 */
	public static String DATA_FORMAT_ERROR = "DATA_FORMAT_ERROR";
	public static String CONNECTION_ERROR = "CONNECTION_ERROR";
	public static String CONNECTION_SUCCESS = "CONNECTION_SUCCESS";

	private LogoutAsyncConnection ayncConnection = null;
	ArrayList<NameValuePair> nameValuePairs;

	public LogoutConnection(LogoutAsyncConnection ayncConnection) {
		this.ayncConnection = ayncConnection;
	}

	/**
	 * Must be called before execute, because doInBackground reads the list on the worker thread;
	 * if it is left null the POST has no body.
	 */
	public void setNameValuePairs(ArrayList<NameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;
	}

	@Override
	protected String doInBackground(String... params) {
		// Becomes an error string when the body cannot be read, after the stream is closed.
		String result = "";
		Log.d("AISLIVETV", "url: "+params[0]);
		// The catches run from narrow to broad: HttpHostConnectException is a SocketException, and
		// the others are IOExceptions, so putting IOException earlier would make them unreachable.
		try {
			// http post

			int connectionTimeoutMillis = 3 * 1000;
			// Milliseconds: 3 * 1000 = 3000 ms to connect and 5000 ms of read inactivity.
			int socketTimeoutMillis = 5 * 1000;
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
					// readLine strips terminators, so "\n" is re-added; a body "ok" becomes
					// "ok\n".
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
		ayncConnection.logoutConnectionCallback(result);
	}
}
