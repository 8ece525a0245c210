/*
 * Covers search, new parts and videos. search() types into the launcher's box and presses Enter,
 * and the tests follow the SearchView it starts, waiting for its list. The tests check the paged
 * results and their load-more row, the close on no match, the new parts list with its detail, and
 * a video row's watch link. Each list is reached by following the intent its screen started.
 */
package com.alvonix.metra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchNewPartsAndVideosTest {

	private Activity launcher;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		launcher = AppHost.launch();
	}

	/** Touches the search box, types the text and presses Enter. */
	private SearchView search(String text) throws Exception {
		EditText box = (EditText) launcher.findViewById(R.id.searchbox);
		// The launcher shows its prompt as the box's text, and the touch must clear it before
		// typing. Otherwise the words would be appended to the prompt.
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals("", box.getText().toString());
		box.append(text);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return AppHost.follow(launcher, SearchView.class);
	}

	private static String partId(ListView list, int position) {
		// The list adapters hand back PartsListOption items, so ids are read from the item, not
		// the row view.
		return ((PartsListOption) list.getAdapter().getItem(position)).getPartId();
	}

	@Test
	public void searchShowsPagesOf25AndTheLoadMoreRowOpensTheRest() throws Exception {
		SearchView first = search("wiring harness");
		ListView list = AppHost.loadedList(first, R.id.partsList);
		// Twenty-five results plus one extra row at index 25 make 26; that extra row loads the
		// next page.
		assertEquals(26, list.getAdapter().getCount());
		assertEquals("70-2001", partId(list, 0));
		assertEquals("Load next 25 items", ((PartsListOption) list.getAdapter().getItem(25)).getPartDesc());

		// Tapping the load-more row starts a new SearchView for the next page, which starts at the
		// 26th result.
		AppHost.clickRow(list, 25);
		SearchView next = AppHost.follow(first, SearchView.class);
		ListView rest = AppHost.loadedList(next, R.id.partsList);
		assertEquals(3, rest.getAdapter().getCount());
		assertEquals("70-2026", partId(rest, 0));

		AppHost.clickRow(rest, 2);
		// Row 2 of the second page is 70-2028, two on from its first row 70-2026, and it is passed
		// on as the detail screen's "id" extra.
		assertEquals("70-2028", AppHost.follow(next, PartsDetailView.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void searchWithoutMatchSaysSoAndCloses() throws Exception {
		SearchView none = search("flux capacitor");
		// With no match the screen shows a toast and finishes, rather than showing an empty list.
		AppHost.waitFor(none::isFinishing);
		assertEquals("No matches found...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newPartsListTheNewOnesAndARowOpensItsDetails() throws Exception {
		launcher.findViewById(R.id.footNewBtn).performClick();
		NewPartsView newParts = AppHost.follow(launcher, NewPartsView.class);
		ListView list = AppHost.loadedList(newParts, R.id.partsList);
		assertEquals(3, list.getAdapter().getCount());
		// The row's thumbnail loads on its own, so the test waits for it before following the
		// detail screen.
		ImageView thumb = (ImageView) AppHost.clickRow(list, 1).findViewById(R.id.thumbImg);
		AppHost.waitFor(() -> thumb.getDrawable() != null);

		PartsDetailView detail = AppHost.follow(newParts, PartsDetailView.class);
		AppHost.waitFor(() -> !AppHost.text(detail, R.id.idText).isEmpty());
		assertEquals("82-5001", AppHost.text(detail, R.id.idText));
		assertEquals("Speaker Adapter Plates", AppHost.text(detail, R.id.titleText));
	}

	@Test
	public void videosListTheChannelAndARowOpensItsWatchPage() throws Exception {
		launcher.findViewById(R.id.footVideosBtn).performClick();
		VideoView videos = AppHost.follow(launcher, VideoView.class);
		ListView list = AppHost.loadedList(videos, R.id.partsList);
		assertEquals(3, list.getAdapter().getCount());
		// The video list keeps each video's title in the partId field.
		assertEquals("Choosing a wiring harness", partId(list, 1));
		ImageView thumb = (ImageView) AppHost.clickRow(list, 1).findViewById(R.id.thumbImg);
		AppHost.waitFor(() -> thumb.getDrawable() != null);

		// A video row starts a VIEW intent for its watch page instead of an activity of the app.
		Intent watch = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, watch.getAction());
		assertEquals("http://www.youtube.com/watch?v=v2", watch.getDataString());
	}
}
