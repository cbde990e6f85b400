/*
 * Starts MainActivity on the sample inbox through the StartApp helpers and checks the rows, the
 * count toast, the empty-inbox text, contact photos, refresh and exit. It also checks SmsItem's
 * date labels. The list tests depend on the scan's results reaching the main looper, which
 * startList waits for.
 */
package com.jaltalix.farsisms;

import static com.jaltalix.farsisms.StartApp.installPhone;
import static com.jaltalix.farsisms.StartApp.pump;
import static com.jaltalix.farsisms.StartApp.startList;
import static com.jaltalix.farsisms.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Renders every adapter position afresh rather than only visible children, one "top | body |
	 * bottom" line per row.
	 */
	static String rows(MainActivity list) {
		ListView Rows = list.findViewById(R.id.LstMessages);
		StringBuilder All = new StringBuilder();
		for (int i = 0; i < Rows.getCount(); i++) {
			View Row = Rows.getAdapter().getView(i, null, Rows);
			All.append(text(Row, R.id.toptext)).append(" | ").append(text(Row, R.id.bodytext)).append(" | ").append(text(Row, R.id.bottomtext)).append("\n");
		}
		return All.toString();
	}

	@Test
	public void listsFarsiMessagesNewestFirst() throws Exception {
		installPhone();
		MainActivity List = startList();
		// The sample's English message is absent: only the three Farsi ones are listed, newest
		// first. A sender without a contact shows as its number, and a row older than a few days
		// shows an MM/dd/yyyy date.
		assertEquals("Sara Ahmadi | سلام، فردا ساعت ده جلسه داریم. | 20 minutes ago\n"
				+ "+989122222222 | کتاب را گرفتم، ممنون | 1 day ago\n"
				+ "Sara Ahmadi | لطفا با من تماس بگیرید | " + new SimpleDateFormat("MM/dd/yyyy").format(new Date(System.currentTimeMillis() - 5 * 86400000L)) + "\n", rows(List));
		assertEquals("3 SMS found.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, List.findViewById(R.id.TxtEmpty).getVisibility());
		ListView Rows = List.findViewById(R.id.LstMessages);
		ImageView Photo = Rows.getAdapter().getView(0, null, Rows).findViewById(R.id.ContactImgView);
		ImageView NoPhoto = Rows.getAdapter().getView(1, null, Rows).findViewById(R.id.ContactImgView);
		assertTrue(Photo.getDrawable() instanceof BitmapDrawable);
		// Row 0's sender has a stored photo, so it gets a bitmap; row 1's number matches no
		// contact, so it gets the default picture resource.
		assertEquals(R.drawable.ic_contact_picture, shadowOf(NoPhoto.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void emptyInboxShowsTheEmptyText() throws Exception {
		// Registers an empty SMS provider and no contacts provider, so the scan finds nothing.
		Robolectric.setupContentProvider(phone.SmsProvider.class, "sms");
		MainActivity List = startList();
		assertEquals("0 SMS found.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, List.findViewById(R.id.TxtEmpty).getVisibility());
		assertEquals(List.getString(R.string.main_no_items), text(List.getWindow().getDecorView(), R.id.TxtEmpty));
	}

	@Test
	public void refreshListsEachMessageOnce() throws Exception {
		installPhone();
		// Skips startList's wait so that the refresh below starts while the first scan is still
		// running.
		MainActivity List = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView Rows = List.findViewById(R.id.LstMessages);
		pump(() -> Rows.getCount() > 0);
		PreferenceManager.getDefaultSharedPreferences(List).edit().putString("list_NoMsgToShow", "2").commit();
		shadowOf(List).clickMenuItem(R.id.MnitmRefresh); // while the first scan still runs
		// Ends on the third toast with the title back to "FarsiSms", the same end-of-scan sign
		// that awaitScan uses.
		pump(() -> ShadowToast.shownToastCount() == 3 && List.getTitle().toString().equals("FarsiSms"));
		assertEquals("2 SMS found.", ShadowToast.getTextOfLatestToast());
		// Exactly two rows, the newest two, each listed once despite the overlapping scans.
		assertTrue(rows(List).matches("Sara Ahmadi \\| سلام[^\n]*\n\\+989122222222[^\n]*\n"));
	}

	@Test
	public void exitFinishesTheList() throws Exception {
		MainActivity List = startList();
		shadowOf(List).clickMenuItem(R.id.MnitmExit);
		assertTrue(List.isFinishing());
	}

	@Test
	public void smsItemShowsRelativeDates() {
		// Checks the date labels with worked cases. 72 hours gives only the date. 30 hours gives
		// "1 day ago" by whole-day division. 90 minutes gives "1 hours ago". 59 minutes and 1
		// second stays in minutes.
		long Now = System.currentTimeMillis(), Minute = 60 * 1000L;
		SmsItem Old = new SmsItem(Now - 3 * 24 * 60 * Minute, "", 0, 0, 0, "", "");
		assertEquals(Old.SmsDate, Old.SmsShowDate);
		assertTrue(Old.SmsDate.matches("\\d\\d/\\d\\d/\\d{4}"));
		assertEquals("1 day ago", new SmsItem(Now - 30 * 60 * Minute, "", 0, 0, 0, "", "").SmsShowDate);
		assertEquals("13 hours ago", new SmsItem(Now - 13 * 60 * Minute, "", 0, 0, 0, "", "").SmsShowDate);
		assertEquals("1 hours ago", new SmsItem(Now - 90 * Minute, "", 0, 0, 0, "", "").SmsShowDate);
		assertEquals("59 minutes ago", new SmsItem(Now - 59 * Minute - 1000, "", 0, 0, 0, "", "").SmsShowDate);
	}
}
