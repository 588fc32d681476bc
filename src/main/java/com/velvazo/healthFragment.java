/*
 * Builds the health questionnaire screen with four yes/no sections: allergy, flatfoot,
 * shortsightedness and lactose tolerance. Each section has a layout, a title TextView and a pair
 * of radio buttons. onCreateView inflates the view, keeps the widgets in static fields and gives
 * each button an onPlusMinus listener that carries a section mode and either statData.positive or
 * statData.negative. A tap stores that value in the section's statData field, calls
 * VelvaZo.showResult and clears the title's replay flag. The static setValues restores the buttons
 * from statData, and getComment turns positive answers into remarks.
 */
package com.velvazo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvazo.generalDataFragment.onLayoutClick;
import com.velvazo.generalDataFragment.onTVClick;

public class healthFragment extends Fragment {

	/**
	 * The widgets are static so setValues and getComment can reach them without an instance. Each
	 * onCreateView replaces them.
	 */
	private static RadioButton rbTolerance;
	private static RadioButton rbNotTolerance;
	private static RadioButton rbAllergy;
	private static RadioButton rbNotAllergy;
	private static RadioButton rbFlatfoot;
	private static RadioButton rbNotFlatfoot;
	private static RadioButton rbShortsightedness;
	private static RadioButton rbNotShortsightedness;
	private static TextView tvLactose;
	private static TextView tvAllergy;
	private static TextView tvFlatfoot;
	private static TextView tvShortsightedness;
	
	static Context healthContext;
	/**
	 * Holds the section layouts in allergy, flatfoot, shortsightedness, lactose order, and the
	 * array is also handed to each title listener.
	 */
	static LinearLayout[] layouts;
	LinearLayout layoutShortsightedness;
	LinearLayout layoutFlatfoot;
	LinearLayout layoutAllergy;
	LinearLayout layoutLactose;
	
