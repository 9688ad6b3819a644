/*
 * Declares an empty package-private class with no members.
 */
package com.samsung.android.sdk.healthdata;

class b_2 {

}

// EOF
