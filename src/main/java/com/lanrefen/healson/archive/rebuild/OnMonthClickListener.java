/*
 * Callback for month pickers; each method moves the month and returns the label to display.
 */
package com.lanrefen.healson.archive.rebuild;

public interface OnMonthClickListener {
	public String onPreMonth();

	public String onNexMonth();
}
