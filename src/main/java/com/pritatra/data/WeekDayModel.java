/*
 * Holds one weekday's id, its display name and a checked flag.
 */
package com.pritatra.data;

public class WeekDayModel {
	
	public boolean isCheckWeekDay;
	public int weekDayId;
	public String weekDayName;

}
