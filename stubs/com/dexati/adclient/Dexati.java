/*
 * Stand-in for the Dexati ad client, which cannot be had here and is not rebuilt. It keeps the one
 * call that MainActivity makes and shows no ads.
 */
package com.dexati.adclient;

import android.content.Context;

public class Dexati {

	public static void initialize(Context context) {
	}
}
