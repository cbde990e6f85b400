/*
 * Shows a single received SMS whose sender, body, date and ids arrive as intent extras, drawing
 * the body with Arabic-script reshaping. onCreate shows a spinner, reads the direction preference
 * and binds the views and buttons. LoadText then copies the extras into static fields and reshapes
 * the body on a worker thread, posting the view updates back through a Handler. Returning from the
 * settings screen with a different direction repeats the load. Reply opens the message's
 * conversation, Save writes the reshaped text back into the inbox row, and Settings opens the
 * preference screen.
 */
package com.jaltalix.farsisms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltalix.farsisms.arabicutil.ArabicUtilities;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.InputStream;

public class MessageViewActivity extends Activity {

	private static final String TAG = "Farsireader->MainActivity";
	private ImageView ImgView;
	private Button BtnReply;
	private Button BtnSave;
	private Button BtnSettings;
	private TextView TxtHeader;
	private TextView TxtBody;
	private TextView TxtFooter;
	/**
	 * These message fields are static, so every instance of this activity shares them, and they
	 * keep the previous message's values when a new intent carries no extras; LoadText fills them,
	 * and the worker thread and button listeners read them.
	 */
	private static String Body;
	private static String SenderName;
	private static String SenderNumber;
	private static String SmsShowDate;
	private static String threadId;
	private static String MsgId;
	private static String DateTime;
	private static String ContactId;
	private static String ReshapedMessage;

	/**
	 * Created when the activity is constructed on the main thread, so runnables posted to it from
	 * the loading thread run on the UI thread, where the views may be touched.
	 */
	final Handler CallBackHandler = new Handler();

	/**
	 * True when the stored text direction is anything but 0; passed to ArabicUtilities.reshape for
	 * the message body only.
	 */
	private boolean reshapeDirection = false;
	/**
	 * Last direction read from preferences, kept so SettingsChanged can detect a change made in
	 * the settings screen.
	 */
	int TxtDirection = 0;

