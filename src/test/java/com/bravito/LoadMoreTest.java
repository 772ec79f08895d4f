/*
 * Runs the activity twice against the stub server. The first run loads one batch and writes the
 * cache. The second run starts after the ImageList singleton is reset, so it must rebuild the same
 * grid and cache from the file and then move each server on.
 */
package com.bravito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.GridView;

import com.bravito.activity.SimpleImageActivity;
import com.bravito.utils.ImageList;
import com.bravito.widget.ProgressButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Load more against the stub server, and a restart from the cache. */
public class LoadMoreTest extends Robo {
	private String base;

	@Before
	public void setUp() throws Exception {
		base = Robo.server();
	}

	/**
	 * A click must show the loading text and disable the button at once; the wait then ends when
	 * the button is enabled again and the grid holds count items.
	 */
	private void loadMore(final ProgressButton button, final GridView grid, final int count) throws Exception {
		button.performClick();
		assertEquals(button.getLoadingText(), button.getText());
		assertFalse(button.isEnabled());
		Robo.await(new Callable<Boolean>() {
			public Boolean call() {
				return button.isEnabled() && grid.getAdapter().getCount() == count;
			}
		});
		assertEquals(button.getContext().getString(R.string.load_more), button.getText().toString());
	}

	@Test
	public void loadMoreAddsEachServersPagesAndGoesOnFromTheCacheAfterRestart() throws Exception {
		ActivityController<SimpleImageActivity> first = Robolectric.buildActivity(SimpleImageActivity.class).setup();
		GridView grid = Robo.grid(first.get(), 3);
		// The three links shown at the start plus page 1 of each server: a1, a2, b1 and b2.
		loadMore((ProgressButton) first.get().findViewById(R.id.btnLoadMore), grid, 7);
		List<String> links = Robo.links();
		assertEquals(Arrays.asList(base + "/img/a1.png", base + "/img/a2.png", base + "/img/b1.png",
				base + "/img/b2.png"), links.subList(3, 7));
		String cachePath = ImageList.getInstance().getCacheFilePath();
		JSONObject cache = Robo.readCache(cachePath);
		assertEquals(7, cache.getJSONArray("image_list").length());
		assertEquals(2, cache.getJSONArray("server_list").length());

		first.pause().stop().destroy();
		Robo.resetImageList();
		SimpleImageActivity second = Robolectric.buildActivity(SimpleImageActivity.class).setup().get();
		grid = Robo.grid(second, 7);
		assertEquals(links, Robo.links());
		// Loading the cache on its own leaves the file's text as it was.
		assertEquals(cache.toString(), Robo.readCache(cachePath).toString());

		ProgressButton button = (ProgressButton) second.findViewById(R.id.btnLoadMore);
		loadMore(button, grid, 11);
		assertEquals(Arrays.asList(base + "/img/a3.png", base + "/img/a4.png", base + "/img/b3.png",
				base + "/img/b4.png"), Robo.links().subList(7, 11));
		loadMore(button, grid, 15);
		// Three Load more runs in all have taken the second server through pages 1, 2 and 3.
		assertEquals(3, Robo.readCache(cachePath).getJSONArray("server_list").getJSONObject(1)
				.getInt("current_page"));
	}
}
