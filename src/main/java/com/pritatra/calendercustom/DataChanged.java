/*
 * Callbacks through which the calendar grid asks its fragment to rebuild.
 */
package com.pritatra.calendercustom;

public interface DataChanged {
	public void intializeData(int iMonth, int iYear);
	public void singleSelected(String Date);
	public void multiSelected(String DaysToBeHighlighted);
}
