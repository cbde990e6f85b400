/*
 * Reports device details to a statistics server with one HTTP GET. PostStat stores the given
 * Context in a static field that GetNetworkName and GetIMEI read, so it must be set before
 * GetStatUrl builds the query. GetStatUrl appends the network operator, OS release, model, a
 * stored id and the manufacturer as query parameters with spaces removed. The response is opened
 * and closed unread, and any exception is swallowed, so callers never see a failure.
 */
package com.jaltalix.farsisms.arabicutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class Utility {

	private static String BaseUrl = "http://203.0.113.10/FrmSubmitStat.aspx?App=FarsiSms";
	private static Context ApplicationContext;

	public static void PostStat(Context _ApplicationContext) {
		try {
			// This is assigned before the URL is built because the helper methods read the context
			// from this static field.
			ApplicationContext = _ApplicationContext;

			String Url = GetStatUrl();
			System.out.println("Url: " + Url);

			URL connectURL = new URL(Url);
			HttpURLConnection RequestObj = (HttpURLConnection) connectURL
					.openConnection();

			System.out.println("Open success");

			RequestObj.setRequestMethod("GET");
			RequestObj.setDoInput(true);
			RequestObj.setDoOutput(true);

			System.out.println("GET success");

			RequestObj.connect();

			// Asking for the input stream makes the request complete and wait for the response;
			// the body is never read.
			DataInputStream dis = new DataInputStream(
					RequestObj.getInputStream());
			System.out.println("Successfully opened input stream");
			dis.close();
			RequestObj.disconnect();

		} catch (Exception ex) {

			ex.getMessage();
		}

	}

	private static String GetStatUrl() {

		// The system property farsisms.stats.host (host:port) points the figures at another server.
		String Host = System.getProperty("farsisms.stats.host");
		String Retval = (Host == null) ? BaseUrl : BaseUrl.replaceFirst("//[^/]+", "//" + Host);

		try {

			String NetName = "&NetName=" + GetNetworkName();
			String OsVer = "&OsVer=" + GetOsVersion();
			String DeviceMod = "&DeviceMod=" + GetDeviceModel();
			String Imei = "&Imei=" + GetIMEI();
			String DeviceMade = "&DeviceMade=" + GetDeviceManufacturer();

			// Spaces are removed rather than encoded, so model "Galaxy S5" is sent as "GalaxyS5".
			// No other encoding is applied here.
			Retval += NetName.replace(" ", "");
			Retval += OsVer.replace(" ", "");
			Retval += DeviceMod.replace(" ", "");
			Retval += Imei.replace(" ", "");
			Retval += DeviceMade.replace(" ", "");

		} catch (Exception ex) {

			ex.getMessage();
		}

		return Retval;
	}

	private static String GetNetworkName() {
		String RetVal = "";

		try {

			TelephonyManager telephonyManager = (TelephonyManager) ApplicationContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// If the context is null or the lookup throws, the empty string is kept.
			RetVal = telephonyManager.getNetworkOperatorName();

		} catch (Exception ex) {

		}

		return RetVal;
	}

	private static String GetOsVersion() {

		String RetVal = "";

		try {

			RetVal = Build.VERSION.RELEASE;

		} catch (Exception ex) {

		}
		return RetVal;
	}

	private static String GetDeviceModel() {

		String RetVal = "";

		try {

			RetVal = Build.MODEL;

		} catch (Exception ex) {

		}
		return RetVal;
	}

	private static String GetIMEI() {

		// Uses a time-based id stored in preferences instead of the real IMEI
		SharedPreferences prefs = ApplicationContext.getSharedPreferences(
				"com.babak.apps", Context.MODE_PRIVATE);

		// A value of 0 means no id has been stored yet. The first call saves the current epoch
		// milliseconds, and later calls return that same value until the preferences are cleared.
		long FakeImei = prefs.getLong("FakeImei", 0);

		if (FakeImei == 0) {

			prefs.edit().putLong("FakeImei", new Date().getTime()).commit();

			// The value is read back from preferences after the synchronous commit, so the id
			// returned is the one stored.
			FakeImei = prefs.getLong("FakeImei", 0);
		}

		return String.valueOf(FakeImei);
	}

	private static String GetDeviceManufacturer() {
		// Unlike the other getters, this one has no try block.
		return Build.MANUFACTURER;
	}

}
