/*
 * The contact takes _id 1 in the fresh table, so the two messages with person 1 show under that
 * contact's name, and the other two show by number.
 */
package phone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.ByteArrayOutputStream;

/**
 * A small sample inbox for the phone stand-ins: one saved contact with a photo, four messages
 * (three Farsi, one English), newest first below.
 */
public class SampleInbox {

	public static final Uri INBOX = Uri.parse("content://sms/inbox");

	public static void fill(ContentResolver resolver) {
		Bitmap Photo = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		Photo.eraseColor(Color.rgb(150, 60, 160));
		ByteArrayOutputStream Png = new ByteArrayOutputStream();
		Photo.compress(Bitmap.CompressFormat.PNG, 100, Png);
		ContentValues Contact = new ContentValues();
		Contact.put("display_name", "Sara Ahmadi");
		Contact.put("photo", Png.toByteArray());
		resolver.insert(ContactsContract.Contacts.CONTENT_URI, Contact);

		long Now = System.currentTimeMillis();
		addSms(resolver, 1, "+989121111111", 1, Now - 20 * 60 * 1000L, "سلام، فردا ساعت ده جلسه داریم.");
		addSms(resolver, 2, "+15550100", 0, Now - 3 * 60 * 60 * 1000L, "Your code is 4821");
		addSms(resolver, 3, "+989122222222", 0, Now - 30 * 60 * 60 * 1000L, "کتاب را گرفتم، ممنون");
		addSms(resolver, 1, "+989121111111", 1, Now - 5 * 24 * 60 * 60 * 1000L, "لطفا با من تماس بگیرید");
	}

	public static Uri addSms(ContentResolver resolver, int threadId, String address, int person, long date, String body) {
		ContentValues Sms = new ContentValues();
		Sms.put("thread_id", threadId);
		Sms.put("address", address);
		Sms.put("person", person);
		Sms.put("date", date);
		Sms.put("body", body);
		return resolver.insert(INBOX, Sms);
	}
}