	private ProgressDialog progressDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageview);
		// The dialog cannot be cancelled. It is dismissed in the LoadText callback, or by the
		// worker when the body is empty.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading. Please wait...");
		progressDialog.show();

		// Settings must be read before LoadText because the worker thread uses reshapeDirection,
		// and the views must be bound before the posted callback fills them.
		GetSettings();
		BuildSettingsUI();
		LoadText();
	}// End of On Create()================================================

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);// REQUIRED LINE
		// determine device orientation
		Display DisplayObj = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("unused")
		int ScreenWidth = DisplayObj.getWidth();
		@SuppressWarnings("unused")
		int ScreenHeight = DisplayObj.getHeight();
	}// End of onConfigurationChanged=======================================

	@Override
	public void onResume() {
		super.onResume();
		// Check to see if the settings has been changed
		if (this.SettingsChanged()) {
			this.GetSettings();
			this.LoadText();
		}
	}// End of onResume=====================================================

	private boolean SettingsChanged() {
		boolean RetVal = false;
		// ============================
		int NewTxtDirection = 0;
		// ============================
		SharedPreferences MysharedPreferencesObj = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		if (MysharedPreferencesObj != null) {
			// The preference is stored as a string, so it is parsed; with no stored value the
			// default "0" gives direction 0.
			NewTxtDirection = Integer.valueOf(MysharedPreferencesObj.getString("list_TxtDirection", "0"));
		}

		if (NewTxtDirection != this.TxtDirection) {
			RetVal = true;
		}
		// ============================
		return RetVal;
	}// End Of SettingsChanged()=============================================

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MessageViewActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}// End of onKeyDown()===========================================

	private void GetSettings() {
		SharedPreferences MysharedPreferencesObj = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		if (MysharedPreferencesObj != null) {
			this.TxtDirection = Integer.valueOf(MysharedPreferencesObj.getString("list_TxtDirection", "0"));
		}
		if (this.TxtDirection == 0) {
			this.reshapeDirection = false;
		} else {
			this.reshapeDirection = true;
		}
	}// End of GetSettings()===================================================

	private void BuildSettingsUI() {
		try {
			// -------------------- Get References
			TxtHeader = (TextView) MessageViewActivity.this.findViewById(R.id.TxtHeader);
			TxtBody = (TextView) MessageViewActivity.this.findViewById(R.id.TxtBody);
			TxtFooter = (TextView) MessageViewActivity.this.findViewById(R.id.TxtFooter);
			BtnReply = (Button) MessageViewActivity.this.findViewById(R.id.BtnReply);
			BtnSave = (Button) MessageViewActivity.this.findViewById(R.id.BtnSave);
			BtnSettings = (Button) MessageViewActivity.this.findViewById(R.id.BtnSettings);
			ImgView = (ImageView) MessageViewActivity.this.findViewById(R.id.ContactImgView);

			// Style
			TxtBody.setTypeface(Typeface.createFromAsset(this.getAssets(), "dejavusans.ttf"));

			BtnSave.setOnClickListener(new BtnSaveListener());
			BtnSettings.setOnClickListener(new BtnSettingsListener());
			BtnReply.setOnClickListener(new BtnReplyListener());

			// -------------------- Adjust buttons
			BtnReply.setText(ResourceToFarsi(R.string.farsi_txt_reply));
			BtnSave.setText(ResourceToFarsi(R.string.farsi_txt_save));
			BtnSettings.setText(ResourceToFarsi(R.string.farsi_txt_settings));

			// ================== Create the ad
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.loadAd(new AdRequest());

			// determine device orientation

			Display DisplayObj = getWindowManager().getDefaultDisplay();
			@SuppressWarnings("unused")
			int ScreenWidth = DisplayObj.getWidth();
			@SuppressWarnings("unused")
			int ScreenHeight = DisplayObj.getHeight();
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage());
		}
	}// End of BuildSettingsUI()===============================================

	/**
	 * Returns null for a contact id of "-1" or null, or when the contact has no photo stream; the
	 * caller then shows the default contact picture. The id must parse as an int.
	 */
	private Bitmap getContactPhoto(String ContactId) {

		Bitmap bitmap = null;
		if (!"-1".equals(ContactId)) {

			if (ContactId != null) {
				Uri PhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Integer.parseInt(ContactId));
				if (PhotoUri != null) {
					InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(this.getContentResolver(), PhotoUri);
					if (input != null) {
						bitmap = BitmapFactory.decodeStream(input);
						// The stream is closed once decoded; a close failure is ignored because
						// the bitmap is already built.
						try { input.close(); } catch (java.io.IOException ex) { }

					}
				} else {
					Log.d(this.getClass().getSimpleName(), "No photo Uri");
				}
			}
		}
		return bitmap;
	}// End of getContactPhoto()========================

	private CharSequence ResourceToFarsi(int resid) {
		// Reshapes with direction false whatever the user setting, and strips line breaks so a
		// label stays on one line.
		return ArabicUtilities.reshape(this.getResources().getString(resid), false).replace("\n", "");
	}// End of ResourceToFarsi()==================================

	private void LoadText() {
		try {

			// -------------------- Read Parameters List
			if (getIntent() != null) {
				Bundle Params = getIntent().getExtras();
				if (Params != null) {
					MessageViewActivity.Body = Params.getString("FS_PARAM_Body");
					MessageViewActivity.SenderName = Params.getString("FS_PARAM_SenderName");
					MessageViewActivity.SenderNumber = Params.getString("FS_PARAM_SenderNumber");
					MessageViewActivity.ContactId = Params.getString("FS_PARAM_ContactId");
					MessageViewActivity.SmsShowDate = Params.getString("FS_PARAM_SmsShowDate");
					MessageViewActivity.threadId = Params.getString("FS_PARAM_threadId");
					MessageViewActivity.MsgId = Params.getString("FS_PARAM_MsgId");
					MessageViewActivity.DateTime = Params.getString("FS_PARAM_DateTime");
				}// if (Params != null)
			}// if(getIntent != null)

			// --------------------- Run in background thread
			Thread BckgrLoadSmsThread = new Thread() {
				public void run() {
					try {
						// With a null or empty body nothing is posted, so the views stay unset; the
						// dialog, which may be dismissed from any thread, is dismissed here.
						if (Body != null && Body.length() > 0) {
							// Reshaping runs off the UI thread; the result goes into the static
							// field that the save button later writes back.
							MessageViewActivity.ReshapedMessage = ArabicUtilities.reshape(Body, reshapeDirection);
							CallBackHandler.post(new Runnable() {
								public void run() {
									// A sender name of "NA" marks a message with no matching
									// contact: the number is shown and no photo lookup is made.
									if (SenderName.equalsIgnoreCase("NA")) {
										ImgView.setImageResource(R.drawable.ic_contact_picture);
										TxtHeader.setText(SenderNumber + ":");
									} else {
										// PHOTOS
										if (ImgView != null) {
											// The photo is looked up and decoded on the UI thread
											// inside this callback, not on the worker.
											Bitmap Tmp = getContactPhoto(ContactId);
											if (Tmp != null) {
												ImgView.setImageBitmap(Tmp);
											} else {
												ImgView.setImageResource(R.drawable.ic_contact_picture);
											}
										}// if(ImgView != null)
										// PHOTOS
										TxtHeader.setText(SenderName + ":");
									}
									TxtBody.setText(ReshapedMessage + "\n");
									TxtFooter.setText(SmsShowDate);
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									// Shown after every successful load, pointing the user to the
									// direction setting.
									Toast.makeText(MessageViewActivity.this.getBaseContext(), "Still can't read? \n" + "Then go to 'settings' and change 'Default text direction'.",
											Toast.LENGTH_LONG).show();
								}
							});// CallBackHandler.post(new Runnable()
						} else {
							progressDialog.dismiss();
						}// if(Body != null && Body.length() > 0)
					} catch (Exception ex) {
						Log.d(TAG, ex.getMessage());
					}
				}// run
			};// BckgrLoadSmsThread Thread ()
			BckgrLoadSmsThread.start();
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage());
		}
	}// End of LoadText()====================================

	private class BtnSettingsListener implements View.OnClickListener {

		public void onClick(View v) {
			try {
				Intent SettingsActivityObj = new Intent(MessageViewActivity.this, com.jaltalix.farsisms.SettingsActivity.class);
				// Start the activity
				startActivity(SettingsActivityObj);
			} catch (Exception ex) {
				Log.d(TAG, ex.getMessage());
			}
		}
	}// Class BtnSettingsListener ***************************

	private class BtnReplyListener implements View.OnClickListener {

		public void onClick(View v) {
			try {
				Intent TargetIntent = new Intent(android.content.Intent.ACTION_VIEW);
				// Opens the thread by id through the combined mms-sms conversations URI; if no app
				// handles it, the exception is only logged.
				Uri TargetUri = Uri.parse("content://mms-sms/conversations/" + threadId);
				TargetIntent.setData(TargetUri);
				startActivity(TargetIntent);
			} catch (Exception ex) {
				Log.d(TAG, ex.getMessage());
			}
		}
	}// Class BtnReplyListener ***************************

	private class BtnSaveListener implements View.OnClickListener {

		public void onClick(View v) {
			try {
				// The reshaped text, not the original body, replaces the message body in the row.
				if (ReshapedMessage.length() > 0) {
					ContentValues values = new ContentValues();
					values.put("body", ReshapedMessage);
					Uri uri = Uri.parse("content://sms/inbox");

					// Date, thread id and message id must all match, so only the message on screen
					// is updated; the values are bound as selection arguments.
					String Where = "date = ?";
					Where += " and thread_id = ?";
					Where += " and _id = ?";
					String[] WhereArgs = { String.valueOf(DateTime), String.valueOf(threadId), String.valueOf(MsgId) };

					// An updateCount of 0 means no row matched, and shows the failure toast.
					int updateCount = MessageViewActivity.this.getContentResolver().update(uri, values, Where, WhereArgs);
					Log.d("updated rows", String.valueOf(updateCount));
					Toast.makeText(MessageViewActivity.this.getBaseContext(), updateCount > 0 ? "Successfully saved." : "Unable to save this SMS. Please try agian later.", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				Toast.makeText(MessageViewActivity.this.getBaseContext(), "Unable to save this SMS. Please try agian later.", Toast.LENGTH_SHORT).show();
				Log.d(TAG, ex.getMessage());
			}
		}
	}// Class BtnSaveListener ***************************
}// End of Class MessageViewActivity..................................
