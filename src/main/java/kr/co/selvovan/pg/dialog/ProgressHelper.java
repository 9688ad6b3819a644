/*
 * Holds at most one indeterminate, non-cancelable ProgressDialog. show creates and displays one
 * for a live activity, and close tears it down and clears the reference.
 */
package kr.co.selvovan.pg.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import kr.co.selvovan.pg.util.log.Logger;

public class ProgressHelper implements DialogInterface.OnCancelListener {
	private ProgressDialog progressDialog = null;

	public ProgressHelper() {
		super();
	}

	/**
	 * Does nothing when no dialog is held or the held one is not showing. Cancel runs before
	 * dismiss, and the field is nulled so a later show starts fresh.
	 */
	public void close(boolean b, String msg) {
		Logger.log(">> closeProgressDialog");

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	public void show(Activity activity, String msg) {
		Logger.log(">> showProgressDialog");

		// Returns without creating a dialog for a null or finishing activity, leaving any earlier
		// reference in place.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
