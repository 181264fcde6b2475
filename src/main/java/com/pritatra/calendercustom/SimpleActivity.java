/*
 * Hosts a CalenderFragment in the main layout, limited to backward scrolling, and answers its date
 * clicks with a toast showing the date, the status word and a day difference from now.
 */
package com.pritatra.calendercustom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pritatra.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SimpleActivity extends FragmentActivity implements
		DateClickListner {
	LinearLayout main;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dummy);
		main=(LinearLayout)findViewById(R.id.main);

		// Must come before adding the fragment, whose view setup reads this static value to pick
		// the allowed range.
		CalenderFragment.SCROLLING_TYPE = CalenderFragment.SCROLLING_TYPE_BACKWARD;

		FragmentTransaction fragtrans = getSupportFragmentManager()
				.beginTransaction();
		Fragment fragment = new CalenderFragment();
		fragtrans.add(R.id.main, fragment, "");
		fragtrans.commit();

	}

	/**
	 * date arrives as "d-M-yyyy", and status holds the status word "Booked" or "available".
	 */
	@Override
	public void DateClick(String date, String status) {

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String formattedDate = df.format(calendar.getTime());
		
		// Appends a zero time to the clicked date and passes it, with the current date and time,
		// to DifferenceBetweenTwoTimes; the day count it returns is shown in the toast.
		int difference= DifferenceBetweenTwoTimes.getDifferenceinDays(date + " 0:0:0", formattedDate);
		Toast.makeText(this, date + "is" + status + "---" + String.valueOf(difference),
				Toast.LENGTH_LONG).show();
	}
}
