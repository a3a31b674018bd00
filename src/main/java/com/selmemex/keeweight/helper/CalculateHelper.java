/*
 * Stateless unit conversions, a BMI formula, and decoding of a weight from a byte array.
 */
package com.selmemex.keeweight.helper;

public class CalculateHelper {
	public static double cmToFeet(double cm) {
		return cm / 100 / 0.3048;
	}
	public static double feetToCm(double feet) {
		return feet * 100 * 0.3048;
	}
	public static double kgToLbs(double kg) {
		return kg / 0.4536;
	}
	public static double LbsToKg(double lbs){
		return lbs*0.4536;
	}
	
	public static double calculateBMI(double height_m, double weight_kg) {
		// A zero height returns 0 instead of dividing by zero.
		if (height_m != 0) {
			return weight_kg / height_m / height_m;
		}
		return 0;
	}
	
	/**
	 * Bytes 4 and 5 form an unsigned big-endian count of tenths: 2 and 188 give 700, which is
	 * 70.0. The array needs at least six bytes.
	 */
	public static double calculateWeight(byte[] value) {
		double weight = 0;
		if (value != null) {
			int h = value[4];
			int l = value[5];
			if (h < 0) {
				h = h + 256;
			}
			if (l < 0) {
				l = l + 256;
			}
			weight = (h * 256 + l) / 10.0;
		}
		return weight;
	}
}
