/*
 * Three HVAC system choices, each carrying a display label string.
 */
package net.lanlatra.android.view;

enum HvacSystem {
	HEATING("Heating"),
	AIR_CONDITIONING("Air Conditioning"),
	BOTH("Heating & A/C");
	
	final String label;

	HvacSystem(String label) {
		this.label = label;
	}
}
