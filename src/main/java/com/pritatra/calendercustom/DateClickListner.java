package com.pritatra.calendercustom;

/**
 * Must be implemented by the Context given to CustomListView, which casts it on every click. The
 * second argument carries a status word, not a time.
 */
public interface DateClickListner {
	public void DateClick(String starttime, String endtime);
}
