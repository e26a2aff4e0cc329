/*
 * Answers two connectivity questions: whether any network is in the CONNECTED state, and whether
 * the app's server answers an HTTP request with status 200. The class holds only a Context and
 * keeps no state between calls. The second check does blocking network I/O, so it cannot run on
 * the main thread.
 */
package com.britenia.app.sifamcr.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ConnectionDetector {
 
    private Context mContext;
    
    public ConnectionDetector(Context context){
        this.mContext = context;
    }
    
    public boolean isConnectingToInternet(){
        try
        {
	        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	          if (connectivity != null)
	          {
	        	  // From API 21 on, the check walks getAllNetworks; older releases use
	        	  // getAllNetworkInfo. The first CONNECTED network returns true, and any
	        	  // exception, such as a null NetworkInfo, returns false.
	        	  if (Build.VERSION.SDK_INT >= 21) {
	        	      final Network[] networks = connectivity.getAllNetworks();
	        	      NetworkInfo networkInfo;
	        	      for (Network network : networks) {
	        	          networkInfo = connectivity.getNetworkInfo(network);
	        	          if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
	        	              return true;
	        	          }
	        	      }
	        	  }else{
		              NetworkInfo[] info = connectivity.getAllNetworkInfo();
		              if (info != null) 
		              {
		            	  for (int i = 0; i < info.length; i++)
		                  {
		                      if (info[i].getState() == NetworkInfo.State.CONNECTED)
		                      {
		                    	  Log.d("Network", "NETWORKNAME: " + info[i].getTypeName());
		                          return true;
		                      }
		                  }
		              }
	        	  }
	          }
	          return false;	
        }
        catch(Exception ex)
        {
        	return false;
        }  
    }
    
    /**
     * Needs an active, connected network first. It then connects to SIFAM_WEB_URL with connect and
     * read timeouts of 10 s each (10 * 1000 ms). Only response code 200 counts as reachable, an
     * IOException gives false, and the connection is closed in finally either way.
     */
    public boolean isURLReachable() {
    	// First, check we have any sort of connectivity
    	boolean isReachable = false;
    	ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
    	if (netInfo != null && netInfo.isConnected()) {
    		// Some sort of connection is open, check if server is reachable
    		HttpURLConnection urlc = null;
    		try {
    			URL url = new URL(Constans.SIFAM_WEB_URL);
    			urlc = (HttpURLConnection) url.openConnection();
    			urlc.setConnectTimeout(Constans.TIME_OUT_SECONDS_PING_SERVER * 1000);
    			urlc.setReadTimeout(Constans.TIME_OUT_SECONDS_PING_SERVER * 1000);
    			urlc.connect();

    			if (urlc.getResponseCode() == 200) {
    				Log.wtf("Connection", "Success !");
    				isReachable = true;
    			} else {
    				isReachable = false;
    			}
    		} catch (MalformedURLException e1) {
    			isReachable = false;
    		} catch (IOException e) {
    			isReachable = false;
    		} finally {
    			if (urlc != null) {
    				urlc.disconnect();
    			}
    		}
    	}
    	return (isReachable);
    }
}
