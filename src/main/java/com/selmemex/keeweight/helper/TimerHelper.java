/*
 * Cancels a Timer only when one exists, so a null timer is ignored.
 */
package com.selmemex.keeweight.helper;

import java.util.Timer;

public class TimerHelper {
	public static void cancelTimer(Timer timer){
		if(timer != null){
			timer.cancel();
		}
	}
}
