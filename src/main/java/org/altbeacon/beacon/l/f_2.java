package org.altbeacon.beacon.l;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import org.altbeacon.beacon.distance.DistanceConfigFetcher;

/**
 * Background task that sends a request identified by the user agent built in e() and hands the
 * outcome to the callback.
 */
public class f_2 extends AsyncTask<Void, Void, Void> {

	private a_2 c;

	private Context a;
	private DistanceConfigFetcher b;

	public f_2(Context context, String url, a_2 callback) {
		this.a = context;
		// e() runs here in the constructor, so the Android ID and package name are read on the
		// thread that creates the task.
		this.b = new DistanceConfigFetcher(url, this.e());
		this.c = callback;
	}

	// Android ID of the device
	private String b() {
		return Settings.Secure.getString(a.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// Description of the current device model
	private String c() {
		AndroidModel model = AndroidModel.forCurrentDevice();
		return model.toString();
	}

	private String d() {
		return a.getPackageName();
	}

	// User agent: library;version;package;android id;device model
	private String e() {
		String userAgent = "Android Beacon Library";
		userAgent += ";" + f();
		userAgent += ";" + d();
		userAgent += ";" + b();
		userAgent += ";" + c();
		return userAgent;
	}

	@Override
	protected Void doInBackground(Void... params) {
		b.request();
		// The callback is optional and runs on the background thread, not the UI thread.
		if (c != null) {
			c.a(b.getResponseString(), b.getException(), b
					.getResponseCode());
		}
		return null;
	}

	private String f() {
		String frameworkVersion = "2.19.5";
		return frameworkVersion;
	}

	interface a_2 {
		void a(String result, Exception exception, int responseCode);
	}

}
