/*
 * Fills date widgets. It maps a single digit 0 to 9, and a Calendar day-of-week value, to drawable
 * images, and writes a Calendar's date into a TextView using the device's date format. A null
 * view, or a number with no matching case, leaves the widget unchanged.
 */
package com.selmemex.keeweight.helper;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmemex.keeweight.R;

import java.text.DateFormat;
import java.util.Calendar;

public class CalenderHelper {
	
	/**
	 * Handles one digit only: any value outside 0 to 9 hits the default branch and keeps the
	 * current image, so a number such as 27 must be shown as 2 and 7 on separate views.
	 */
	public static void setImageNum(int num, ImageView image) {
		if(image != null) {
			switch(num) {
			case 0:
				image.setImageResource(R.drawable.image_num_0);
				break;
			case 1:
				image.setImageResource(R.drawable.image_num_1);
				break;
			case 2:
				image.setImageResource(R.drawable.image_num_2);
				break;
			case 3:
				image.setImageResource(R.drawable.image_num_3);
				break;
			case 4:
				image.setImageResource(R.drawable.image_num_4);
				break;
			case 5:
				image.setImageResource(R.drawable.image_num_5);
				break;
			case 6:
				image.setImageResource(R.drawable.image_num_6);
				break;
			case 7:
				image.setImageResource(R.drawable.image_num_7);
				break;
			case 8:
				image.setImageResource(R.drawable.image_num_8);
				break;
			case 9:
				image.setImageResource(R.drawable.image_num_9);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The cases follow Calendar.DAY_OF_WEEK numbering, where 1 is SUNDAY and 7 is SATURDAY.
	 */
	public static void setImageWeekDay(int weekday, ImageView image) {
		if(image != null) {
			switch(weekday) {
			case 1:
				image.setImageResource(R.drawable.image_day_sun);
				break;
			case 2:
				image.setImageResource(R.drawable.image_day_mon);
				break;
			case 3:
				image.setImageResource(R.drawable.image_day_tue);
				break;
			case 4:
				image.setImageResource(R.drawable.image_day_wed);
				break;
			case 5:
				image.setImageResource(R.drawable.image_day_thu);
				break;
			case 6:
				image.setImageResource(R.drawable.image_day_fri);
				break;
			case 7:
				image.setImageResource(R.drawable.image_day_sat);
				break;
			default:
				break;
			}
		}
	}

	public static void setTextDate(Calendar cal, TextView text, Context context) {
		if(cal != null && text != null && context != null) {
			// The returned format follows the user's date setting for this context, so the same
			// Calendar can show differently on different devices.
			DateFormat df = android.text.format.DateFormat.getDateFormat(context);
			text.setText(df.format(cal.getTime()));
		}
	}
}
