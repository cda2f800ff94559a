/*
 * Shows an int array of statistics, handed over by the calling activity, as a list without
 * dividers through StatisticsAdapter.
 */
package ru.bp.vp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import ru.bp.vp.R;
import ru.bp.vp.adapters.StatisticsAdapter;

public class StatisticsActivity extends Activity {
	private static final String TAG = "StatisticActivity";

	private StatisticsAdapter statisticAdapter;

	ListView listView;
	
	RelativeLayout relativeLayoutProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);
		
		// statistics passed in by the calling activity
		int[] statistics = getIntent().getIntArrayExtra("statistics");	
		
		listView = (ListView) findViewById(R.id.listView);
		// getIntArrayExtra returns null when the extra is absent, and the adapter receives that
		// null unchanged.
		statisticAdapter = new StatisticsAdapter(getApplicationContext(), statistics);
        listView.setDivider(null);
        listView.setDividerHeight(0);
		listView.clearFocus();
		listView.setAdapter(statisticAdapter);
		statisticAdapter.notifyDataSetChanged();
		
		
		relativeLayoutProgress = (RelativeLayout) findViewById(R.id.relativeLayoutProgress);
		// An empty click listener makes the progress overlay clickable, so it absorbs taps instead
		// of passing them to views behind it.
		relativeLayoutProgress.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
			}
		});
	}


}
