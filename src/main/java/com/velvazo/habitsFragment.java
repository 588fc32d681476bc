/*
 * Builds the habits questionnaire screen. It has three sections: smoking, tea/coffee and alcohol.
 * Each section has a clickable layout, a title TextView and a set of radio buttons. onCreateView
 * inflates the view, stores the widgets in static fields and wires the listeners. A radio tap
 * writes that button's fixed code into a shared statData field, copies the button's left icon onto
 * the section title and calls VelvaZo.showResult. The static setValues restores the buttons from
 * statData, and getComment turns the current answers into an optional remark.
 */
package com.velvazo;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class habitsFragment extends Fragment {

	/**
	 * The widgets are static so the static setValues and getComment can reach them without an
	 * instance. Each call to onCreateView overwrites them with the newest inflated views.
	 */
	private static RadioButton rbSmok;
	private static RadioButton rbNoSmok;
	private static TextView tvSmoking;
	private static RadioButton rbTea;
	private static RadioButton rbCoffee;
	private static RadioButton rbBoth;
	private static RadioButton rbNone;
	private static TextView tvTeaCoffe;
	private static RadioButton rbNever;
	private static RadioButton rbNotConsumed;
	private static RadioButton rbSeldom;
	private static RadioButton rbRegularly;
	private static RadioButton rbRegularlyALot;
	private static TextView tvAlcohol;
	
	/**
	 * This is the container's context from the latest onCreateView, and it is handed to every
	 * listener built there.
	 */
	static Context habitsContext;
	/**
	 * Holds the section layouts in smoking, tea/coffee, alcohol order. setValues loops over it and
	 * every title listener receives it.
	 */
	static LinearLayout[] layouts;
	LinearLayout layoutSmoking;
	LinearLayout layoutTea_Coffe;
	LinearLayout layoutAlcohol;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.habits, container, false);
		// When there is no container, nothing is wired, the statics keep their earlier values and
		// the inflated view is still returned.
		if(container != null) {
			habitsContext = container.getContext();

			VelvaZo.setTitleResult(habitsContext);

			ImageButton btnStatistics = (ImageButton)view.findViewById(R.id.statistics);
			btnStatistics.setVisibility(VelvaZo.bStatisticsMode ? View.VISIBLE:View.GONE);
			btnStatistics.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A chart that is already shown sits at child index 1, where addView below
					// puts each new one. Removing it first keeps repeated taps from stacking
					// charts.
					LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.generalLayout);
					if (mainLayout.findViewById(R.id.chartGrid) != null) {
						mainLayout.removeViewAt(1);
					}
					// These are the ids of the three title TextViews, in section order. A null
					// chart leaves the layout without one.
					int[] layoutsIds = {R.id.smoking, R.id.tea_coffee, R.id.alcohol};
					View viewChart = statData.getViewCharts(habitsContext, layoutsIds);
					if (viewChart != null) {
						LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(
								              LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						viewChart.setLayoutParams(parameters);
						mainLayout.addView(viewChart, 1);
					}
				}
			});
			
			layoutSmoking = (LinearLayout)view.findViewById(R.id.layoutSmoking);
			layoutTea_Coffe = (LinearLayout)view.findViewById(R.id.layoutTea_Coffee);
			layoutAlcohol = (LinearLayout)view.findViewById(R.id.layoutAlcohol);
			layouts = new LinearLayout[] {layoutSmoking, layoutTea_Coffe, layoutAlcohol};
			for (LinearLayout layout : layouts) {
				layout.setOnClickListener(new onLayoutClick(habitsContext, layout));
			}
			
			tvSmoking = (TextView)view.findViewById(R.id.smoking);
			tvSmoking.setClickable(true);
			tvSmoking.setOnClickListener(new onTVClick(habitsContext, layoutSmoking, layouts));
			rbNoSmok = (RadioButton)view.findViewById(R.id.rbNot_Smoking);
			// Each radio listener carries the statData code it stores, so one listener class
			// serves every answer of a section.
			rbNoSmok.setOnClickListener(new onSmoking(habitsContext, statData.no_smok));
			rbSmok = (RadioButton)view.findViewById(R.id.rbSmoking);
			rbSmok.setOnClickListener(new onSmoking(habitsContext, statData.smok));

			tvTeaCoffe = (TextView)view.findViewById(R.id.tea_coffee);
			tvTeaCoffe.setClickable(true);
			tvTeaCoffe.setOnClickListener(new onTVClick(habitsContext, layoutTea_Coffe, layouts));
			rbTea = (RadioButton)view.findViewById(R.id.rbTea);
			rbTea.setOnClickListener(new onTea_Coffee(habitsContext, statData.only_tea));
			rbCoffee = (RadioButton)view.findViewById(R.id.rbCoffee);
			rbCoffee.setOnClickListener(new onTea_Coffee(habitsContext, statData.only_coffe));
			rbBoth = (RadioButton)view.findViewById(R.id.rbBoth);
			rbBoth.setOnClickListener(new onTea_Coffee(habitsContext, statData.coffee_tee));
			rbNone = (RadioButton)view.findViewById(R.id.rbNone);
			rbNone.setOnClickListener(new onTea_Coffee(habitsContext, statData.none));

			tvAlcohol = (TextView)view.findViewById(R.id.alcohol);
			tvAlcohol.setClickable(true);
			tvAlcohol.setOnClickListener(new onTVClick(habitsContext, layoutAlcohol, layouts));
			rbNever = (RadioButton)view.findViewById(R.id.rbNever);
			rbNever.setOnClickListener(new onAlcohol(habitsContext, statData.alcohol_never));
			rbNotConsumed = (RadioButton)view.findViewById(R.id.rbLongTime);
			rbNotConsumed.setOnClickListener(new onAlcohol(habitsContext, statData.alcohol_long_not_consumed));
			rbSeldom = (RadioButton)view.findViewById(R.id.rbSeldom);
			rbSeldom.setOnClickListener(new onAlcohol(habitsContext, statData.alcohol_seldom));
			rbRegularly = (RadioButton)view.findViewById(R.id.rbRegularly);
			rbRegularly.setOnClickListener(new onAlcohol(habitsContext, statData.alcohol_regularly));
			rbRegularlyALot = (RadioButton)view.findViewById(R.id.rbLot);
			rbRegularlyALot.setOnClickListener(new onAlcohol(habitsContext, statData.alcohol_regularly_a_lot));
			
			// Saved answers are restored before the replay check, so the buttons reflect statData
			// whichever branch follows.
			setValues(habitsContext);
			// When checkReplay returns false for the smoking section, a simulated tap on that
			// layout fires its onLayoutClick listener as if the user had tapped it.
			if (!statData.checkReplay(habitsContext, layoutSmoking.getId())) {
				layoutSmoking.performClick();
			}
		}
		return view;
	}
	
	/**
	 * First closes every section through closeQuest and marks each title for replay. Then it
	 * checks the radio button whose code equals the stored answer; if the stored value matches
	 * none of the codes, every button of that section is unchecked. It reads only the static
	 * widgets, so a prior onCreateView with a non-null container is required.
	 */
	static void setValues(Context context) {
		for (LinearLayout layout : layouts) {
			generalDataFragment.closeQuest(context, layout);
		}

		final TextView[] tvs = {tvSmoking, tvTeaCoffe, tvAlcohol};
		for (TextView tv : tvs) {
			statData.setReplay(context, tv, true);
		}

		if(statData.no_smok == statData.smoking) {
			rbNoSmok.setChecked(true);
		} else if(statData.smok == statData.smoking) {
			rbSmok.setChecked(true);
		} else {
			rbNoSmok.setChecked(false);
			rbSmok.setChecked(false);
		}
		
		if(statData.only_tea == statData.beverages) {
			rbTea.setChecked(true);
		} else if(statData.only_coffe == statData.beverages) {
			rbCoffee.setChecked(true);
		} else if(statData.coffee_tee == statData.beverages) {
			rbBoth.setChecked(true);
		} else if(statData.none == statData.beverages) {
			rbNone.setChecked(true);
		} else {
			rbTea.setChecked(false);
			rbCoffee.setChecked(false);
			rbBoth.setChecked(false);
			rbNone.setChecked(false);
		}

		if(statData.alcohol_never == statData.drink) {
			rbNever.setChecked(true);
		} else if(statData.alcohol_long_not_consumed == statData.drink) {
			rbNotConsumed.setChecked(true);
		} else if(statData.alcohol_seldom == statData.drink) {
			rbSeldom.setChecked(true);
			} else if(statData.alcohol_regularly == statData.drink) {
				rbRegularly.setChecked(true);
			} else if(statData.alcohol_regularly_a_lot == statData.drink) {
				rbRegularlyALot.setChecked(true);
			} else {
			rbNever.setChecked(false);
			rbNotConsumed.setChecked(false);
			rbSeldom.setChecked(false);
			rbRegularly.setChecked(false);
			rbRegularlyALot.setChecked(false);
		}
	}

	/**
	 * Returns a remark for the section with the given layout id, or null when no rule fires. For
	 * alcohol, a drink value of 3 or more gives drink_wine, and a drink value of 0 or 1 together
	 * with a non-smoker gives absolutely_positive. For smoking, a smoker gets smoking_humor;
	 * otherwise the same 0–1 drink test decides. For tea/coffee, only tea or only coffee each give
	 * their own remark. For example, drink = 2 on the alcohol section fails both tests and returns
	 * null.
	 */
	static String getComment(Context context, int idLayout) {
		if(R.id.layoutAlcohol == idLayout) {
			if(3 <= statData.drink) {
				return context.getString(R.string.drink_wine);
			} else if(-1 < statData.drink && 1 >= statData.drink && statData.no_smok == statData.smoking) {
				return context.getString(R.string.absolutely_positive);
			}
		}
		if(R.id.layoutSmoking == idLayout) {
			if(statData.smok == statData.smoking) {
				return context.getString(R.string.smoking_humor);
			} else if(-1 < statData.drink && 1 >= statData.drink) {
				return context.getString(R.string.absolutely_positive);
			}
		}
		if(R.id.layoutTea_Coffee == idLayout) {
			if(statData.only_tea == statData.beverages) {
				return context.getString(R.string.tea_humor);
			} else if(statData.only_coffe == statData.beverages) {
				return context.getString(R.string.coffee_humor);
			}
		}
		return null;
	}

	/**
	 * Handles one alcohol answer. As an inner class it reaches this fragment's layoutAlcohol,
	 * while the title it updates is the static tvAlcohol.
	 */
	private class onAlcohol implements OnClickListener {
		private Context context;
		private int value;
		
		public onAlcohol(Context context, int value) {
			this.context = context;
			this.value = value;
		}

		@Override
		public void onClick(View rb) {
			// The answer goes into shared statData, where setValues and getComment read it back.
			statData.drink = value;

			// Index 0 is the left compound drawable. The title takes the chosen button's left icon
			// and keeps its own top, right and bottom drawables.
			Drawable[] drawables = tvAlcohol.getCompoundDrawables();
			Drawable drawable = ((RadioButton)rb).getCompoundDrawables()[0];
			tvAlcohol.setCompoundDrawablesWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3]);
			VelvaZo.showResult(context, layoutAlcohol);

			// An answer clears the title's replay flag, which is the reverse of the true that
			// setValues sets.
			statData.setReplay(context, tvAlcohol, false);
		}
	}

	/**
	 * Follows the same steps as onAlcohol, but writes statData.smoking and updates the smoking
	 * title and layout.
	 */
	private class onSmoking implements OnClickListener {
		private Context context;
		private int value;
		
		public onSmoking(Context context, int value) {
			this.context = context;
			this.value = value;
		}

		@Override
		public void onClick(View rb) {
			statData.smoking = value;

			Drawable[] drawables = tvSmoking.getCompoundDrawables();
			Drawable drawable = ((RadioButton)rb).getCompoundDrawables()[0];
			tvSmoking.setCompoundDrawablesWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3]);
			VelvaZo.showResult(context, layoutSmoking);

			statData.setReplay(context, tvSmoking, false);
		}
	}

	/**
	 * Follows the same steps as onAlcohol, but writes statData.beverages and updates the
	 * tea/coffee title and layout.
	 */
	private class onTea_Coffee implements OnClickListener {
		private Context context;
		private int value;
		
		public onTea_Coffee(Context context, int value) {
			this.context = context;
			this.value = value;
		}

		@Override
		public void onClick(View rb) {
			statData.beverages = value;

			Drawable[] drawables = tvTeaCoffe.getCompoundDrawables();
			Drawable drawable = ((RadioButton)rb).getCompoundDrawables()[0];
			tvTeaCoffe.setCompoundDrawablesWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3]);
			VelvaZo.showResult(context, layoutTea_Coffe);

			statData.setReplay(context, tvTeaCoffe, false);
		}
	}
}
