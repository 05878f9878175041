/*
 * Sends one HTTP POST off the main thread and hands the response body, or an error description, to
 * an AsyncConnection on the UI thread. The caller builds it with a callback, optionally sets form
 * fields, then calls execute with the URL. The callback receives a single string, so it must tell
 * body text apart from the error strings itself.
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

public class Connection extends AsyncTask<String,Void,String> {
	
	private AsyncConnection ayncConnection = null;
	
	public static String CONNECTION_SUCCESS = "CONNECTION_SUCCESS";
	public static String DATA_FORMAT_ERROR = "DATA_FORMAT_ERROR";
	public static String CONNECTION_ERROR = "CONNECTION_ERROR";
	
	ArrayList<NameValuePair> nameValuePairs;
		
	public Connection(AsyncConnection ayncConnection){
		this.ayncConnection = ayncConnection;
	}
	
	/**
	 * Must be called before execute, because doInBackground reads the list on the worker thread;
	 * if it is left null, the POST has no body.
	 */
	public void setNameValuePairs(ArrayList<NameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;
	}
	
	@Override
	protected String doInBackground(String... url) {
		
		String result = "";

		// Only url[0] is used, and this line sits outside the try, so calling execute with no
		// argument throws instead of producing an error string.
		Log.d("AISLIVETV","url: " + url[0]);
		
		try{
			int connectionTimeoutMillis = 10*1000; 
			int socketTimeoutMillis = 20*1000;
			
			HttpParams httpParameters = new BasicHttpParams();
			
			// 10,000 ms to connect and 20,000 ms waiting on reads.
			HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeoutMillis);
			HttpConnectionParams.setSoTimeout(httpParameters, socketTimeoutMillis);
			
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(url[0]);
			if(nameValuePairs!=null)
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();

            try{
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                            // Every line, including the last, gets a trailing newline, so a body
                            // of OK comes back as "OK\n".
                            sb.append(line + "\n");
                    }
                    is.close();
                    result = sb.toString();
            }catch(Exception e){
                    Log.e("Connection Exception", "Error converting result : " + e.toString());
                    is.close();
                    result = CONNECTION_ERROR+" : IOException";
            }
            
       
		}catch(ClientProtocolException e) {
			e.printStackTrace();
			result = e.toString();
	    }catch(HttpHostConnectException e) {
                // HttpHostConnectException is a SocketException subclass, so this branch must stay
                // above that one to be reached; it returns the exception's text.
                System.out.println("mmmmmmm");
                result = e.toString();
	    }catch(SocketException e) {
			result = CONNECTION_ERROR+" : SocketException";
			e.printStackTrace();
		}catch(UnknownHostException e) {
			result = CONNECTION_ERROR+" : UnknownHostException";
			e.printStackTrace();
	    }catch (IOException e) {
			// UnknownHostException and the other network failures are IOException subclasses, so
			// they are caught first; a typical result is "CONNECTION_ERROR :
			// UnknownHostException".
			result = CONNECTION_ERROR+" : IOException";
			e.printStackTrace();
	    }catch (Exception e) {
			result = CONNECTION_ERROR+" : Exception";
			e.printStackTrace();
	    }
		return result;
    }
	
	
	
	@Override
	protected void onPostExecute(String result) {
		Log.d("Connection",result);
		// Runs on the UI thread and passes the string unchanged to the callback given to the
		// constructor.
		ayncConnection.connectionCallback(result);
    }
}
