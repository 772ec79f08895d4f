/*
 * Keeps one shared list of image links, gathered from remote servers through HttpUtils, from a
 * cache file on disk and from a manifest bundled in the app's assets, and maps list positions to
 * the local paths of saved images. Servers are deduplicated by address and links by exact text, so
 * a link seen twice keeps its first position. loadMoreImage appends new links and then reports the
 * stored HTTP error to the registered ImageListInterface. Hiding ignored images first writes the
 * whole list to a second "full" cache file and then removes them, which is what lets
 * RestoreAllHideImages put them back. Every file written here is JSON text passed through
 * StringUtils.encodeString, read back through StringUtils.decodeString, and kept under the
 * ImageLoader disc cache directory.
 */
package com.bravito.utils;

import android.content.Context;
import android.util.Log;

import com.bravito.image.ImageItem;
import com.bravito.image.ImageSaveItem;
import com.bravito.server.ServerObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageList {

	/**
	 * limit image download in each time
	 */
	private static int IMAGE_COUNTER_LIMIT_IN_ONCE_DOWNLOAD = 15;

	/**
	 * Fair lock taken around each single add or remove on listImage and around the indexed read in
	 * get_image_link; lookups such as linkExist and the loops over the list do not take it.
	 */
	private final Lock listImage_mutex = new ReentrantLock(true);

	/**
	 * Volatile so that the double-checked creation in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile ImageList instance = null;

	private ArrayList<ServerObject> listServer;

	private ArrayList<ImageItem> listImage;

	private ArrayList<String> tempImageLinks;

	private ArrayList<ImageSaveItem> listSaveImg;

	private ImageListInterface imageDownloadHandler;

	private ImageListRefresh imageRefresher;

	private static String CACHE_FILE = "cache";

	private static String CACHE_FOLDER = "temp";

	private static String FULL_CACHE_FILE = "cache_full";

	private static String JSON_SERVER_LIST = "server_list";

	private static String JSON_IMG_LIST = "image_list";

	private static String DF_ZIP_FOLDER_NAME = "app_img";
	
	public static String SDCARD_STORAGE_PREFIX = "file://";
	
	private static String ASSET_PREFIX = "assets://";

	/**
	 * True only after LoadImageCache found a non-empty cache file; loadMoreImage then fetches each
	 * server's first page again.
	 */
	private boolean isCacheList;

	private HttpUtils.HttpError httpError;
	
	/**
	 * Set by downloadImageFromLinkFirst and by each server read back from a cache file; it is
	 * never reset to false after construction.
	 */
	private boolean is_first_down;
	
	public boolean isFirstDownload()
	{
		return is_first_down;
	}

	private int currentImagePosition = 0;
	
	/**
	 * Marks only the item at index; an index outside the list changes nothing.
	 */
	public void setIgnoreImage(int index,boolean ignore)
	{
		for (int i = 0; i < listImage.size(); i++) {
			if(i == index)
			{
				listImage.get(i).SetInoreImage(ignore);
			}
		}
	}
	
	/**
	 * When hiding, the order of the two writes matters: the full cache is written while ignored
	 * items are still present, then they are removed from the back so that the remaining indices
	 * stay valid, and only the trimmed list goes to the main cache. When not hiding, every ignore
	 * flag is cleared and only the main cache is rewritten.
	 */
	private void applyIgnoreImages(boolean isIgnore)
	{
		if(isIgnore) {
			cacheImageList(getFullCachePath(),listServer);
			
			for (int i = listImage.size() - 1; i >= 0 ; i--) {
				if(listImage.get(i).IsIgnore())
				{
					listImage_mutex.lock();
					listImage.remove(i);
					listImage_mutex.unlock();
				}
			}
		}
		else
		{
			for (int i = 0; i < listImage.size(); i++) {
				listImage.get(i).SetInoreImage(false);
			}
		}
		
		cacheImageList(getCacheFilePath(),listServer);
	}
	
	/**
	 * Reads the full cache in restore mode, so links missing from the current list are inserted
	 * back at their cached positions.
	 */
	public void RestoreAllHideImages()
	{
		LoadImageCache(getFullCachePath(),true);
	}
	
	/**
	 * With hide set, the links of ignored items are copied into tempImageLinks, skipping those
	 * already there, before the items are removed from the list.
	 */
	public void hideIgnoreImage(boolean hide)
	{
		if(hide)
		{
			ArrayList<String> listImgIgnore = new ArrayList<String>();
			for (ImageItem imageItem: listImage) {
				if(imageItem.IsIgnore()) {
					listImgIgnore.add(imageItem.getImageLink());
				}
			}
			
			for (String imgLink : listImgIgnore) {
				if(!tempImageLinks.contains(imgLink))
					tempImageLinks.add(imgLink);
			}
		}
			
		applyIgnoreImages(hide);
	}

	public void SetIsCacheList(boolean value) {
		isCacheList = value;
	}

	public boolean getIsCacheList() {
		return isCacheList;
	}

	public void regImageLinkListDonwloadDone(ImageListInterface inter) {
		imageDownloadHandler = inter;
	}

	public void regImageRefreshHandler(ImageListRefresh inter) {
		imageRefresher = inter;
	}

	public void refreshImageList() {
		imageRefresher.refreshImageList();
	}

	/**
	 * Double-checked locking: the class lock is taken only while no instance exists yet.
	 */
	public static ImageList getInstance() {
		if (instance == null) {
			synchronized (ImageList.class) {
				if (instance == null)
					instance = new ImageList();
			}

		}

		return instance;

	}

	private ImageList() {
		if (listServer == null)
			listServer = new ArrayList<ServerObject>();

		if (tempImageLinks == null)
			tempImageLinks = new ArrayList<String>();

		if (listImage == null)
			listImage = new ArrayList<ImageItem>();

		if (listSaveImg == null)
			listSaveImg = new ArrayList<ImageSaveItem>();

		SetIsCacheList(false);
		
		setHttpError(HttpUtils.HttpError.HTTP_OK);
		
		is_first_down = false;

	}

	/**
	 * A server whose address equals one already held is dropped, so the first object stored for
	 * that address is the one kept.
	 */
	public void AddServer(ServerObject serverObject) {
		if (!checkServerExist(serverObject.getServerAddress(), listServer))
			listServer.add(serverObject);
	}

	private boolean linkExist(String imageLink) {
		boolean rResult = false;
		for (ImageItem imgItem : listImage) {
			if (imgItem.getImageLink().equals(imageLink)) {
				rResult = true;
				break;
			}
		}
		return rResult;
	}

	/**
	 * Links are compared with equals, so the same URL with a different case or a trailing slash
	 * counts as a new image.
	 */
	private void AddImageLink(String imgLink) {
		if (!linkExist(imgLink)) {
			listImage_mutex.lock();
			listImage.add(new ImageItem(imgLink));
			listImage_mutex.unlock();
		}

	}

	/**
	 * Runs only when no server is known yet. For each server from get_server_list it fetches the
	 * image list, falls back to get_direct_image_list_link when that list is empty, adds the links
	 * and then records the server. It does not call doneSignal.
	 */
	public void downloadImageFromLinkFirst() {

		is_first_down = true;
		
		ArrayList<String> listImageLinkTemp = new ArrayList<String>();

		if (listServer.size() <= 0) {
			ArrayList<ServerObject> listServerTemp = HttpUtils
					.get_server_list();
			for (ServerObject serverLink : listServerTemp) {
				// Download ImageList

				listImageLinkTemp = HttpUtils.get_image_list(serverLink
						.getServerAddress());

				if (listImageLinkTemp.size() <= 0)
					listImageLinkTemp = HttpUtils
							.get_direct_image_list_link(serverLink
									.getServerAddress());

				for (int i = 0; i < listImageLinkTemp.size(); i++) {
					AddImageLink(listImageLinkTemp.get(i));

				}
				AddServer(serverLink);
			}
		}

	}

	public void doneSignal(HttpUtils.HttpError error) {
		if (imageDownloadHandler != null)
			imageDownloadHandler.getImageListDone(error);

	}

	/**
	 * Uses the saved-image count only when the link list is empty, for example after loading saved
	 * images with no links.
	 */
	public int getCurrentImages() {
		int _curCount = listImage.size();
		if (_curCount == 0)
			_curCount = listSaveImg.size();

		return _curCount;
	}

	public int getCurrentImagePosition()
	{
		return currentImagePosition;
	}
	
	/**
	 * Also records index as the current position. If the index lies inside the link list, the web
	 * link is returned, replaced by the local path of a saved image with the same web link.
	 * Otherwise the index is read against the saved list instead: with 3 links, index 5 and 7
	 * saved items, the sixth saved item's local path is returned. Otherwise null is returned.
	 */
	public String get_image_link(int index) {
		
		currentImagePosition = index;
		String image_link = null;
		listImage_mutex.lock();
		if (index < listImage.size())
			image_link = listImage.get(index).getImageLink();
		listImage_mutex.unlock();
		
		int count = 0;
		
		for (ImageSaveItem imgSaveItem : listSaveImg) {
			if (image_link == null) {

				if (index < listSaveImg.size()) {
					if (count == index) {
						image_link = imgSaveItem.getLocal_path();
						break;
					}
					count++;

				}
			} else {
				if (imgSaveItem.getWeb_link().equals(image_link)) {
					image_link = imgSaveItem.getLocal_path();
					break;
				}
			}
		}

		return image_link;
	}

	/**
	 * Fills the server list from get_server_list when it is empty, then gathers new links from
	 * each server in turn; AddImageLink drops those already held, and the caller is notified once
	 * at the end.
	 */
	public void loadMoreImage(Context context) {
		if (listServer.size() <= 0) {
			ArrayList<ServerObject> listServerTemp = HttpUtils
					.get_server_list();
			for (ServerObject item : listServerTemp) {
				AddServer(item);
			}
		}

		for (int i = 0; i < listServer.size(); i++) {
			ServerObject serverLink = listServer.get(i);
			boolean haslink = serverLink.HasLoadMoreMethod();

			ArrayList<String> listImageLinkTemp = new ArrayList<String>();

			ArrayList<String> tempList2 = null;

			// After a cache restore the first page is fetched again, so links added on the server
			// since the cache was written are picked up.
			if (getIsCacheList()
					&& serverLink.getCurrentPage() == ServerObject.START_PAGE) {
				tempList2 = HttpUtils.get_image_list(serverLink
						.getServerAddress());

				if (tempList2.size() <= 0)
					tempList2 = HttpUtils.get_direct_image_list_link(serverLink
							.getServerAddress());

				listImageLinkTemp.addAll(tempList2);
			}

			if (tempList2 != null)
				tempList2.clear();

			// Only servers with a load-more method fetch a next page; the links gathered are added
			// for every server.
			if (haslink) {

				tempList2 = HttpUtils.get_image_list(serverLink
						.getNextPageImageMethodLink());

				// An empty next page makes the page number one lower than before, then the direct
				// link listing of the next-page address is tried.
				if (tempList2.size() <= 0) {
					int page = serverLink.getCurrentPage();
					int prev = page - 1;

					serverLink.setCurrentPage(prev);

					if (haslink)
						tempList2 = HttpUtils
								.get_direct_image_list_link(serverLink
										.getNextPageImageMethodLink());

					// nothing on this page either: step back one page
					if (tempList2.size() <= 0) {
						serverLink.setCurrentPage(prev);
					}
				}

				listImageLinkTemp.addAll(tempList2);
			}

			for (int j = 0; j < listImageLinkTemp.size(); j++) {
				String imgLink = listImageLinkTemp.get(j);
				AddImageLink(imgLink);
			}
		}

		// Passes the stored httpError, which nothing in this method changes.
		doneSignal(httpError);
	}

	public interface ImageListInterface {
		public void getImageListDone(HttpUtils.HttpError error);
	}

	public interface ImageListIgnoreSave
	{
		public void saveImageListIgnore(ArrayList<Integer> listIndex);
	}
	
	public interface ImageListRefresh {
		public void refreshImageList();
	}

	public HttpUtils.HttpError getHttpError() {
		return httpError;
	}

	public void setHttpError(HttpUtils.HttpError err) {
		this.httpError = err;
	}
	
	/**
	 * The cache file named "cache" inside the ImageLoader disc cache directory; LoadImageCache
	 * reads it back with this path.
	 */
	public String getCacheFilePath()
	{
		String folerCache = ImageLoader.getInstance().getDiscCache().getDirectory().getAbsolutePath() ;
		return folerCache + "/" + CACHE_FILE;
	}
	
	private String getFullCachePath()
	{
		String folerCache = ImageLoader.getInstance().getDiscCache().getDirectory().getAbsolutePath() ;
		return folerCache + "/" + FULL_CACHE_FILE;
	}
	
	/**
	 * Creates the "temp" subfolder when it is missing and returns null if it cannot be created.
	 */
	public String getCacheFolderPath()
	{
		String folerCache = ImageLoader.getInstance().getDiscCache().getDirectory().getAbsolutePath() ;
		folerCache = folerCache + "/" + CACHE_FOLDER;
		File f = new File(folerCache);
		if (f.exists() && f.isDirectory())
		    ;
		else
			if(!f.mkdir())
				folerCache = null;
		
		return folerCache;
	}
	
	private String getSaveSImgPath() {
		String folerSavePath = ImageLoader.getInstance().getDiscCache().getDirectory().getAbsolutePath() ;
		String cacheFilePath = folerSavePath + "/" + ImageSaveItem.SAVE_IMGS_FILENAME;
		return cacheFilePath;
	}
	
	public void SaveCacheImageList(String filePath) {		
		cacheImageList(filePath, listServer);
	}
	
	/**
	 * The servers come from the parameter, but the images always come from listImage. The JSON is
	 * written with an indent of 1 under the image_list and server_list keys. Any old file is
	 * deleted first, and errors are only printed, so a failed write can leave no file at all.
	 */
	private void cacheImageList(String filePath,ArrayList<ServerObject> listObjs) {
		Log.d("ImageList", "Cache Image list start");
		JSONObject parent = new JSONObject();

		JSONArray serversArray = new JSONArray();
		JSONArray imagesArray = new JSONArray();

		for (ServerObject item: listObjs) {
			serversArray.put(item.serializeServerOject());
		}

		for (ImageItem item : listImage) {
			imagesArray.put(item.getImageLink());
		}

		try {
			parent.put(JSON_IMG_LIST, imagesArray);
			parent.put(JSON_SERVER_LIST, serversArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		FileWriter file = null;

		try {
			File myFile = new File(filePath);
			if (myFile.exists())
				myFile.delete();
			
			file = new FileWriter(filePath);
			
			try {
				String content = parent.toString(1);
				file.write(StringUtils.encodeString(content));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				try {
					file.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.d("ImageList", "Cache Image list end");
	}

	public void cacheImageListWithEncrypt() {
		// The main cache file, in the layout that LoadImageCache reads.
		cacheImageList(getCacheFilePath(), listServer);
	}

	private boolean checkServerExist(String server, ArrayList<ServerObject> lstServer) {
		boolean rResult = false;

		for (ServerObject serverObject : lstServer) {
			if (serverObject.getServerAddress().equals(server)) {
				rResult = true;
				break;
			}
		}

		return rResult;
	}

	/**
	 * Missing file or empty decoded text leaves isCacheList false. In normal mode links are
	 * appended through AddImageLink. In restore mode each missing link is inserted at its cached
	 * index: cache [a,b,c] with list [b] gives [a,b] and then [a,b,c].
	 */
	public void LoadImageCache(String cacheFilePath, boolean is_restore) {
		ArrayList<String> listTempLink = new ArrayList<String>();

		try {
			File file = new File(cacheFilePath);
			if (!file.exists()) {
				SetIsCacheList(false);
			}else {
				SetIsCacheList(true);
				
				InputStream is = new FileInputStream(cacheFilePath);
				// The whole file is read into one buffer sized by available(), then decoded before
				// the JSON is parsed.
				int size = is.available();

				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();

				String json = new String(buffer, "UTF-8");
				
				json = StringUtils.decodeString(json);

				if(json != null && json.length() > 0)
				{
					try {
						JSONObject jsonObject  = new JSONObject(json);
						JSONArray imglist = (JSONArray) jsonObject.get(JSON_IMG_LIST);
						JSONArray svrlist = (JSONArray) jsonObject.get(JSON_SERVER_LIST);
						for (int i = 0; i < imglist.length(); i++) {
							String img_link = imglist.getString(i);
							if(is_restore)
							{
								listTempLink.add(img_link);
							}
							else
								AddImageLink(img_link);
						}
						
						if(is_restore)
						{
							for (int i = 0; i < listTempLink.size(); i++) {
								if(!linkExist(listTempLink.get(i)))
								{
									listImage_mutex.lock();
									listImage.add(i,new ImageItem(listTempLink.get(i)));
									listImage_mutex.unlock();
								}
							}
						}
						
						// Servers are rebuilt through deserializeServerOject and deduplicated by
						// AddServer; each one also marks the first download as done.
						for (int i = 0; i < svrlist.length(); i++) {
							JSONObject jObjServer = (JSONObject) svrlist.get(i);
							ServerObject serverObject = new ServerObject();
							serverObject.deserializeServerOject(jObjServer);
							AddServer(serverObject);
							is_first_down = true;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else {
					SetIsCacheList(false);
				}
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private boolean checkSaveImageExist(String img_web_link) {
		boolean rResult = false;

		for (ImageSaveItem imgSaveItem : listSaveImg) {
			if (imgSaveItem.getWeb_link().equals(img_web_link)) {
				rResult = true;
				break;
			}
		}

		return rResult;
	}

	/**
	 * Entries are merged into listSaveImg by web link, so a repeated link keeps its first local
	 * path. All saved entries, not only the new ones, are then written with their web link and
	 * local file to the file from getSImageListFile.
	 */
	public void SaveSImageList(ArrayList<ImageSaveItem> listImgSave) {
		String filePath = getSImageListFile();

		JSONObject parent = new JSONObject();

		JSONArray imagesArray = new JSONArray();

		for (ImageSaveItem item : listImgSave) {
			if (!checkSaveImageExist(item.getWeb_link()))
				listSaveImg.add(item);

		}

		try {

			for (ImageSaveItem item : listSaveImg) {
				JSONObject imgSaveObject = new JSONObject();
				imgSaveObject.put(ImageSaveItem.JSON_IMG_LINK,
						item.getWeb_link());
				imgSaveObject.put(ImageSaveItem.JSON_IMG_LOCALFILE,
						item.getLocal_path());

				imagesArray.put(imgSaveObject);
			}

			parent.put(ImageSaveItem.JSON_IMG_LIST, imagesArray);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		FileWriter file = null;

		try {
			File myFile = new File(filePath);
			if(myFile.exists())
				myFile.delete();
			file = new FileWriter(filePath);
			try {
				String content = parent.toString(1);
				file.write(StringUtils.encodeString(content));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				try {
					file.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The path is temp/app_img/ followed by the saved-images file name inside the disc cache
	 * directory; the app_img folder is created if missing.
	 */
	public String getSImageListFile() {
		String folderSavePath = getCacheFolderPath();
		String tempFolderPath = folderSavePath + "/" + DF_ZIP_FOLDER_NAME;
		File f = new File(tempFolderPath);
		if (f.exists() && f.isDirectory())
		    ;
		else
			f.mkdir();
		
		String cacheFilePath = tempFolderPath + "/" + ImageSaveItem.SAVE_IMGS_FILENAME;
		
		return cacheFilePath;
	}

	public void LoadSImageList(Context context) {

		try {
			List<String> listImages = Arrays.asList(context.getResources().getAssets().list(""));

			InputStream is = context.getAssets().open(ImageSaveItem.SAVE_IMGS_FILENAME);
			// We guarantee that the available method returns the total
			// size of the asset... of course, this does something
			// stupid if the file is bigger than 2GB.
			int size = is.available();

			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			String json = new String(buffer, "UTF-8");

			json = StringUtils.decodeString(json);

			try {
				JSONObject jsonObject = new JSONObject(json);
				// The array is read under this class's image_list key.
				JSONArray imglist = (JSONArray) jsonObject.get(JSON_IMG_LIST);
				
				for (int i = 0; i < imglist.length(); i++) {
					JSONObject imgSaveObject = imglist.getJSONObject(i);
					
					String img_local_name = imgSaveObject.getString(ImageSaveItem.JSON_IMG_LOCALFILE);
					// Keeps the text after the last slash, so "x/y/a.jpg" gives "a.jpg"; with no
					// slash, lastIndexOf returns -1 and the whole name is kept.
					String fileName = img_local_name.substring(img_local_name.lastIndexOf('/')+1,img_local_name.length());
					String img_web_link = imgSaveObject.getString(ImageSaveItem.JSON_IMG_LINK);
					
					if (listImages.contains(fileName))
					{
						String img_local_path = ASSET_PREFIX + fileName;
						
						Log.d("ImageList", "filename = " + img_local_path);
						
						if (!checkSaveImageExist(img_web_link)) {
							listSaveImg.add(new ImageSaveItem(img_local_path, img_web_link));
							AddImageLink(img_web_link);						
						}	
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

}
