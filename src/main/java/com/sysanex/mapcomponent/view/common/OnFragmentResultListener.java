/*
 * Callback taking a request code, result code and Intent, returning boolean.
 */
package com.sysanex.mapcomponent.view.common;

import android.content.Intent;

public interface OnFragmentResultListener {
    boolean onFragmentResult(int requestCode, int resultCode, Intent data);
}
