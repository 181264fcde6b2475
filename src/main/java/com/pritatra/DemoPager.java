/*
 * Shows the tutorial pages in a ViewPager with a circle page indicator, and records in the session
 * that the tutorial has been seen. The ishelp extra marks whether the screen was opened for help;
 * if it was not, leaving with Back opens HomeAct.
 */
package com.pritatra;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.pritatra.adapter.DemoPagerAdapter;
import com.pritatra.util.CirclePageIndicator;
import com.pritatra.util.PageIndicator;
import com.pritatra.util.SessionSave;

public class DemoPager extends MainActivity {

	int[] tutorial;
	ViewPager _pager;
	PagerAdapter adapter;
	private boolean ishelp;

	@Override
	public int setLayout() {
		return R.layout.demopager;
	}

	@Override
	public void Initialize() {

		Intent in = getIntent();

		// Without extras, ishelp stays false and the screen acts as the first-run tutorial.
		if (in.getExtras() != null) {
			ishelp = in.getBooleanExtra("ishelp", false);
		}

		// The tutorial is recorded as seen as soon as the screen opens, before any page is viewed.
		SessionSave.tutorialChk(true, DemoPager.this);

		tutorial = new int[] {};

		_pager = (ViewPager) findViewById(R.id.pager);
		adapter = new DemoPagerAdapter(DemoPager.this, tutorial, ishelp);
		_pager.setAdapter(adapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(_pager);
	}

	PageIndicator mIndicator;

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the screen. On first run the home screen is started
		// as well, so Back moves into the app instead of leaving it.
		super.onBackPressed();
		if (!ishelp) {
			startActivity(new Intent(DemoPager.this, HomeAct.class));
		}
		finish();
	}

}
