package com.bravito.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image server: the address of its first page, the method that gives its further pages, and
 * the page it has reached.
 */
public class ServerObject {
	public static final int START_PAGE = 1;

	// The keys of the server list, and the page, as the cache stores them.
	private static final String JSON_SERVER_LINK = "server_link";
	private static final String JSON_CLIENT_NEXT_METHOD = "client_next_method";
	private static final String JSON_SERVER_NEXT_METHOD = "server_next_method";
	private static final String JSON_CURRENT_PAGE = "current_page";

	private String serverAddress = "";
	private String nextPageImageMethodLink = "";
	private String nextPageImageServerMethodLink = "";
	private int currentPage = START_PAGE;

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public void setNextPageImageMethodLink(String link) {
		nextPageImageMethodLink = link;
	}

	public void setNextPageImageServerMethodLink(String link) {
		nextPageImageServerMethodLink = link;
	}

	public boolean HasLoadMoreMethod() {
		return nextPageImageMethodLink != null && nextPageImageMethodLink.length() > 0;
	}

	/**
	 * Moves the server on to its next page and gives that page's address: the client method
	 * followed by the page number.
	 */
	public String getNextPageImageMethodLink() {
		currentPage++;
		return nextPageImageMethodLink + currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int page) {
		currentPage = page;
	}

	public JSONObject serializeServerOject() {
		JSONObject object = new JSONObject();
		try {
			object.put(JSON_SERVER_LINK, serverAddress);
			object.put(JSON_CLIENT_NEXT_METHOD, nextPageImageMethodLink);
			object.put(JSON_SERVER_NEXT_METHOD, nextPageImageServerMethodLink);
			object.put(JSON_CURRENT_PAGE, currentPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public void deserializeServerOject(JSONObject object) {
		serverAddress = object.optString(JSON_SERVER_LINK);
		nextPageImageMethodLink = object.optString(JSON_CLIENT_NEXT_METHOD);
		nextPageImageServerMethodLink = object.optString(JSON_SERVER_NEXT_METHOD);
		currentPage = object.optInt(JSON_CURRENT_PAGE, START_PAGE);
	}
}
