package org.altbeacon.beacon.l;

/**
 * Identifies a device by OS release, build ID, model and manufacturer, so it can be compared
 * against known device entries.
 */
public class AndroidModel {

	String	a;
	String	b;
	String	c;
	String	d;

	public AndroidModel(String verRel, String id, String model, String man) {
		a = verRel;
		b = id;
		c = model;
		d = man;
	}

	public static AndroidModel forCurrentDevice() {
		return new AndroidModel(android.os.Build.VERSION.RELEASE, android.os.Build.ID, android.os.Build.MODEL, android.os.Build.MANUFACTURER);
	}

	public String getId() {
		return b;
	}

	public String getManufacturer() {
		return d;
	}

	public String getModel() {
		return c;
	}

	public String getVersion() {
		return a;
	}

	// Each level counts only if all the coarser ones already matched
	public int score(AndroidModel model) {
		int match = 0;
		if (d.equalsIgnoreCase(model.d)) {
			match++;
		}
		if (match == 1 && c.equals(model.c)) {
			match++;
		}
		if (match == 2 && b.equals(model.b)) {
			match++;
		}
		if (match == 3 && a.equals(model.a)) {
			match++;
		}
		org.altbeacon.beacon.logging.LogManager.d("AndroidModel", "Score is %s for %s compared to %s", match, this.toString(), model);
		return match;
	}

	@Override
	public String toString() {
		// Order is manufacturer;model;id;version, the reverse of the constructor's argument order.
		return d + ";" + c + ";" + b + ";" + a;
	}

}
