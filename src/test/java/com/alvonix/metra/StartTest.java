package com.alvonix.metra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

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
		assertEquals("Select Make", ((TextView) launcher.findViewById(R.id.vfgMakeText)).getText().toString());
		assertEquals("Select Vehicle Trim", ((TextView) launcher.findViewById(R.id.vfgTrimText)).getText().toString());
		assertEquals("Search Stock No. or Keyword", ((EditText) launcher.findViewById(R.id.searchbox)).getText().toString());
		for (int id : new int[] {R.id.footVfgBtn, R.id.footNewBtn, R.id.footBrandsBtn, R.id.footContactBtn, R.id.footVideosBtn}) {
			assertTrue(launcher.findViewById(id).isShown());
		}
	}
}
