/*
 * Performs one HTTP GET on a background thread and returns the response body, or an error
 * description, to a FoxGetURLAsyncConnection on the UI thread. The caller constructs it with the
 * callback and calls execute with the full URL. The result is a single string whose error forms
 * the callback has to recognise itself.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FoxGetURLConnection extends AsyncTask<String,Void,String> {
	
	private FoxGetURLAsyncConnection ayncConnection = null;
	
	public static String CONNECTION_SUCCESS = "CONNECTION_SUCCESS";
	public static String DATA_FORMAT_ERROR = "DATA_FORMAT_ERROR";
	public static String CONNECTION_ERROR = "CONNECTION_ERROR";
	
	ArrayList<NameValuePair> nameValuePairs;
		
	public FoxGetURLConnection(FoxGetURLAsyncConnection ayncConnection){
		this.ayncConnection = ayncConnection;
	}
	
	public void setNameValuePairs(ArrayList<NameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;
	}
	
	@Override
	protected String doInBackground(String... url) {
		
		String result = "";

		// Only url[0] is requested, and this line is outside the try, so calling execute without
		// an argument throws.
		Log.d("AISLIVETV","url: " + url[0]);
		
		try{
			int connectionTimeoutMillis = 10*1000; 
			int socketTimeoutMillis = 20*1000;
			
			HttpParams httpParameters = new BasicHttpParams();
			
			// The connect timeout is 10,000 ms and the read timeout 20,000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeoutMillis);
			HttpConnectionParams.setSoTimeout(httpParameters, socketTimeoutMillis);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The request is a GET with no body, so any parameters must already be part of the
			// URL.
			HttpGet httpget = new HttpGet(url[0]);
			
            HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();

            try{
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                            // A newline is added after each line, so the result ends in "\n"
                            // whenever the body has text.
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
                // HttpHostConnectException is a SocketException subclass, so its catch must
                // precede that one.
                System.out.println("mmmmmmm");
                result = e.toString();
	    }catch(SocketException e) {
			result = CONNECTION_ERROR+" : SocketException";
			e.printStackTrace();
		}catch(UnknownHostException e) {
			result = CONNECTION_ERROR+" : UnknownHostException";
			e.printStackTrace();
	    }catch (IOException e) {
			// Covers IOExceptions not matched above and yields "CONNECTION_ERROR : IOException".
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
		// Invoked on the UI thread, and the string reaches the callback as is.
		ayncConnection.foxGetURLConnectionCallback(result);
    }
}
