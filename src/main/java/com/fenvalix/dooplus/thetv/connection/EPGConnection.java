/*
 * Sends one short-timeout HTTP POST off the main thread and returns the response body, or an error
 * description, through EPGAsyncConnection on the UI thread. The caller creates it with a callback,
 * optionally calls setNameValuePairs, then calls execute with the URL. Both success and failure
 * arrive as a single string, and the callback has to distinguish them.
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

public class EPGConnection extends AsyncTask<String,Void,String> {
	
	private EPGAsyncConnection ayncConnection = null;
	
	public static String CONNECTION_SUCCESS = "CONNECTION_SUCCESS";
	public static String DATA_FORMAT_ERROR = "DATA_FORMAT_ERROR";
	public static String CONNECTION_ERROR = "CONNECTION_ERROR";
	
	ArrayList<NameValuePair> nameValuePairs;
		
	public EPGConnection(EPGAsyncConnection ayncConnection){
		this.ayncConnection = ayncConnection;
	}
	
	/**
	 * Set this before execute, because the list is read on the worker thread; null sends the POST
	 * without a form body.
	 */
	public void setNameValuePairs(ArrayList<NameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;
	}
	
	@Override
	protected String doInBackground(String... url) {
		
		String result = "";

		// Only the first execute argument is used, and this runs before the try, so an empty
		// argument list throws rather than yielding an error string.
		Log.d("AISLIVETV","url: " + url[0]);
		
		try{
			int connectionTimeoutMillis = 3*1000; 
			int socketTimeoutMillis = 5*1000;
			
			HttpParams httpParameters = new BasicHttpParams();
			
			// The connect timeout becomes 3,000 ms and the read timeout 5,000 ms, far shorter than
			// in the sibling connection classes, so a slow server fails fast.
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
                            // Appends a newline after each line, so two lines A and B become
                            // "A\nB\n".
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
                // HttpHostConnectException extends SocketException, so this branch has to come
                // before the SocketException one.
                System.out.println("mmmmmmm");
                result = e.toString();
	    }catch(SocketException e) {
			result = CONNECTION_ERROR+" : SocketException";
			e.printStackTrace();
		}catch(UnknownHostException e) {
			result = CONNECTION_ERROR+" : UnknownHostException";
			e.printStackTrace();
	    }catch (IOException e) {
			// This branch is ordered after the more specific IOException subclasses; results look
			// like "CONNECTION_ERROR : IOException".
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
		// AsyncTask calls this on the UI thread, and the string is forwarded unchanged.
		ayncConnection.epgConnectionCallback(result);
    }
}
