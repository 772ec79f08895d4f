/*
 * Checks the pager path from a grid with one cached link. A shared ServerSocket that accepts
 * connections but never replies is the address in the bravito.server property, so a Load more
 * started here stays running until the test closes the socket.
 */
package com.bravito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.bravito.activity.SimpleImageActivity;
import com.bravito.fragment.ImagePagerFragment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

/** The pager: a tap on an image opens the pager there, unless Load more runs. */
public class PagerTest extends Robo {
	// A server that takes the connection and never answers, so that Load more keeps running.
	private static ServerSocket silent;

	@Before
	public void setUp() throws Exception {
		// Made once and kept in a static field, so both tests share it and the property is set
		// before any activity starts; port 0 takes any free port.
		if (silent == null) {
			silent = new ServerSocket(0, 10, InetAddress.getByName("localhost"));
			// accept() gives up after 20 seconds instead of blocking the test for good when no
			// request comes.
			silent.setSoTimeout(20000);
			System.setProperty("bravito.server", "http://localhost:" + silent.getLocalPort());
		}
		Robo.writeCache(new JSONArray(), "assets://bundled3.png");
	}

	@Test
	public void tapOpensThePagerOnThatImageAndPagesOn() throws Exception {
		SimpleImageActivity activity = Robolectric.buildActivity(SimpleImageActivity.class).setup().get();
		GridView grid = Robo.grid(activity, 4);
		// A tap on the third grid cell, position 2.
		grid.performItemClick(grid.getChildAt(2), 2, 2);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SimpleImageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(ImagePagerFragment.INDEX, intent.getIntExtra("com.happ.FRAGMENT_INDEX", 0));
		assertEquals(2, intent.getIntExtra(ImagePagerFragment.IMAGE_POSITION, 0));
		// The same intent, started here, shows the pager over all four links with position 2 as
		// the current page.
		SimpleImageActivity pagerActivity = Robolectric.buildActivity(SimpleImageActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) pagerActivity.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		pager.arrowScroll(View.FOCUS_RIGHT);
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void tapWhileLoadMoreRunsIsRefused() throws Exception {
		SimpleImageActivity activity = Robolectric.buildActivity(SimpleImageActivity.class).setup().get();
		GridView grid = Robo.grid(activity, 4);
		activity.findViewById(R.id.btnLoadMore).performClick();
		// Blocks until the app's request connects, so the tap below is sure to come while Load
		// more is still waiting for an answer.
		Socket request = silent.accept();

		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals(activity.getString(R.string.toast_wait_load_more), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Closed, so that the request and its retries fail.
		request.close();
		silent.close();
		final View button = activity.findViewById(R.id.btnLoadMore);
		// The button is enabled again only once Load more has ended, here with the error toast.
		Robo.await(new Callable<Boolean>() {
			public Boolean call() {
				return button.isEnabled();
			}
		});
		assertEquals(activity.getString(R.string.error_common_msg), ShadowToast.getTextOfLatestToast());
	}
}
