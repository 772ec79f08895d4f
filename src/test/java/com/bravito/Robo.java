package com.bravito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.bravito.activity.SimpleImageActivity;
import com.bravito.utils.ImageList;
import com.bravito.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ImageServer;

/**
 * Base of the app's tests under Robolectric: each test starts with no ImageList and leaves no
 * ImageLoader, as a new start of the app would; and helpers for the stub server, the app's
 * background work and its cache.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Robo {
	private static ImageServer server;

	@Before
	public void newProcess() throws Exception {
		resetImageList();
	}

	@After
	public void destroyImageLoader() {
		ImageLoader.getInstance().destroy();
	}

	/**
	 * The stub image server of this test JVM; HttpUtils reads the address once, so it is started
	 * once and named before HttpUtils is first used.
	 */
	public static String server() throws Exception {
		if (server == null) {
			server = ImageServer.start(0);
			System.setProperty("bravito.server", server.base());
		}
		return server.base();
	}

	/** The app keeps one ImageList a process; a restarted app starts with none. */
	public static void resetImageList() throws Exception {
		Field instance = ImageList.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Runs the main looper, and lets background threads work, until done is true. */
	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** The grid, once the start has shown it with this many cells. */
	public static GridView grid(final SimpleImageActivity activity, final int cells) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = (GridView) activity.findViewById(R.id.grid);
				return grid != null && grid.getChildCount() == cells;
			}
		});
		return (GridView) activity.findViewById(R.id.grid);
	}

	/** Waits until every cell of the grid shows its image, rounded, in place of the stub. */
	public static void awaitImages(final GridView grid) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < grid.getChildCount(); i++) {
					ImageView image = (ImageView) grid.getChildAt(i).findViewById(R.id.image);
					if (!(image.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable))
						return false;
				}
				return true;
			}
		});
	}

	/** Clicks the view, sees the grid told the new count at once, and waits until it is laid out. */
	public static void click(View view, final GridView grid, final int count) throws Exception {
		view.performClick();
		assertEquals(count, grid.getCount());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == count && grid.getChildCount() == count;
			}
		});
	}

	/** The tick of a cell; the adapter gives it the position as its id. */
	public static CheckBox tick(GridView grid, int position) {
		return (CheckBox) ((ViewGroup) grid.getChildAt(position)).findViewById(position);
	}

	/** Writes the start's cache file with these servers and links. */
	public static void writeCache(JSONArray servers, String... links) throws Exception {
		JSONObject cache = new JSONObject().put("image_list", new JSONArray(links)).put("server_list", servers);
		write(ImageList.getInstance().getCacheFilePath(), StringUtils.encodeString(cache.toString()));
	}

	public static void write(String path, String text) throws Exception {
		FileWriter out = new FileWriter(path);
		out.write(text);
		out.close();
	}

	/** A cache file's content. */
	public static JSONObject readCache(String path) throws Exception {
		return new JSONObject(StringUtils.decodeString(new String(Files.readAllBytes(Paths.get(path)), "UTF-8")));
	}

	/** The links of ImageList, in order. */
	public static List<String> links() {
		List<String> links = new ArrayList<String>();
		ImageList list = ImageList.getInstance();
		for (int i = 0; i < list.getCurrentImages(); i++)
			links.add(list.get_image_link(i));
		return links;
	}
}
