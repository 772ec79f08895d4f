/*
 * Ticks cells in the grid and checks that the menu bar and Load more button swap visibility, that
 * Cancel clears the ticks, that Hide drops the ticked links from ImageList and the cache file, and
 * that Show brings every hidden link back in its first order.
 */
package com.bravito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.GridView;

import com.bravito.activity.SimpleImageActivity;
import com.bravito.utils.ImageList;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** Tick, Cancel, Hide and Show in the grid. */
public class SelectHideShowTest extends Robo {
	@Test
	public void ticksShowTheMenuCancelClearsThemHideRemovesAndShowRestores() throws Exception {
		// Two cached links before the three bundled ones.
		Robo.writeCache(new JSONArray(), "assets://bundled3.png", "assets://bundled2.png");
		SimpleImageActivity activity = Robolectric.buildActivity(SimpleImageActivity.class).setup().get();
		// Two cached links plus three bundled images give five cells.
		GridView grid = Robo.grid(activity, 5);
		View loadMore = activity.findViewById(R.id.btnLoadMore);
		View menu = activity.findViewById(R.id.rlMenu);

		Robo.tick(grid, 1).performClick();
		Robo.tick(grid, 3).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.GONE, loadMore.getVisibility());
		activity.findViewById(R.id.btnCancel).performClick();
		assertFalse(Robo.tick(grid, 1).isChecked());
		assertFalse(Robo.tick(grid, 3).isChecked());
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(View.VISIBLE, loadMore.getVisibility());

		// The five links are kept before hiding so that the order after Show can be compared with
		// them.
		List<String> links = Robo.links();
		Robo.tick(grid, 1).performClick();
		Robo.tick(grid, 3).performClick();
		// Hiding positions 1 and 3 of five leaves three cells, holding the links at 0, 2 and 4,
		// and the cache file is rewritten with those three.
		Robo.click(activity.findViewById(R.id.btnHide), grid, 3);
		assertEquals(Arrays.asList(links.get(0), links.get(2), links.get(4)), Robo.links());
		assertEquals(3, Robo.readCache(ImageList.getInstance().getCacheFilePath())
				.getJSONArray("image_list").length());

		Robo.tick(grid, 0).performClick();
		Robo.click(activity.findViewById(R.id.btnShow), grid, 5);
		assertEquals(links, Robo.links());
		// Cell 0 was ticked before Show, so this shows Show also clears the ticks.
		assertFalse(Robo.tick(grid, 0).isChecked());
	}
}
