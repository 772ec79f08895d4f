/*
 * Checks HttpUtils against the server at Robo.server(): the parser's answers before and after a
 * block list, the direct fallback that reads img links, and how loadMoreImage moves a server on
 * when the parser finds nothing new.
 */
package com.bravito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravito.server.ServerObject;
import com.bravito.utils.HttpUtils;
import com.bravito.utils.ImageList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The block list, and the page fetching that Load more rests on, against the stub server. */
public class HttpUtilsTest extends Robo {
	private String base;

	@Before
	public void setUp() throws Exception {
		base = Robo.server();
	}

	@Test
	public void blockedLinksStayOutOfTheParsersAnswers() {
		assertEquals(Arrays.asList(base + "/img/a1.png", base + "/img/a2.png"),
				HttpUtils.get_image_list(base + "/a/page1"));
		// One blocked link from each page: a1 is in a's answer above, and b1 would be in b's.
		HttpUtils.blockImageList(new ArrayList<String>(Arrays.asList(base + "/img/a1.png", base + "/img/b1.png")));
		assertEquals(HttpUtils.HttpError.HTTP_OK, ImageList.getInstance().getHttpError());
		assertEquals(Collections.singletonList(base + "/img/a2.png"), HttpUtils.get_image_list(base + "/a/page1"));
		// Relative links of the page come back absolute.
		assertEquals(Collections.singletonList(base + "/img/b2.png"), HttpUtils.get_image_list(base + "/b/page1"));
	}

	@Test
	public void directFallbackKeepsTheImgLinksThatParseAsUrls() {
		assertEquals(Arrays.asList(base + "/img/a1.png", base + "/img/a2.png"),
				HttpUtils.get_direct_image_list_link(base + "/a/page1"));
		// The parser gave b2 from this page, made absolute, yet none comes back here: this path
		// keeps only img links that are URLs as they stand.
		assertEquals(Collections.emptyList(), HttpUtils.get_direct_image_list_link(base + "/b/page1"));
	}

	@Test
	public void loadMoreTakesThePageItselfWhenTheParserGivesNone() throws Exception {
		// Blocking page 2's links leaves the parser nothing there, so a3 and a4 can only reach the
		// list through the page itself.
		HttpUtils.blockImageList(new ArrayList<String>(Arrays.asList(base + "/img/a3.png", base + "/img/a4.png")));
		ServerObject server = new ServerObject();
		server.setServerAddress(base + "/a/page1");
		server.setNextPageImageMethodLink(base + "/a/page");
		ImageList.getInstance().AddServer(server);

		ImageList.getInstance().loadMoreImage(RuntimeEnvironment.getApplication());
		assertEquals(2, server.getCurrentPage());
		assertTrue(Robo.links().containsAll(Arrays.asList(base + "/img/a3.png", base + "/img/a4.png")));

		// Page 4 is missing both ways: the server stays on the page it had.
		ImageList.getInstance().loadMoreImage(RuntimeEnvironment.getApplication());
		// The call before this one moved the server to page 3; this one tries page 4.
		ImageList.getInstance().loadMoreImage(RuntimeEnvironment.getApplication());
		assertEquals(3, server.getCurrentPage());
	}
}
