package org.altbeacon.beacon.l;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import org.altbeacon.beacon.distance.DistanceConfigFetcher;

/**
 * Background task that sends a request identified by the user agent built in getUserAgentString()
 * and hands the outcome to the callback.
 */
public class f_2 extends AsyncTask<Void, Void, Void> {

	private CompletionHandler mCompletionHandler;

	private Context mContext;
	private DistanceConfigFetcher mDistanceConfigFetcher;

	public f_2(Context context, String url, CompletionHandler callback) {
		this.mContext = context;
		// getUserAgentString() runs here in the constructor, so the Android ID and package name are
		// read on the thread that creates the task.
		this.mDistanceConfigFetcher = new DistanceConfigFetcher(url, this.getUserAgentString());
		this.mCompletionHandler = callback;
	}

	// Android ID of the device
	private String getInstallId() {
		return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// Description of the current device model
	private String getModel() {
		AndroidModel model = AndroidModel.forCurrentDevice();
		return model.toString();
	}

	private String getPackage() {
		return mContext.getPackageName();
	}

	// User agent: library;version;package;android id;device model
	private String getUserAgentString() {
		String userAgent = "Android Beacon Library";
		userAgent += ";" + getVersion();
		userAgent += ";" + getPackage();
		userAgent += ";" + getInstallId();
		userAgent += ";" + getModel();
		return userAgent;
	}

	@Override
	protected Void doInBackground(Void... params) {
		mDistanceConfigFetcher.request();
		// The callback is optional and runs on the background thread, not the UI thread.
		if (mCompletionHandler != null) {
			mCompletionHandler.onComplete(mDistanceConfigFetcher.getResponseString(), mDistanceConfigFetcher.getException(),
					mDistanceConfigFetcher.getResponseCode());
		}
		return null;
	}

	private String getVersion() {
		String frameworkVersion = "2.19.5";
		return frameworkVersion;
	}

	interface CompletionHandler {
		void onComplete(String result, Exception exception, int responseCode);
	}

}
