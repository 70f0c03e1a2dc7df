/*
 * Title-less screen showing the banner layout, whose ViewPager takes its pages from
 * Tutorial2Pager.
 */
package com.dalratix.wp7notificationslite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

public class Tutorial2Activity extends Activity {
	/**
	 * Set to 2 here; Tutorial1Activity uses 1.
	 */
	static int pageNumber=2;
	Context activityContext;

	private Tutorial2Pager pagerAdapter;
	private ViewPager bannerPager;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.banner);
		
		activityContext=this;
		
		pagerAdapter=new Tutorial2Pager(this);
		bannerPager=(ViewPager)findViewById(R.id.banner_pager);
		bannerPager.setAdapter(pagerAdapter);
    }
	
}