	/**
	 * Modes 0 to 3 pick the section an onPlusMinus writes. They are constant variables, so they
	 * can serve as case labels in its switch.
	 */
	private final int allergy_mode = 0;
	private final int flatfoot_mode = allergy_mode +1;
	private final int shortsightedness_mode = allergy_mode +2;
	private final int lactose_mode = allergy_mode +3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.health, container, false);
		// Without a container the view is returned with nothing wired.
		if(container != null) {
			healthContext = container.getContext();

			VelvaZo.setTitleResult(healthContext);

			ImageButton btnStatistics = (ImageButton)view.findViewById(R.id.statistics);
			btnStatistics.setVisibility(VelvaZo.bStatisticsMode ? View.VISIBLE:View.GONE);
			btnStatistics.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.generalLayout);
					// A chart that is already shown sits at index 1, where addView below places
					// each new one. Removing it first keeps charts from stacking.
					if (mainLayout.findViewById(R.id.chartGrid) != null) {
						mainLayout.removeViewAt(1);
					}
					// These are the ids of the four title TextViews, in section order. A null
					// chart leaves the layout as it is.
					int[] layoutsIds = {R.id.allergy, R.id.flatfoot, R.id.shortsightedness, R.id.lactosa};
					View viewChart = statData.getViewCharts(healthContext, layoutsIds);
					if (viewChart != null) {
						LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(
								              LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						viewChart.setLayoutParams(parameters);
						mainLayout.addView(viewChart, 1);
					}
				}
			});
			
			layoutAllergy = (LinearLayout)view.findViewById(R.id.layoutAllergy);
			layoutFlatfoot = (LinearLayout)view.findViewById(R.id.layoutFlatfoot);
			layoutShortsightedness = (LinearLayout)view.findViewById(R.id.layoutShortsightedness);
			layoutLactose = (LinearLayout)view.findViewById(R.id.layoutLactosa);
			layouts = new LinearLayout[] {layoutAllergy, layoutFlatfoot, layoutShortsightedness, layoutLactose};
			for (LinearLayout layout : layouts) {
				layout.setOnClickListener(new onLayoutClick(healthContext, layout));
			}
			
			tvAllergy = (TextView)view.findViewById(R.id.allergy);
			tvAllergy.setClickable(true);
			tvAllergy.setOnClickListener(new onTVClick(healthContext, layoutAllergy, layouts));
			rbAllergy = (RadioButton)view.findViewById(R.id.rbAllergy);
			// Both buttons of a section share the mode and differ only in the value they store.
			rbAllergy.setOnClickListener(new onPlusMinus(healthContext, allergy_mode, statData.positive));
			rbNotAllergy = (RadioButton)view.findViewById(R.id.rbNot_allergy);
			rbNotAllergy.setOnClickListener(new onPlusMinus(healthContext, allergy_mode, statData.negative));

			tvFlatfoot = (TextView)view.findViewById(R.id.flatfoot);
			tvFlatfoot.setClickable(true);
			tvFlatfoot.setOnClickListener(new onTVClick(healthContext, layoutFlatfoot, layouts));
			rbFlatfoot = (RadioButton)view.findViewById(R.id.rbFlatfoot);
			rbFlatfoot.setOnClickListener(new onPlusMinus(healthContext, flatfoot_mode, statData.positive));
			rbNotFlatfoot = (RadioButton)view.findViewById(R.id.rbNot_flatfoot);
			rbNotFlatfoot.setOnClickListener(new onPlusMinus(healthContext, flatfoot_mode, statData.negative));

			tvShortsightedness = (TextView)view.findViewById(R.id.shortsightedness);
			tvShortsightedness.setClickable(true);
			tvShortsightedness.setOnClickListener(new onTVClick(healthContext, layoutShortsightedness, layouts));
			rbShortsightedness = (RadioButton)view.findViewById(R.id.rbShortsightedness);
			rbShortsightedness.setOnClickListener(new onPlusMinus(healthContext, shortsightedness_mode, statData.positive));
			rbNotShortsightedness = (RadioButton)view.findViewById(R.id.rbNot_shortsightedness);
			rbNotShortsightedness.setOnClickListener(new onPlusMinus(healthContext, shortsightedness_mode, statData.negative));

			tvLactose = (TextView)view.findViewById(R.id.lactosa);
			tvLactose.setClickable(true);
			tvLactose.setOnClickListener(new onTVClick(healthContext, layoutLactose, layouts));
			rbTolerance = (RadioButton)view.findViewById(R.id.tolerance);
			rbTolerance.setOnClickListener(new onPlusMinus(healthContext, lactose_mode, statData.positive));
			rbNotTolerance = (RadioButton)view.findViewById(R.id.no_tolerance);
			rbNotTolerance.setOnClickListener(new onPlusMinus(healthContext, lactose_mode, statData.negative));
			// Restores saved answers into the freshly inflated buttons.
			setValues(healthContext);
		}
		return view;
	}
	
	/**
	 * First closes every section and marks each title for replay. Then, for each of the four
	 * fields, it checks the positive or negative button that matches; any other stored value
	 * unchecks both. It reads only the static widgets, so a prior onCreateView with a non-null
	 * container is required.
	 */
	static void setValues(Context context) {
		for (LinearLayout layout : layouts) {
			generalDataFragment.closeQuest(context, layout);
		}
		
		final TextView[] tvs = {tvAllergy, tvFlatfoot, tvShortsightedness, tvLactose};
		for (TextView tv : tvs) {
			statData.setReplay(context, tv, true);
		}
		
		if(statData.positive == statData.allergy) {
			rbAllergy.setChecked(true);
		} else if(statData.negative == statData.allergy) {
			rbNotAllergy.setChecked(true);
		} else {
			rbAllergy.setChecked(false);
			rbNotAllergy.setChecked(false);
		}
		
		if(statData.positive == statData.flatfoot) {
			rbFlatfoot.setChecked(true);
		} else if(statData.negative == statData.flatfoot) {
			rbNotFlatfoot.setChecked(true);
		} else {
			rbFlatfoot.setChecked(false);
			rbNotFlatfoot.setChecked(false);
		}

		if(statData.positive == statData.shortsightedness) {
			rbShortsightedness.setChecked(true);
		} else if(statData.negative == statData.shortsightedness) {
			rbNotShortsightedness.setChecked(true);
		} else {
			rbShortsightedness.setChecked(false);
			rbNotShortsightedness.setChecked(false);
		}

		if(statData.positive == statData.lactosaTolerance) {
			rbTolerance.setChecked(true);
		} else if(statData.negative == statData.lactosaTolerance) {
			rbNotTolerance.setChecked(true);
		} else {
			rbTolerance.setChecked(false);
			rbNotTolerance.setChecked(false);
		}
	}
	
	/**
	 * Only a positive answer gives a remark, and only for shortsightedness, flatfoot or allergy.
	 * The lactose layout and every negative or unset answer return null. For example, allergy
	 * equal to statData.positive with the allergy layout id returns allergy_humor.
	 */
	static String getComment(Context context, int idLayout) {
		if(R.id.layoutShortsightedness == idLayout && statData.positive == statData.shortsightedness) {
			return context.getString(R.string.shortsightedness_humor);
		}
		if(R.id.layoutFlatfoot == idLayout && statData.positive == statData.flatfoot) {
			return context.getString(R.string.flatfoot_humor);
		}
		if(R.id.layoutAllergy == idLayout && statData.positive == statData.allergy) {
			return context.getString(R.string.allergy_humor);
		}
		return null;
	}

	/**
	 * Handles one answer button. The mode chooses the statData field, title and layout, so one
	 * class serves all four sections. As an inner class it reads this fragment's layout fields.
	 */
	private class onPlusMinus implements OnClickListener {
		private Context context;
		private int mode;
		private int value;
		
		public onPlusMinus(Context context, int mode, int value) {
			this.context = context;
			this.mode = mode;
			this.value = value;
		}

		@Override
		public void onClick(View arg0) {
			TextView tv = null;
			LinearLayout layout = null;
			// onCreateView passes only the four mode constants, so exactly one case runs and both
			// tv and layout are set before they are used.
			switch(mode) {
			case allergy_mode:
				statData.allergy = value;
				tv = tvAllergy;
				layout = layoutAllergy;
				break;
			case flatfoot_mode:
				statData.flatfoot = value;
				tv = tvFlatfoot;
				layout = layoutFlatfoot;
				break;
			case shortsightedness_mode:
				statData.shortsightedness = value;
				tv = tvShortsightedness;
				layout = layoutShortsightedness;
				break;
			case lactose_mode:
				statData.lactosaTolerance = value;
				tv = tvLactose;
				layout = layoutLactose;
				break;
			}
			// showResult receives the section's layout, and setReplay then clears that title's
			// replay flag, the reverse of what setValues sets.
			VelvaZo.showResult(context, layout);
			statData.setReplay(context, tv, false);
		}
	}
}
