/*
 * Records a device's Android release, build id, model and manufacturer, and scores how closely
 * another such record matches, level by level from manufacturer down to release. forCurrentDevice
 * fills these values from android.os.Build.
 */
package org.altbeacon.beacon.l;

public class AndroidModel {

	String	mVersion;
	String	mBuildNumber;
	String	mModel;
	String	mManufacturer;

	public AndroidModel(String verRel, String id, String model, String man) {
		mVersion = verRel;
		mBuildNumber = id;
		mModel = model;
		mManufacturer = man;
	}

	public static AndroidModel forCurrentDevice() {
		return new AndroidModel(android.os.Build.VERSION.RELEASE, android.os.Build.ID, android.os.Build.MODEL, android.os.Build.MANUFACTURER);
	}

	public String getId() {
		return mBuildNumber;
	}

	public String getManufacturer() {
		return mManufacturer;
	}

	public String getModel() {
		return mModel;
	}

	public String getVersion() {
		return mVersion;
	}

	// Each level counts only if all the coarser ones already matched
	public int score(AndroidModel model) {
		// For example, the same manufacturer and model with a different build id scores 2, and the
		// release is then not compared; a different manufacturer scores 0.
		int match = 0;
		// Only the manufacturer is compared ignoring case; model, build id and release must match
		// exactly.
		if (mManufacturer.equalsIgnoreCase(model.mManufacturer)) {
			match++;
		}
		if (match == 1 && mModel.equals(model.mModel)) {
			match++;
		}
		if (match == 2 && mBuildNumber.equals(model.mBuildNumber)) {
			match++;
		}
		if (match == 3 && mVersion.equals(model.mVersion)) {
			match++;
		}
		org.altbeacon.beacon.logging.LogManager.d("AndroidModel", "Score is %s for %s compared to %s", match, this.toString(), model);
		return match;
	}

	@Override
	public String toString() {
		// Semicolon-joined with the manufacturer first; score logs this form.
		return mManufacturer + ";" + mModel + ";" + mBuildNumber + ";" + mVersion;
	}

}
