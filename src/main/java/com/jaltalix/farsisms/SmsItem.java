/*
 * Holds one SMS for display: sender, thread and message ids, body, and a timestamp in epoch
 * milliseconds, plus formatted local date and time strings and a short relative age label. The
 * constructor first fills in defaults, so if an exception is thrown partway through, the fields
 * after that point keep those defaults, and the exception is only logged. Equality depends on the
 * timestamp alone.
 */
package com.jaltalix.farsisms;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class SmsItem {

	public long DateTime;
	public String SmsShowDate;
	public String SmsDate;
	public String SmsTime;
	public String SenderName;
	public String SenderNumber;
	public int MsgId;
	public long threadId;
	public String Body;
	public int ContactId;

	public SmsItem(long _DateTime, String _Name, int _ContactId, long _threadId, int _MsgId, String _Number, String _Body) {
		try {
			this.DateTime = new Date().getTime();
			this.threadId = 0;
			this.SmsShowDate = "";
			this.SmsDate = "";
			this.SmsTime = "";
			this.SenderName = "";
			this.SenderNumber = "";
			this.Body = "";
			this.MsgId = 0;
			this.ContactId = -1;

			this.DateTime = _DateTime;

			this.SmsDate = this.LocalDateToStringMMDDYY(_DateTime);
			this.SmsTime = this.LocalTimeToString(_DateTime);

			this.SenderName = _Name;
			this.threadId = _threadId;
			this.SenderNumber = _Number;
			this.Body = _Body;
			this.MsgId = _MsgId;
			this.ContactId = _ContactId;

			// This combined date and time is always replaced below, because every branch assigns
			// its own label.
			this.SmsShowDate = this.SmsDate + " " + this.SmsTime;
			// =====================Create Date Time
			long DateTimeNow = new Date().getTime();
			long TwoDays = 1000 * 60 * 60 * 24 * 2;
			long OneDay = 1000 * 60 * 60 * 24 * 1;// Millisecond * second * minute * hour * day
			long HalfDay = 1000 * 60 * 60 * 12 * 1;// Millisecond * second * minute * hour * half day

			// Age picks the label: over two days shows only the date, over one day shows "1 day
			// ago", and from one hour up shows whole hours, so 13.5 hours gives "13 hours ago";
			// under an hour gives whole minutes, so 45.9 minutes gives "45 minutes ago".
			if (DateTimeNow - this.DateTime > TwoDays) {
				this.SmsShowDate = this.SmsDate;
			} else if (DateTimeNow - this.DateTime > OneDay) {
				this.SmsShowDate = "1 day ago";
			} else if (DateTimeNow - this.DateTime > HalfDay) {
				int hours = (int) ((DateTimeNow - this.DateTime) / (1000 * 60 * 60));
				this.SmsShowDate = String.valueOf(hours) + " hours ago";
			} else if (DateTimeNow - this.DateTime > (1000 * 60 * 60)) {
				int hours = (int) ((DateTimeNow - this.DateTime) / (1000 * 60 * 60)); // millisec * second* min * hours
				this.SmsShowDate = String.valueOf(hours) + " hours ago";
			} else {
				int minutes = (int) ((DateTimeNow - this.DateTime) / (1000 * 60));
				this.SmsShowDate = String.valueOf(minutes) + " minutes ago";
			}

		} catch (Exception ex) {
			Log.d("SmsItem", ex.getMessage() + " " + ex.toString());
		}
	}

	private String LocalTimeToString(long date) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(date));

		int h = c.get(Calendar.HOUR_OF_DAY);
		int m = c.get(Calendar.MINUTE);
		int s = c.get(Calendar.SECOND);
		// Each part is zero-padded to two digits, so 9:05:07 becomes "09:05:07".
		return (h < 10 ? "0" : "") + h + ":" + (m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
	}// End of LocalTimeToString()

	private String LocalDateToStringMMDDYY(long date) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(date));

		int y = c.get(Calendar.YEAR);
		// Calendar months start at 0, hence the +1; the year is printed in full, not as two
		// digits.
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DAY_OF_MONTH);
		return (m < 10 ? "0" : "") + m + "/" + (d < 10 ? "0" : "") + d + "/" + (y < 10 ? "0" : "") + y;
	}// End of LocalDateToStringMMDDYY()

	public boolean equals(Object Obj) {
		// Only DateTime is compared, so two items with the same millisecond timestamp count as
		// equal.
		return (this.DateTime == ((SmsItem) Obj).DateTime);
	}// End of equals()

}// Class SmsItem()
