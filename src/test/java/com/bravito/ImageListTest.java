/*
 * Drives the ImageList singleton through its cache file, its hidden-link flags and its
 * saved-images record, and checks ServerObject's paging and its JSON round trip. The cache tests
 * write the file through Robo and load it with LoadImageCache before any other call, because the
 * later calls act on what was loaded.
 */
package com.bravito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravito.image.ImageSaveItem;
import com.bravito.server.ServerObject;
import com.bravito.utils.ImageList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules of ImageList and ServerObject that the app rests on, and the saved-images record. */
public class ImageListTest extends Robo {
	private String base;

	@Before
	public void setUp() throws Exception {
		base = Robo.server();
	}

	@Test
	public void serverPagesOnFromItsStartPageAndKeepsItsPageInJson() throws Exception {
		ServerObject server = new ServerObject();
		server.setServerAddress("http://host/a/page1");
		// A new server's next-page method is empty, so it has no Load more until one is set.
		assertFalse(server.HasLoadMoreMethod());
		server.setNextPageImageMethodLink("http://host/a/page");
		assertTrue(server.HasLoadMoreMethod());
		assertEquals(ServerObject.START_PAGE, server.getCurrentPage());
		// Each call first adds one to the page: from START_PAGE 1 it gives page2, then page3.
		assertEquals("http://host/a/page2", server.getNextPageImageMethodLink());
		assertEquals("http://host/a/page3", server.getNextPageImageMethodLink());

		ServerObject copy = new ServerObject();
		// Passing through the JSON text keeps the page: the copy is at 3, so its next link is
		// page4.
		copy.deserializeServerOject(new JSONObject(server.serializeServerOject().toString()));
		assertEquals("http://host/a/page1", copy.getServerAddress());
		assertEquals(3, copy.getCurrentPage());
		assertEquals("http://host/a/page4", copy.getNextPageImageMethodLink());
	}

	@Test
	public void cacheComesBackAndLoadMoreFetchesEachCachedServersFirstPageAgain() throws Exception {
		String path = ImageList.getInstance().getCacheFilePath();
		JSONObject a = new JSONObject().put("server_link", base + "/a/page1")
				.put("client_next_method", base + "/a/page").put("current_page", 1);
		// A server with no next-page method still gives its first page.
		JSONObject b = new JSONObject().put("server_link", base + "/b/page1").put("current_page", 1);
		Robo.writeCache(new JSONArray(Arrays.asList(a, b)));

		ImageList.getInstance().LoadImageCache(path, false);
		assertTrue(ImageList.getInstance().getIsCacheList());
		ImageList.getInstance().loadMoreImage(RuntimeEnvironment.getApplication());
		// Server a gives page 1 again (a1, a2) and then page 2 (a3, a4); b, with no next method,
		// gives page 1 only; the servers come in list order.
		assertEquals(Arrays.asList(base + "/img/a1.png", base + "/img/a2.png", base + "/img/a3.png",
				base + "/img/a4.png", base + "/img/b1.png", base + "/img/b2.png"), Robo.links());

		ImageList.getInstance().SaveCacheImageList(path);
		String saved = Robo.readCache(path).toString();
		Robo.resetImageList();
		ImageList.getInstance().LoadImageCache(path, false);
		ImageList.getInstance().SaveCacheImageList(path);
		// Saving, resetting and loading back give the same file text, so nothing is lost or
		// reordered on the way.
		assertEquals(saved, Robo.readCache(path).toString());

		// A file that does not decode is no cache.
		Robo.write(path, "{not encoded}");
		// Braces lie outside the Base64 alphabet that the cache files are written in.
		ImageList.getInstance().LoadImageCache(path, false);
		assertFalse(ImageList.getInstance().getIsCacheList());
	}

	@Test
	public void hiddenLinksComeBackInTheirFormerPlaces() throws Exception {
		Robo.writeCache(new JSONArray(), "l0", "l1", "l2", "l3", "l4");
		ImageList list = ImageList.getInstance();
		list.LoadImageCache(list.getCacheFilePath(), false);
		list.setIgnoreImage(3, true);
		list.setIgnoreImage(1, true);
		// Index 9 is past the five links; the test goes on, and the hide below drops only l1 and
		// l3.
		list.setIgnoreImage(9, true);
		list.hideIgnoreImage(true);
		assertEquals(Arrays.asList("l0", "l2", "l4"), Robo.links());
		// Hiding also rewrites the cache, which then holds the three links that are left.
		assertEquals(3, Robo.readCache(list.getCacheFilePath()).getJSONArray("image_list").length());

		list.RestoreAllHideImages();
		assertEquals(Arrays.asList("l0", "l1", "l2", "l3", "l4"), Robo.links());
	}

	@Test
	public void savedImagesRecordAddsToTheBundledList() throws Exception {
		ImageList list = ImageList.getInstance();
		list.LoadSImageList(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList("assets://bundled1.png", "assets://bundled2.png", "assets://bundled3.png"),
				Robo.links());

		list.SaveSImageList(new ArrayList<ImageSaveItem>(Arrays.asList(
				new ImageSaveItem("file:///sdcard/image1.jpg", base + "/img/a1.png"),
				new ImageSaveItem("file:///sdcard/other.jpg", "http://images.example/img/bundled1.png"))));
		JSONArray saved = Robo.readCache(list.getSImageListFile()).getJSONArray(ImageSaveItem.JSON_IMG_LIST);
		// The three bundled entries and one more; entry 0 keeps its asset file and the a1 item
		// comes last.
		assertEquals(4, saved.length());
		assertEquals("assets://bundled1.png", saved.getJSONObject(0).getString(ImageSaveItem.JSON_IMG_LOCALFILE));
		assertEquals(base + "/img/a1.png", saved.getJSONObject(3).getString(ImageSaveItem.JSON_IMG_LINK));
		assertEquals("file:///sdcard/image1.jpg", saved.getJSONObject(3).getString(ImageSaveItem.JSON_IMG_LOCALFILE));
	}
}
