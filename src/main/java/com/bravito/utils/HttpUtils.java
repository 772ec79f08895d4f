/*
 * Fetches image links and server records over HTTP. It can scrape img tags from a page itself, ask
 * a parser endpoint for a page's image links, and read or post to a server-list endpoint that
 * answers with a JSON array of server records. Each request method builds its own
 * DefaultHttpClient with the shared timeouts, sends browser-like headers plus a Host header cut
 * from the target address, and returns a fresh list that stays empty when the request fails. The
 * static request methods report the outcome by setting an HttpError on the ImageList singleton, so
 * callers read the returned list and then that status. Their outer catch, reached for example when
 * building the request fails, sets no status.
 */
package com.bravito.utils;

import android.text.TextUtils;

import com.bravito.server.ServerObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HttpUtils {
	
	/**
	 * Timeouts in milliseconds: 10 s to connect and 30 s between reads. They are read each time a
	 * client is built, so changing them affects only later calls.
	 */
	protected static int connectionTimeout = 10000;
	protected static int socketTimeout     = 30000;
	
	/**
	 * Values stored through ImageList.getInstance().setHttpError. HTTP_OK is set once a response
	 * body has been read, the two error values are set by the inner catch blocks, and some failure
	 * paths leave the previous value in place.
	 */
	public enum HttpError{
		HTTP_OK,
		UNKNOW_HOST_ERROR,
		UNKNOW_ERROR
	}
	
	// Common base of the addresses below; the system property bravito.server sets another.
	private static String HTTP_WEB_BASE           = System.getProperty("bravito.server", "http://images.example");
	/**
	 * These addresses are built once, when the class loads, so setting bravito.server after that
	 * has no effect. The Host header code below needs a "/" after the host part, which each of
	 * these has because of its path.
	 */
	private static String HTTP_WEB_PARSER_SERVER  = HTTP_WEB_BASE + "/html_parser.php";
	private static String HTPP_WEB_IMG_VALIDATE   = HTTP_WEB_BASE + "/image_validate.php"; 
	private static String HTTP_WEB_LIST_SERVER    = HTTP_WEB_BASE + "/get_server.php";
	
	/**
	 * Browser-like header values, added to every request this class builds.
	 */
	private static String HTTP_USER_AGENT         = "Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:20.0) Gecko/20100101 Firefox/20.0";
	private static String HTTP_ACCEPT             = "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8";
	private static String HTTP_ACCEPT_LANGUAGE    = "en-US,en;q=0.5";
	private static String HTTP_CONNECTION         = "Keep-Alive";
	
	/**
	 * JSON keys read from each server record. getString throws when a key is missing, and the
	 * generic catch then sets UNKNOW_ERROR.
	 */
	private static String SERVER_LINK             = "server_link";
	private static String CLIENT_NEXT_IMAGE_METHOD = "client_next_method";
	private static String SERVER_NEXT_IMAGE_METHOD = "server_next_method";
	
	private static int  HTTP_RESPONSE_OK_CODE     = 200;
	
	private static String[] url_prefix = {"http", "https", "ftp", "www"};
	
	private static boolean isValidURL(String url){
		boolean isvalid = false;
		for (String prefix: url_prefix){
			int index = url.indexOf(prefix);
			if ((index < 6) && (index >= 0)){
				isvalid = true;
				break;
			}
		}
		return isvalid;
	}
	
	
	/**
	 * Keeps only strings that java.net.URL can parse, which means they need a known protocol. A
	 * relative src such as "/img/a.png", or an empty src, is rejected.
	 */
	private static boolean check_image(String urlstr){
		// try to catch the exception
		try{
		new URL(urlstr);
		}catch (MalformedURLException e){
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Sends the link in an Image-Link header to the validation endpoint and treats the link as
	 * valid when the body length equals the link length. For example, a 20-character link and a
	 * 20-character body give true, and any exception gives false.
	 */
	private boolean check_image2(String image_link){
		
		String strResponse = "";
		boolean valid = false;
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
	    
		
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpGet httpget = new HttpGet(HTPP_WEB_IMG_VALIDATE);
	    
	    try {
	    	
	    	// Set Host
	    	String host = HTPP_WEB_IMG_VALIDATE.substring(HTPP_WEB_IMG_VALIDATE.indexOf("//") + 2);
	    	host = host.substring(0, host.indexOf("/"));
	    	httpget.addHeader("Host", host);    	
	    	
	    	// Add Headers
	    	httpget.addHeader("User-Agent", HTTP_USER_AGENT);
	    	httpget.addHeader("Accept", HTTP_ACCEPT);
	    	httpget.addHeader("Accept-Language", HTTP_ACCEPT_LANGUAGE);
	    	// An empty Accept-Encoding asks for the identity encoding, so EntityUtils.toString
	    	// gets an uncompressed body.
	    	httpget.addHeader("Accept-Encoding", "");
	    	httpget.addHeader("Connection", HTTP_CONNECTION);
	    	
	    	// Add the image link to validate
	    	httpget.addHeader("Image-Link", image_link);
	    	
	    	
	    	try {
	    		
				HttpResponse response = httpclient.execute(httpget);
	    	    HttpEntity resEntity = response.getEntity();
	    	    strResponse = EntityUtils.toString(resEntity);
	    	    
	    	    // Valid when the response is as long as the image link
	    	    if (strResponse.length() == image_link.length())
	    	    	valid = true;
	    	    
	    	    
			} catch (Exception e) {
				System.out.print("\n Exception00: \n" + strResponse);
				System.out.print(e.getMessage());
			}
	    	
		} catch (Exception e) {
			System.out.print("\n Exception01: \n" + strResponse);
		}
		
		return valid;
	}

	
	
	/**
	 * Fetches the page and parses it with Jsoup, then collects the src of every img tag that
	 * check_image accepts. Links are kept in document order, and duplicates are kept.
	 */
	public static ArrayList<String> get_direct_image_list_link(String web_link){
		
		String strResponse = "";
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
	    
		
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    
	    ArrayList<String> listImage = new ArrayList<String>();
	    
	    
	    try {
	    	// Inside the try: a link that is no valid URI gives the empty list.
	    	HttpGet httpget = new HttpGet(web_link);
	    	
	    	// Set Host
	    	String host = web_link.substring(web_link.indexOf("//") + 2);
	    	if (host.contains("/"))
	    		host = host.substring(0, host.indexOf("/"));
	    	httpget.addHeader("Host", host);    	
	    	
	    	// Add Headers
	    	httpget.addHeader("User-Agent", HTTP_USER_AGENT);
	    	httpget.addHeader("Accept", HTTP_ACCEPT);
	    	httpget.addHeader("Accept-Language", HTTP_ACCEPT_LANGUAGE);
	    	httpget.addHeader("Accept-Encoding", "");
	    	httpget.addHeader("Connection", HTTP_CONNECTION);
	    	
	    	
	    	
	    	try {
		    	
				HttpResponse response = httpclient.execute(httpget);
	    	    HttpEntity resEntity = response.getEntity();
	    	    
				strResponse = EntityUtils.toString(resEntity);
				
				Document doc = Jsoup.parse(strResponse);
				
				// Set whatever the status code was, so an error page still reports HTTP_OK and its
				// img tags are scanned.
				ImageList.getInstance().setHttpError(HttpError.HTTP_OK);
				
				// Check image 
				Elements links = doc.getElementsByTag("img");
				for (Element link: links){
					
					String imglink = link.attr("src");
					
					// attr returns "" when src is absent, and check_image rejects that.
					if (check_image(imglink))
						listImage.add(imglink);
				}
				
				// Done Message
				System.out.print("\n DONE =======================: \n");
				
			}catch (UnknownHostException hostEx){
				
				// This catch must stay ahead of the generic Exception catch, because
				// UnknownHostException is a subclass of Exception.
				ImageList.getInstance().setHttpError(HttpError.UNKNOW_HOST_ERROR);
				
				hostEx.printStackTrace();
			}
			catch (Exception e) {
				
				ImageList.getInstance().setHttpError(HttpError.UNKNOW_ERROR);
				
				System.out.print("\n Exception00: \n" + strResponse);
				System.out.print(e.getMessage());
			}
	    	
		} catch (Exception e) {
			// Reached when HttpGet rejects the link as a URI. No status is set, and the empty list
			// is returned.
			System.out.print("\n Exception01: \n" + strResponse);
		}
		
		return listImage;
	}
	
	
	
	
	public static ArrayList<String> get_image_list(String web_link){
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpGet httpget = new HttpGet(HTTP_WEB_PARSER_SERVER);
	    
	    ArrayList<String> listImage = new ArrayList<String>();
	    
	    // try to catch the exception
	    try{
	    	
	    	// Set Host
	    	String host = HTTP_WEB_PARSER_SERVER.substring(HTTP_WEB_PARSER_SERVER.indexOf("//") + 2);
	    	host = host.substring(0, host.indexOf("/"));
	    	httpget.addHeader("Host", host);    	
	    	
	    	// Add Headers
	    	httpget.addHeader("User-Agent", HTTP_USER_AGENT);
	    	httpget.addHeader("Accept", HTTP_ACCEPT);
	    	httpget.addHeader("Accept-Language", HTTP_ACCEPT_LANGUAGE);
	    	httpget.addHeader("Connection", HTTP_CONNECTION);
	    	
	    	// Add the website to parse
	    	httpget.addHeader("Redirect-Website", web_link);
	    	
	    	
	    	try {
		    	
				HttpResponse response = httpclient.execute(httpget);
				
	    	    // A non-200 reply returns the empty list and leaves the ImageList status as the
	    	    // previous request set it.
	    	    if (response.getStatusLine().getStatusCode() == HTTP_RESPONSE_OK_CODE){
		    	    HttpEntity resEntity = response.getEntity();
		    	    String strResponse = EntityUtils.toString(resEntity);
		    	    
		    	    ImageList.getInstance().setHttpError(HttpError.HTTP_OK);
		    	    
		    	    // Splitting on an optional CR before LF keeps CRLF line endings out of the
		    	    // links.
		    	    String lines[] = strResponse.split("\\r?\\n");
		    	    
		    	    // add list of images
		    	    for (String string: lines)
		    	    	if ((string.length() > 6 && (isValidURL(string))))
		    	    		listImage.add(string);
		    	    
	    	    }
				
			}catch (UnknownHostException hostEx){
				
				ImageList.getInstance().setHttpError(HttpError.UNKNOW_HOST_ERROR);
				
				hostEx.printStackTrace();
			}
			catch (Exception e) {
				
				ImageList.getInstance().setHttpError(HttpError.UNKNOW_ERROR);
				
				e.printStackTrace();
			}
	    	
	    	
	    }catch (Exception e) {
	    } 
	    
	    return listImage;
		
	}
	
	
	/**
	 * Returns the list of servers obtained from the server list address.
	 */
	public static ArrayList<ServerObject> get_server_list(){
		
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    HttpGet httpget = new HttpGet(HTTP_WEB_LIST_SERVER);
	    
	    // Filled from the JSON array in the reply, one ServerObject per element in array order.
	    ArrayList<ServerObject> listServer = new ArrayList<ServerObject>();
	    
	    // try to catch the exception
	    try{
	    	
	    	// Set Host
	    	String host = HTTP_WEB_LIST_SERVER.substring(HTTP_WEB_LIST_SERVER.indexOf("//") + 2);
	    	host = host.substring(0, host.indexOf("/"));
	    	httpget.addHeader("Host", host);    	
	    	
	    	// Add Headers
	    	httpget.addHeader("User-Agent", HTTP_USER_AGENT);
	    	httpget.addHeader("Accept", HTTP_ACCEPT);
	    	httpget.addHeader("Accept-Language", HTTP_ACCEPT_LANGUAGE);
	    	httpget.addHeader("Connection", HTTP_CONNECTION);
	    	
	    	
	    	try {
		    	
				HttpResponse response = httpclient.execute(httpget);
				
	    	    if (response.getStatusLine().getStatusCode() == HTTP_RESPONSE_OK_CODE){
		    	    HttpEntity resEntity = response.getEntity();
		    	    String strResponse = EntityUtils.toString(resEntity);
		    	    
		    	    ImageList.getInstance().setHttpError(HttpError.HTTP_OK);
		    	    
		    	    // convert to JSON array
		    	    JSONArray jsonArray = new JSONArray(strResponse);
		    	    
		    	    // Each element must be an object with all three keys. If a later element
		    	    // fails, the catch turns the status to UNKNOW_ERROR, but the servers added
		    	    // before it stay in the returned list.
		    	    for(int i = 0; i < jsonArray.length(); i++){
		    	    	
		    	    	// load JSON object
		    	    	JSONObject jServerObject = jsonArray.getJSONObject(i);
		    	    	
		    	    	// initialize a new Server Object
		    	    	ServerObject sObject = new ServerObject();
		    	    	sObject.setServerAddress(jServerObject.getString(SERVER_LINK));
		    	    	sObject.setNextPageImageMethodLink(jServerObject.getString(CLIENT_NEXT_IMAGE_METHOD));
		    	    	sObject.setNextPageImageServerMethodLink(jServerObject.getString(SERVER_NEXT_IMAGE_METHOD));
		    	    	
		    	    	// add server object to the list
		    	    	listServer.add(sObject);
		    	    }	    	    
	    	    
	    	    }
				
			}catch (UnknownHostException hostEx){
				
				ImageList.getInstance().setHttpError(HttpError.UNKNOW_HOST_ERROR);
				
				hostEx.printStackTrace();
			}
			catch (Exception e) {
				
				ImageList.getInstance().setHttpError(HttpError.UNKNOW_ERROR);
				
				e.printStackTrace();
			}
	    	
	    	
	    }catch (Exception e) {
	    } 
	    
	    return listServer;
		
	}


	/**
	 * Posts the given image links, one per line, to the server list address and parses the
	 * returned server list.
	 * @param listImageLinks
	 */
	public static void blockImageList(ArrayList<String> listImageLinks) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
	    // Uses POST to the same server-list address that get_server_list reads with GET.
	    HttpPost httppost = new HttpPost(HTTP_WEB_LIST_SERVER);
	    
	    // Filled from the reply below but kept local, because the method returns nothing. Callers
	    // see only the status stored on ImageList.
	    ArrayList<ServerObject> listServer = new ArrayList<ServerObject>();
	    
	    // try to catch the exception
	    try{
	    	
	    	// Set Host
	    	String host = HTTP_WEB_LIST_SERVER.substring(HTTP_WEB_LIST_SERVER.indexOf("//") + 2);
	    	host = host.substring(0, host.indexOf("/"));
	    	httppost.addHeader("Host", host);    	
	    	
	    	// Add Headers
	    	httppost.addHeader("User-Agent", HTTP_USER_AGENT);
	    	httppost.addHeader("Accept", HTTP_ACCEPT);
	    	httppost.addHeader("Accept-Language", HTTP_ACCEPT_LANGUAGE);
	    	httppost.addHeader("Connection", HTTP_CONNECTION);
	    	// The body holds the links joined by "\n" and encoded as UTF-8, so an empty list sends
	    	// an empty body.
	    	httppost.setEntity(new StringEntity(TextUtils.join("\n", listImageLinks), "UTF-8"));
	    	
	    	try {
		    	
				HttpResponse response = httpclient.execute(httppost);
				
	    	    // The reply is parsed the same way as in get_server_list, so the same rules apply
	    	    // to status codes and missing keys.
	    	    if (response.getStatusLine().getStatusCode() == HTTP_RESPONSE_OK_CODE){
		    	    HttpEntity resEntity = response.getEntity();
		    	    String strResponse = EntityUtils.toString(resEntity);
		    	    
		    	    ImageList.getInstance().setHttpError(HttpError.HTTP_OK);
		    	    
		    	    // convert to JSON array
		    	    JSONArray jsonArray = new JSONArray(strResponse);
		    	    
		    	    for(int i = 0; i < jsonArray.length(); i++){
		    	    	
		    	    	// load JSON object
		    	    	JSONObject jServerObject = jsonArray.getJSONObject(i);
		    	    	
		    	    	// initialize a new Server Object
		    	    	ServerObject sObject = new ServerObject();
		    	    	sObject.setServerAddress(jServerObject.getString(SERVER_LINK));
		    	    	sObject.setNextPageImageMethodLink(jServerObject.getString(CLIENT_NEXT_IMAGE_METHOD));
		    	    	sObject.setNextPageImageServerMethodLink(jServerObject.getString(SERVER_NEXT_IMAGE_METHOD));
		    	    	
		    	    	// add server object to the list
		    	    	listServer.add(sObject);
		    	    }	    	    
	    	    
	    	    }
				
			}catch (UnknownHostException hostEx){
				
				ImageList.getInstance().setHttpError(HttpError.UNKNOW_HOST_ERROR);
				
				hostEx.printStackTrace();
			}
			catch (Exception e) {
				
				ImageList.getInstance().setHttpError(HttpError.UNKNOW_ERROR);
				
				e.printStackTrace();
			}
	    	
	    	
	    }catch (Exception e) {
	    } 
	    
	}
	
}
