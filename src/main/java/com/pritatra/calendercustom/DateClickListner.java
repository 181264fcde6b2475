package com.pritatra.calendercustom;

/**
 * Must be implemented by the Context given to CustomListView, which casts it on every click. The
 * second argument carries a status word.
 */
public interface DateClickListner {
	public void DateClick(String date, String status);
}
