/*
 * Lazily created singleton that holds app state fetched from a server XML file: whether the app is
 * active, the newest version code, a message and an advertisement. It also wraps stored
 * preferences and a few device checks. connectToServer must run first, or the server fields keep
 * their constructor defaults for the getters to return. Version and message checks compare the
 * server values with the installed version code and the last stored message code.
 */
package com.selmetix.imeteoroloji.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.selmetix.imeteoroloji.handler.ImageHandler;
import com.selmetix.imeteoroloji.handler.SharedPreferencesHandler;
import com.selmetix.imeteoroloji.handler.URIHandler;
import com.selmetix.imeteoroloji.handler.XmlHandler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AppController{
	private static AppController instance = null;
	private final String APP_NAME = "IMeteorolog";
	private final String LOG_TAG = APP_NAME + "-AppController.";
	private final String NETWORK_CONTROL_PING_URL = "http://www.weatherhome.example";

	private Context context;
	private SharedPreferencesHandler spHandler;
	private URIHandler uriHandler;
	
	private boolean _active;
	private int _serverVersionCode;
	private int _msgCode;
	private String _message;
	private String _msgImgUrl;
	private Bitmap msgImg;
	private String _adsImgUrl;
	private String _adsUrl;
	private Bitmap adsImg;
	private int _adsType;

	
	/**
	 * These defaults hold until connectToServer succeeds: app active, server version 1, message
	 * code 0 (so no new message), and server-image ads with an empty URL. Globals must already
	 * hold a context.
	 */
	private AppController() {
		_active = true;
		_serverVersionCode = 1;
		_msgCode = 0;
		_adsType = AdvertiseManager.TYPE_SERVER;
		_adsUrl = "";
		
		context = Globals.getInstance().getContext();
		uriHandler = new URIHandler();
		spHandler = new SharedPreferencesHandler();
	}
	
	public static AppController getInstance() {
		if (instance == null) {
			instance = new AppController();
		}
		return instance;
	}

	/**
	 * Reads the first element named APP_NAME under the root, then its active, version_code,
	 * message (code, msg, img) and ads (type, img, url) children, downloading an image only when
	 * its URL is non-empty. Active counts as true whenever its text contains "true" anywhere. A
	 * null document, a missing element or a non-numeric code throws into the catch and returns
	 * false, and fields assigned before that point keep their new values.
	 */
	public boolean connectToServer() {
		boolean _rtn = false;
		try {
			Document doc = XmlHandler.GetXmlDoc2(uriHandler.APP_ACTIVATE_XML_URI);
			Element appElm = (Element) doc.getDocumentElement().getElementsByTagName(APP_NAME).item(0);
			//Active
			_active = XmlHandler.getNodeValue(appElm.getElementsByTagName("active").item(0)).contains("true");
			//Version Code
			_serverVersionCode = Integer.parseInt(XmlHandler.getNodeValue(appElm.getElementsByTagName("version_code").item(0)));
			//Message
			Element messageElm = (Element) appElm.getElementsByTagName("message").item(0);
			_msgCode = Integer.parseInt(XmlHandler.getNodeValue(messageElm.getElementsByTagName("code").item(0)));
			_message = XmlHandler.getNodeValue(messageElm.getElementsByTagName("msg").item(0));
			_msgImgUrl = XmlHandler.getNodeValue(messageElm.getElementsByTagName("img").item(0));
			if (!_msgImgUrl.equals("")) {
				msgImg = ImageHandler.getBmpFromUrl(_msgImgUrl);
			}
			//Ads
			Element adsElm = (Element) appElm.getElementsByTagName("ads").item(0);
			// A type other than 0 (TYPE_SERVER) or 1 (TYPE_ADMOB) makes AdvertiseManager add
			// nothing.
			_adsType = Integer.parseInt(XmlHandler.getNodeValue(adsElm.getElementsByTagName("type").item(0)));			
			_adsImgUrl = XmlHandler.getNodeValue(adsElm.getElementsByTagName("img").item(0));
			if (!_adsImgUrl.equals("")) {
				adsImg = ImageHandler.getBmpFromUrl(_adsImgUrl);
			}
			_adsUrl = XmlHandler.getNodeValue(adsElm.getElementsByTagName("url").item(0));

			_rtn = true;
		} catch (Exception e) {
			Log.e(LOG_TAG + "connectToServer", e.toString());
		}
		return _rtn;
	}
	
    public boolean isActive(){ 
    	return _active; 
    }
    
	/**
	 * True only when the server version code is higher than the installed one: a server code of 3
	 * against an installed 2 gives true, and equal codes give false. Before connectToServer the
	 * server value is 1, and a failed lookup of the installed code also gives 1, so no update is
	 * reported.
	 */
	public boolean isUpdated() {
		boolean _rtn = false;
		try{ 
			int _appVersionCode = getVersionCode();
			if(_serverVersionCode > _appVersionCode){ 
				_rtn = true; 
			}
		}catch(Exception e){  }
		return _rtn;
	}

	/**
	 * Compares the server message code with the one saved through setMessageCode: a server code of
	 * 5 against a saved 4 stays true until 5 is saved.
	 */
	public boolean hasNewMessage(){
		boolean _rtn;
		int _appMsgCode = spHandler.getMessagecode();
		_rtn = (_msgCode > _appMsgCode);	
		return _rtn;
	}
	
	public String getMessage(){
		return _message;
	}
	
	public Bitmap getMessageImg(){ 
		return msgImg; 
	}
	
	public int getMessageCode(){
		return _msgCode;
	}
	
	public boolean isFirstRun(){ 
		return spHandler.getFirstRun(); 
	}
	
	public void setFirstRun(boolean p_value){
		spHandler.setFirstRun(p_value);
	}
	
	public int getAdsType(){ 
		return _adsType; 
	}
	
	public Bitmap getAdsImg(){ 
		return adsImg; 
	}
	
	public String getAdsUrl(){ 
		return _adsUrl; 
	}
	
	/**
	 * Needs both a connected active network and an HTTP 200 from the ping URL within a 5-second
	 * connect timeout; any other status or an I/O error gives false.
	 */
	public boolean networkControl() {
		boolean _rtn = false;
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		
		if (networkInfo != null &&	networkInfo.isConnected()) {
			try {
				URL url = new URL(NETWORK_CONTROL_PING_URL);  
				HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
				urlConn .setConnectTimeout(5 * 1000);
				urlConn .connect();
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					_rtn = true;
				}
			} catch (MalformedURLException e) {
				Log.e(LOG_TAG + "networkControl", e.toString());
			} catch (IOException e) {
				Log.e(LOG_TAG + "networkControl", e.toString());
			}
		}
		return _rtn;
	}

	public String getVersion() {
		String _rtn = new String();
		try {
			_rtn = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return _rtn;
	}
	
	public int getVersionCode(){
		int _rtn = 1;
		try {
			_rtn = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			
		}	
		return _rtn;
	}
	
	public boolean isRated(){
		return spHandler.getRated();
	}
	
	public void setRated(boolean p_val){ 
		spHandler.setRated(p_val); 
	}
	
	public void setMessageCode(int p_val){
		spHandler.setMessageCode(p_val);
	}
	
	/**
	 * True when the package manager knows p_packageName; an unknown name is logged and gives
	 * false.
	 */
	public boolean isPackageAvailable(String p_packageName) {
		boolean _rtn = false;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(p_packageName, 0);
			if (appInfo != null) {
				_rtn = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG + "isPackageAvailable", e.toString());
	    }
		return _rtn;
	}
	
	public boolean IsFlashPlayerInstalled(){
		String _flashPlayerPackageName = "com.adobe.flashplayer";
		return isPackageAvailable(_flashPlayerPackageName);
	}

}
