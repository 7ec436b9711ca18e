/*
 * Hosts the statistics screen: on first creation it adds a StatisticsFragment to the content view
 * and hands it the launching intent's extras, such as ARG_MODULE_ID, as its arguments.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.forum.account.StatisticsFragment;

/**
 * Shows the statistics of the forum module given in ARG_MODULE_ID.
 */
public class ForumStatisticsActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the earlier fragment itself, so adding one
		// here too would stack a second copy.
		if (savedInstanceState == null) {
			Fragment fragment = new StatisticsFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
