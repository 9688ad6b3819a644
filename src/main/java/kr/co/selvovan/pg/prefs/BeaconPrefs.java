/*
 * Stores long and string values by key in a private SharedPreferences file named BeaconData,
 * committing writes synchronously and retrying failures. The preferences object and context are
 * static, so every instance shares the file opened by the first construction with a non-null
 * context. Reads map a type name to a getter with a fixed default, and writes pick the editor
 * method from the value's runtime class.
 */
package kr.co.selvovan.pg.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.selvovan.pg.util.log.Logger;

public class BeaconPrefs {
	private static SharedPreferences	preferences;
	private static Context context;

	public BeaconPrefs(Context context) {
		BeaconPrefs.context = context;
		if (context != null) {
			// Only the first non-null context opens the file; later instances reuse it, though
			// each one still replaces the static context.
			if (preferences == null) {
				preferences = context.getSharedPreferences("BeaconData", Context.MODE_PRIVATE);
			}
		} else {
			Logger.debug("++ context is null!");
		}
	}

	private boolean removeEntry(SharedPreferences prefs, String key) {
		if(prefs == null) return false;
		SharedPreferences.Editor editor = prefs.edit();
		if(editor == null) return false;
		editor.remove(key);
		return editor.commit();
	}
	
	private Object getPreference(SharedPreferences prefs, String key, String type){
		if(type == null) return null;
		
		// type is matched by canonical name: the primitive names "int" and "boolean" but the boxed
		// names java.lang.Long and java.lang.String, so asking with java.lang.Integer returns
		// null. Missing keys give 0, 0, "" or true.
		if(type.equals(int.class.getCanonicalName())){ //int
			return prefs.getInt(key, 0);
		} else if(type.equals(Long.class.getCanonicalName())){ //long
			return prefs.getLong(key, 0);
		} else if(type.equals(String.class.getCanonicalName())){ //String
			return prefs.getString(key, "");
		} else if(type.equals(boolean.class.getCanonicalName())){ //boolean
			return prefs.getBoolean(key, true);
		} else {
			return null;
		}
	}
	
	private boolean putPreference(SharedPreferences prefs, String key, Object value){
		if(prefs == null) return false;
		SharedPreferences.Editor editor = prefs.edit();
		if(editor == null) return false;
		
		// A null value returns false without touching the file; a value of any other class writes
		// nothing but still commits, so the result is whatever commit returns.
		if(value != null && value.getClass() != null && value.getClass().getCanonicalName() != null){
			if(value.getClass().getCanonicalName().equals(Integer.class.getCanonicalName())){
				editor.putInt(key, (Integer) value);
			} else if(value.getClass().getCanonicalName().equals(Long.class.getCanonicalName())){
				editor.putLong(key, (Long) value);
			} else if(value.getClass().getCanonicalName().equals(String.class.getCanonicalName())){
				editor.putString(key, (String) value);
			} else if(value.getClass().getCanonicalName().equals(Boolean.class.getCanonicalName())){
				editor.putBoolean(key, (boolean) value);
			} 
		} else {
			return false;
		}
		return editor.commit();
	}
	
	public boolean removeKey(String key){
		return this.removeEntry(preferences, key);
	}
	
	public Object getValue(String key, String type) { 
		return  getPreference(preferences, key, type);
	}
	
	public Long getLong(String key) {
		Object value =  getValue(key, Long.class.getCanonicalName());
		// A missing key reads as 0 rather than null, because getPreference supplies a default.
		if (value != null) {
			
			return (Long)value;
		}

		return null;
	}

	public String getString(String key) {
		Object value =  getValue(key, String.class.getCanonicalName());
		// Likewise an absent key returns "" here, not null.
		if (value != null) {
			return (String)value;
		}

		return null;
	}
	
	public boolean putWithRetry(String key, Object value){
		int n;
		int maxValue = 3;
		boolean ret = false;
		// Up to three attempts with a 50 ms sleep before each retry; e.g. two failed commits and
		// then a success return true after about 100 ms of waiting. An interrupted sleep is
		// printed and the loop carries on.
		for (n = 0; !ret && n < maxValue; n++) {
			if (n > 0) {
				Logger.debug("++ preference set() fail (cnt:" + n + ")");
				
				try { Thread.sleep(50); } catch (InterruptedException ex) { System.out.println("예외 발생"); }
			}
			ret = putPreference(preferences, key, value);
		}
		return ret;
	}
	
	public boolean putLong(String key, long value) {		
		// The long is boxed to Long, which selects the putLong branch in putPreference.
		return putWithRetry(key, value);
	}

	public boolean putString(String key, String value) {
		return putWithRetry(key, value);
	}

}
