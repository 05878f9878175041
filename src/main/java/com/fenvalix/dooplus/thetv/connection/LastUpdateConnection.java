/*
 * Issues one HTTP POST from a background thread and hands the body, or an error description, to a
 * LastUpdateAsyncConnection on the UI thread. The caller constructs it with the callback, may
 * supply form fields through setNameValuePairs, then calls execute with the URL. Every outcome,
 * including failure, is one string, so the callback must check for the error forms.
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

public class LastUpdateConnection extends AsyncTask<String,Void,String> {
	
	private LastUpdateAsyncConnection ayncConnection = null;
	
	public static String CONNECTION_SUCCESS = "CONNECTION_SUCCESS";
	public static String DATA_FORMAT_ERROR = "DATA_FORMAT_ERROR";
	public static String CONNECTION_ERROR = "CONNECTION_ERROR";
	
	ArrayList<NameValuePair> nameValuePairs;
		
	public LastUpdateConnection(LastUpdateAsyncConnection ayncConnection){
		this.ayncConnection = ayncConnection;
	}
	
	/**
	 * Call this before execute, since the list is read on the worker thread; with null, the POST
	 * carries no form entity.
	 */
	public void setNameValuePairs(ArrayList<NameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;
	}
	
	@Override
	protected String doInBackground(String... url) {
		
		String result = "";

		// Only the first argument is used, and this line is outside the try, so executing with no
		// URL throws instead of returning an error string.
		Log.d("AISLIVETV","url: " + url[0]);
		
		try{
			int connectionTimeoutMillis = 10*1000; 
			int socketTimeoutMillis = 20*1000;
			
			HttpParams httpParameters = new BasicHttpParams();
			
			// The first value, 10,000 ms, is applied as the connect timeout and the second, 20,000
			// ms, as the read timeout.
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
                            // Each line is re-terminated with "\n", so the result ends with a
                            // newline whenever the body has text.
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
                // This must stay above the SocketException catch, because HttpHostConnectException
                // extends it.
                System.out.println("mmmmmmm");
                result = e.toString();
	    }catch(SocketException e) {
			result = CONNECTION_ERROR+" : SocketException";
			e.printStackTrace();
		}catch(UnknownHostException e) {
			result = CONNECTION_ERROR+" : UnknownHostException";
			e.printStackTrace();
	    }catch (IOException e) {
			// Specific IOException subclasses are caught earlier; what reaches here yields
			// "CONNECTION_ERROR : IOException".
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
		// Runs on the UI thread, and the callback receives exactly the string returned by
		// doInBackground.
		ayncConnection.lastUpdateConnectionCallback(result);
    }
}
