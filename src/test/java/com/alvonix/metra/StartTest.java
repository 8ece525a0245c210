/*
 * Checks the launcher screen. The activity the manifest names as launcher must be the fit guide,
 * showing its prompts, its search box and all five footer buttons. Each footer button must start
 * its own section's activity, and another screen's footer must lead back to the fit guide.
 */
package com.alvonix.metra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@Test
	public void launcherShowsTheFitGuideSearchBoxAndFooter() throws Exception {
		Activity launcher = AppHost.launch();
		assertTrue(launcher instanceof vfgView);
		assertEquals("Select Make", AppHost.text(launcher, R.id.vfgMakeText));
		assertEquals("Select Vehicle Trim", AppHost.text(launcher, R.id.vfgTrimText));
		// The prompt is the search box's text, not its hint, since AppHost.text reads getText().
		assertEquals("Search Stock No. or Keyword", AppHost.text(launcher, R.id.searchbox));
		for (int id : new int[] {R.id.footVfgBtn, R.id.footNewBtn, R.id.footBrandsBtn, R.id.footContactBtn, R.id.footVideosBtn}) {
			assertTrue(launcher.findViewById(id).isShown());
		}
	}

	@Test
	public void footerButtonsOpenTheirSections() throws Exception {
		Activity launcher = AppHost.launch();
		int[] buttons = {R.id.footNewBtn, R.id.footBrandsBtn, R.id.footContactBtn, R.id.footVideosBtn};
		Class<?>[] sections = {NewPartsView.class, BrandsView.class, ContactView.class, VideoView.class};
		// Each click's intent is taken from the started queue at once, so the four starts are
		// checked in click order without launching them.
		for (int i = 0; i < buttons.length; i++) {
			launcher.findViewById(buttons[i]).performClick();
			assertEquals(sections[i].getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		}
		// Every other screen's footer leads back to the fit guide.
		launcher.findViewById(R.id.footBrandsBtn).performClick();
		BrandsView brands = AppHost.follow(launcher, BrandsView.class);
		brands.findViewById(R.id.footVfgBtn).performClick();
		AppHost.follow(brands, vfgView.class);
	}
}
