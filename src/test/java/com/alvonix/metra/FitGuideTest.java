/*
 * Walks the vehicle fit guide on the launcher, picking make, model, year, body and trim from the
 * dialog each row opens. It goes on to Find, the list of fitting parts, a part's detail and its
 * full image with a pinch zoom, and the speaker locations table. pick(), pickVehicle() and
 * findParts() chain these dialogs and screens top to bottom, since changing a level resets the
 * levels below it. The tests check each step by reading the guide's key fields and the views'
 * text.
 */
package com.alvonix.metra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FitGuideTest {

	private vfgView guide;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		guide = (vfgView) AppHost.launch();
	}

	/** Taps a guide row and picks the item with the given text from the dialog it opens. */
	private void pick(int row, String item) throws InterruptedException {
		// The dialog shown before the tap is kept so that the wait ends only when this tap has
		// shown a new dialog, not one left from an earlier pick.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		guide.findViewById(row).performClick();
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		ListAdapter adapter = items.getAdapter();
		// Items are matched by the text of their adapter item; a missing one fails the test with
		// an AssertionError.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).toString().equals(item)) {
				AppHost.clickRow(items, i);
				return;
			}
		}
		throw new AssertionError(item + " is not offered");
	}

	private void pickVehicle() throws InterruptedException {
		pick(R.id.vfgMake, "Autoco");
		pick(R.id.vfgModel, "Roadster");
		pick(R.id.vfgYear, "2010");
		pick(R.id.vfgBody, "Coupe");
		pick(R.id.vfgTrim, "Base");
	}

	/** Picks the vehicle, presses Find and waits for the parts that fit it. */
	private partsView findParts() throws Exception {
		pickVehicle();
		guide.findViewById(R.id.vfgFindBtn).performClick();
		partsView parts = AppHost.follow(guide, partsView.class);
		// Only the wait matters here; the list is looked up again by callers that need it.
		AppHost.loadedList(parts, R.id.partsList);
		return parts;
	}

	@Test
	public void eachPickShowsItsTextAndKeyAndAChangedLevelResetsTheOnesBelow() throws Exception {
		pickVehicle();
		assertEquals("Roadster", AppHost.text(guide, R.id.vfgModelText));
		assertEquals("Base", AppHost.text(guide, R.id.vfgTrimText));
		// After a full pick the guide holds the chosen entries' keys, and Find becomes clickable.
		assertEquals("11", guide.modelKey);
		assertEquals("31", guide.trimKey);
		assertTrue(guide.findViewById(R.id.vfgFindBtn).isClickable());

		// Picking the trim again offers every trim of the body, not just the one chosen.
		pick(R.id.vfgTrim, "Sport");
		assertEquals("32", guide.trimKey);

		// Changing the make puts the lower labels back to their prompts and clears the trim key.
		// It also makes Find and the year row unclickable again.
		pick(R.id.vfgMake, "Motorwerk");
		assertEquals("Motorwerk", AppHost.text(guide, R.id.vfgMakeText));
		assertEquals("2", guide.makeKey);
		assertEquals("Select Model", AppHost.text(guide, R.id.vfgModelText));
		assertEquals("Select Vehicle Trim", AppHost.text(guide, R.id.vfgTrimText));
		assertEquals("", guide.trimKey);
		assertFalse(guide.findViewById(R.id.vfgFindBtn).isClickable());
		assertFalse(guide.findViewById(R.id.vfgYear).isClickable());
	}

	@Test
	public void findListsThePartsThatFitAndARowOpensItsDetailsAndFullImage() throws Exception {
		partsView parts = findParts();
		ListView list = (ListView) parts.findViewById(R.id.partsList);
		// The four rows are the parts that fit the picked vehicle; the speakers button shows as
		// well.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, parts.findViewById(R.id.speakers).getVisibility());

		// clickRow builds the row with the adapter and taps it, so the row's own thumbnail load
		// can be waited on before following the detail screen.
		View row = AppHost.clickRow(list, 0);
		assertEquals("Single DIN Dash Kit", ((TextView) row.findViewById(R.id.partDescText)).getText().toString());
		ImageView thumb = (ImageView) row.findViewById(R.id.thumbImg);
		AppHost.waitFor(() -> thumb.getDrawable() != null);

		PartsDetailView detail = AppHost.follow(parts, PartsDetailView.class);
		AppHost.waitFor(() -> !AppHost.text(detail, R.id.idText).isEmpty());
		assertEquals("95-3001", AppHost.text(detail, R.id.idText));
		assertEquals("Mounts a single DIN radio in the dash.", AppHost.text(detail, R.id.descText));
		ShadowWebView manual = shadowOf((android.webkit.WebView) detail.findViewById(R.id.manualText));
		// The manual goes into the WebView as loaded data that carries the manual's URL.
		assertTrue(manual.getLastLoadData().data.contains("http://parts.example/manuals/95-3001.pdf"));
		ImageView small = (ImageView) detail.findViewById(R.id.imageBtn);
		AppHost.waitFor(() -> small.getDrawable() != null);

		detail.findViewById(R.id.imageBtn).performClick();
		PartImageView full = AppHost.follow(detail, PartImageView.class);
		// Tapping the small image opens the full image screen with the large picture's URL.
		assertEquals("http://parts.example/images/products/large/95-3001.png", full.incUrl);
		MultitouchImageView image = (MultitouchImageView) full.findViewById(R.id.image);
		AppHost.waitFor(() -> image.getDrawable() != null);

		// Two fingers spreading apart zoom the picture in.
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		// The second finger needs its own pointer id, or both fingers would read as one pointer.
		fingers[1].id = 1;
		// Both fingers stay at y 100, so the focus is (150, 100). The span grows from 240 - 60 =
		// 180 through 220 to 300 pixels. The last row repeats 300 so that lifting a finger adds no
		// scaling.
		float[][] spreads = {{60, 240}, {60, 240}, {40, 260}, {0, 300}, {0, 300}};
		// The pointer-down and pointer-up actions carry pointer index 1 in their index bits,
		// marking the second finger as the one that goes down and comes up.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
		for (int i = 0; i < actions.length; i++) {
			MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			at[0].x = spreads[i][0];
			at[1].x = spreads[i][1];
			at[0].y = at[1].y = 100;
			// At ACTION_DOWN only the first finger is down, so that event carries one pointer.
			int count = i == 0 ? 1 : 2;
			image.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], count, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// The scale is a product of per-move ratios, so it is at most 300/180 ≈ 1.67. It is at
		// least the last ratio, 300/220 ≈ 1.36, and either one clears 1.2.
		assertTrue("zoomed in " + values[Matrix.MSCALE_X], values[Matrix.MSCALE_X] > 1.2f);
	}

	@Test
	public void aPartWithoutDescriptionOrManualSaysSo() throws Exception {
		// The detail screen is opened straight from an intent with an "id" extra, skipping the
		// parts list.
		PartsDetailView detail = AppHost.open(new Intent(guide, PartsDetailView.class).putExtra("id", "99-4001"), PartsDetailView.class);
		AppHost.waitFor(() -> !AppHost.text(detail, R.id.idText).isEmpty());
		assertEquals("Antenna Adapter", AppHost.text(detail, R.id.titleText));
		assertEquals("No product details available...", AppHost.text(detail, R.id.descText));
		ShadowWebView manual = shadowOf((android.webkit.WebView) detail.findViewById(R.id.manualText));
		assertEquals("No manual available", manual.getLastLoadData().data);

		// A part the catalogue no longer has answers 404: the screen stays, with no details.
		PartsDetailView gone = AppHost.open(new Intent(guide, PartsDetailView.class).putExtra("id", "00-0000"), PartsDetailView.class);
		// There is no text to wait for here, so the test idles the main looper once. It then
		// checks that the id stays empty and that the screen has not closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", AppHost.text(gone, R.id.idText));
		assertFalse(gone.isFinishing());
	}

	@Test
	public void speakersShowOneRowPerLocationAndNoneClosesTheScreen() throws Exception {
		partsView parts = findParts();
		parts.findViewById(R.id.speakers).performClick();
		// The intent is checked here, and the activity is built with a controller so the test can
		// later pause and resume it.
		Intent toSpeakers = shadowOf(parts).getNextStartedActivity();
		assertEquals(SpeakerLocationsView.class.getName(), toSpeakers.getComponent().getClassName());
		ActivityController<SpeakerLocationsView> screen = Robolectric.buildActivity(SpeakerLocationsView.class, toSpeakers).setup();
		SpeakerLocationsView speakers = screen.get();
		TableLayout table = (TableLayout) speakers.findViewById(R.id.tbl_speakers);
		// Child 0 is not a location row, so a count above one means the rows have arrived. Four
		// children are that child plus three locations.
		AppHost.waitFor(() -> table.getChildCount() > 1);
		// The label joins year, make, model, body and trim in that order.
		assertEquals("2010 Autoco Roadster Coupe Base", AppHost.text(speakers, R.id.descLbl));
		assertEquals(4, table.getChildCount());
		TableRow dash = (TableRow) table.getChildAt(1);
		assertEquals("Dash", ((TextView) dash.getChildAt(0)).getText().toString());
		assertEquals("3.5\"", ((TextView) dash.getChildAt(1)).getText().toString());
		assertEquals("1.75\"", ((TextView) dash.getChildAt(2)).getText().toString());

		// Coming back to the screen looks the speakers up again, and the table keeps one row each.
		Dialog firstLoad = ShadowDialog.getLatestDialog();
		screen.pause().resume();
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != firstLoad && !ShadowDialog.getLatestDialog().isShowing());
		// Still four children shows the second load replaced the rows rather than adding to them.
		assertEquals(4, table.getChildCount());

		// The Hauler's locations are an empty object; an unknown trim gets an empty list.
		for (String trim : new String[] {"51", "59"}) {
			Intent none = new Intent(guide, SpeakerLocationsView.class).putExtra("make", "1").putExtra("model", "12")
					.putExtra("year", "2012").putExtra("body", "5").putExtra("trim", trim);
			SpeakerLocationsView empty = AppHost.open(none, SpeakerLocationsView.class);
			AppHost.waitFor(empty::isFinishing);
			assertEquals("No speakers found for that vehicle...", ShadowToast.getTextOfLatestToast());
		}
	}
}
