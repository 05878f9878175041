/*
 * Performs one HTTP POST on a background thread and delivers the body text, or an error
 * description, to a FoxAsyncConnection on the UI thread. The order of use is: construct with the
 * callback, optionally set form pairs, then execute with the URL. Since errors come back as
 * ordinary strings, the callback must check for them before using the text as data.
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

public class FoxConnection extends AsyncTask<String,Void,String> {
	
	private FoxAsyncConnection ayncConnection = null;
	
	public static String CONNECTION_SUCCESS = "CONNECTION_SUCCESS";
	public static String DATA_FORMAT_ERROR = "DATA_FORMAT_ERROR";
	public static String CONNECTION_ERROR = "CONNECTION_ERROR";
	
	ArrayList<NameValuePair> nameValuePairs;
		
	public FoxConnection(FoxAsyncConnection ayncConnection){
		this.ayncConnection = ayncConnection;
	}
	
	/**
	 * Must precede execute, because doInBackground reads this list on the worker thread; leaving
	 * it null posts an empty body.
	 */
	public void setNameValuePairs(ArrayList<NameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;
	}
	
	@Override
	protected String doInBackground(String... url) {
		
		String result = "";

		// Only url[0] matters, and because this line is outside the try, a missing argument throws
		// instead of reaching the catches.
		Log.d("AISLIVETV","url: " + url[0]);
		
		try{
			int connectionTimeoutMillis = 10*1000; 
			int socketTimeoutMillis = 20*1000;
			
			HttpParams httpParameters = new BasicHttpParams();
			
			// The connect timeout becomes 10,000 ms and the socket read timeout 20,000 ms.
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
                            // Every line gets a newline appended, including the last, so the
                            // result always ends with "\n" when the body is non-empty.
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
                // This branch must stay ahead of the SocketException catch, since
                // HttpHostConnectException is its subclass.
                System.out.println("mmmmmmm");
                result = e.toString();
	    }catch(SocketException e) {
			result = CONNECTION_ERROR+" : SocketException";
			e.printStackTrace();
		}catch(UnknownHostException e) {
			// Results take the form CONNECTION_ERROR followed by " : " and the exception kind, for
			// example "CONNECTION_ERROR : UnknownHostException".
			result = CONNECTION_ERROR+" : UnknownHostException";
			e.printStackTrace();
	    }catch (IOException e) {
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
		// Runs on the UI thread and passes the result unchanged to the stored callback.
		ayncConnection.foxConnectionCallback(result);
    }
}
