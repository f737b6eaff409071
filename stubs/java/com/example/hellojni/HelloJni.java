// Stand-in for the MelvaLio scale's native body-composition library (no native library can be had): the same figures in plain Java from published formulas.
package com.example.hellojni;

import java.util.Locale;

public class HelloJni {

	/**
	 * sex 0 male, 1 female; height in cm; weight in kg; impedance in ohms. Returns
	 * "bmi,fat,water,muscle,bone*30,visceralFatLevel/100,bodyAge,bmr" (fat, water, muscle as fractions of weight).
	 */
	public String getHealth(int sex, int age, int height, float weight, int impedance) {
		boolean male = sex == 0;
		double m = height / 100.0;
		double bmi = weight / (m * m);
		// Resistance index height²/R; with no contact (impedance 0) the impedance figures are 0.
		double ri = impedance > 0 ? (double) height * height / impedance : 0;
		// Total body water, Kushner & Schoeller 1986; fat-free mass holds 73.2 % water.
		double water = ri == 0 ? 0 : male ? 0.396 * ri + 0.143 * weight + 8.399 : 0.382 * ri + 0.105 * weight + 8.315;
		double ffm = water / 0.732;
		double fat = ri == 0 ? 0 : (weight - ffm) / weight;
		// Skeletal muscle mass, Janssen et al. 2000.
		double muscle = ri == 0 ? 0 : 0.401 * ri + (male ? 3.825 : 0) - 0.071 * age + 5.102;
		// Bone mineral, about 5 % of fat-free mass; the caller divides this field by 30.
		double bone = 0.05 * ffm * 30;
		// Visceral fat level, rule of thumb: body-fat percent minus 10 (at least 1); the caller multiplies by 100.
		double visceral = ri == 0 ? 0 : Math.max(1, fat * 100 - 10) / 100;
		int bodyAge = (int) Math.floor(age * 0.75 + Math.abs(bmi - 22) * 3 + 0.5);
		// Basal metabolic rate, Mifflin-St Jeor 1990 (independent of impedance).
		int bmr = (int) Math.round(10 * weight + 6.25 * height - 5 * age + (male ? 5 : -161));
		return String.format(Locale.US, "%.1f,%.4f,%.4f,%.4f,%.2f,%.4f,%d,%d",
				bmi, fat, water / weight, muscle / weight, bone, visceral, bodyAge, bmr);
	}
}
