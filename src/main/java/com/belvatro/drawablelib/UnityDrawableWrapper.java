/*
 * Maps an integer index to a drawable resource id: index 2 gives the round app icon, and every
 * other index gives the regular app icon.
 */
package com.belvatro.drawablelib;

public class UnityDrawableWrapper {

	public static int GetDrawable(int index) {
		switch(index) {
			case 0:
				return R.drawable.app_icon;
			case 1:
				return R.drawable.app_icon;
			case 2:
				return R.drawable.app_icon_round;
			default:
				return R.drawable.app_icon;
		}
	}

}
