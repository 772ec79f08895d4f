/*
 * Points the app's server address at a host that never resolves, presses Load more, and checks
 * that the button comes back enabled, a network error toast is shown, and the grid keeps its three
 * cells.
 */
package com.bravito;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.bravito.activity.SimpleImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Load more with the servers' host unknown. */
public class UnknownHostTest extends Robo {
	@Before
	public void setUp() throws Exception {
		// .invalid never resolves.
		System.setProperty("bravito.server", "http://images.invalid");
	}

	@Test
	public void loadMoreWithAnUnknownHostShowsTheNetworkError() throws Exception {
		SimpleImageActivity activity = Robolectric.buildActivity(SimpleImageActivity.class).setup().get();
		GridView grid = Robo.grid(activity, 3);
		final View button = activity.findViewById(R.id.btnLoadMore);
		button.performClick();
		// The button turning enabled again marks the end of the failed load.
		Robo.await(new Callable<Boolean>() {
			public Boolean call() {
				return button.isEnabled();
			}
		});
		assertEquals(activity.getString(R.string.error_network_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(3, grid.getAdapter().getCount());
	}
}
