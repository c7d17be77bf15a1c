/*
 * Fetches an XML document from a URL in one of three ways and parses it into a DOM Document, and
 * reads an element's text with a small helper. All three loaders are static synchronized, so they
 * share the XmlHandler class lock and only one fetch runs at a time. Each one logs any failure and
 * returns null, so callers must check for null. Each normalizes the result, which merges adjacent
 * text nodes so that getNodeValue finds a node's full text in its first child.
 */
package com.selmetix.imeteoroloji.handler;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XmlHandler {
	
	/**
	 * Returns the value of pNode's first child, which for an element holding only text is that
	 * text. An element with no children gives "", and a null pNode throws NullPointerException.
	 */
	public static String getNodeValue(Node pNode) {
		String _rtn = "";
		if (pNode.getFirstChild() != null) {
			_rtn = pNode.getFirstChild().getNodeValue();
		}
		return _rtn;
	}
	
	public synchronized static Document GetXmlDoc1(Context pContext, final String P_URI) {
		Document _rtn;
		try {
			DocumentBuilderFactory docBuilderFac = DocumentBuilderFactory.newInstance();
			docBuilderFac.setNamespaceAware(true);
			DocumentBuilder docBuilder = docBuilderFac.newDocumentBuilder();
			
			// The parser opens the URI itself here, and this is the only loader whose parser is
			// namespace-aware.
			_rtn = docBuilder.parse(P_URI);
			_rtn.getDocumentElement().normalize();
		
		} catch (Exception e) {
			_rtn = null;
			Log.e("IMTV-XmlHandler.GetXmlDoc", e.toString());
		}
		return _rtn;
	}
	
	public synchronized static Document GetXmlDoc2(String pUrl) {
		Document _rtn;
		try {
			final StringBuilder sb = new StringBuilder();
			
			URL url = new URL(pUrl);
			final URLConnection urlConn = url.openConnection();
			final HttpURLConnection httpConn = (HttpURLConnection) urlConn;
			
			final BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
			
			String _line;
			while ((_line = br.readLine()) != null) {
				// readLine strips line terminators, so '\n' is added back; the stream is decoded
				// with the platform default charset.
				sb.append(_line + '\n');
			}
			
			br.close();
			httpConn.disconnect();
			
			InputSource is = new InputSource(new StringReader(sb.toString()));
			DocumentBuilderFactory docFac = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = docFac.newDocumentBuilder();
			_rtn = db.parse(is);
			_rtn.getDocumentElement().normalize();
		
		} catch (Exception e) {
			_rtn = null;
			Log.e("IMTV-XmlHandler.GetXmlDoc", e.toString());
		}
		return _rtn;
	}
	
	public synchronized static Document GetXmlDoc3(String pUrl) {
		Document _rtn;
		try {
			HttpGet get = new HttpGet(pUrl);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(get);
			HttpEntity entity = response.getEntity();
			
			DocumentBuilderFactory docFac = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFac.newDocumentBuilder();
			
			_rtn = docBuilder.parse(entity. getContent());
			_rtn.getDocumentElement().normalize();

		} catch (Exception e) {
			_rtn = null;
			Log.e("IMTV-XmlHandler.GetXmlDoc", e.toString());
		}
		return _rtn;
	}

}
