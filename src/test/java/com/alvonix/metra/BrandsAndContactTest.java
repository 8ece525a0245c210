package com.alvonix.metra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrandsAndContactTest {

	private Activity launcher;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		launcher = AppHost.launch();
	}

	@Test
	public void brandRowShowsTheBrandWhoseLinkOpensTheBrowser() throws Exception {
		launcher.findViewById(R.id.footBrandsBtn).performClick();
		BrandsView brands = AppHost.follow(launcher, BrandsView.class);
		ListView list = AppHost.loadedList(brands, R.id.brandsList);
		// Row 9, tapped below, is the last of these ten brands.
		assertEquals(10, list.getAdapter().getCount());

		AppHost.clickRow(list, 9);
		BrandDetailView detail = AppHost.follow(brands, BrandDetailView.class);
		// The detail screen fills its labels only after its own load, so the checks wait for
		// descLbl to be non-empty first.
		AppHost.waitFor(() -> !AppHost.text(detail, R.id.descLbl).isEmpty());
		assertEquals("Tsunami Marine", AppHost.text(detail, R.id.descLbl));
		assertEquals("Tsunami Marine product line.", AppHost.text(detail, R.id.descText));

		detail.findViewById(R.id.linkLbl).performClick();
		Intent browser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://tsunamimarine.example"), browser.getData());
	}

	@Test
	public void contactRowShowsItsSectionsAndTheSixthOpensTheSocialPage() throws Exception {
		launcher.findViewById(R.id.footContactBtn).performClick();
		ContactView contacts = AppHost.follow(launcher, ContactView.class);
		// The contact screen's list also uses the brandsList id.
		ListView list = AppHost.loadedList(contacts, R.id.brandsList);
		assertEquals(6, list.getAdapter().getCount());

		// Row 2 opens a detail screen whose three info sections are all read below.
		AppHost.clickRow(list, 2);
		ContactDetailView detail = AppHost.follow(contacts, ContactDetailView.class);
		AppHost.waitFor(() -> !AppHost.text(detail, R.id.titleText).isEmpty());
		assertEquals("Technical Support", AppHost.text(detail, R.id.titleText));
		assertEquals("555-0102", AppHost.text(detail, R.id.info1Text));
		assertEquals("Technical Support email", AppHost.text(detail, R.id.info2Head));
		assertEquals("technical@contact.example", AppHost.text(detail, R.id.info2Text));
		assertEquals("Technical Support: weekdays, 8 to 6", AppHost.text(detail, R.id.info3Text));

		// The sixth row starts a VIEW intent for a web page rather than a detail activity, so the
		// intent is read from the contacts screen itself.
		AppHost.clickRow(list, 5);
		Intent social = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, social.getAction());
		assertEquals("http://www.facebook.com/ExampleAudioCo", social.getDataString());
	}
}
