/*
 * Builds the phenotype questionnaire screen, where radio buttons for eye colour, hair colour and
 * hair type write the chosen constant into static fields of statData, then refresh the result
 * display and the question's replay text. The views and the context are kept in static fields so
 * that the static setValues can later re-check the radio buttons from statData, which means
 * onCreateView must have run first. Once both eye and hair colour are answered, either colour
 * listener calls checkRares and shows a rare-combination note in tvAddition. The static
 * getIdealComment picks a comment string for a question layout from the stored answers and
 * physicsFragment's ideal weight.
 */
package com.velvazo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class phenotypeFragment extends Fragment {

	private TextView tvAddition;
	LinearLayout layoutEyes;
	LinearLayout layoutHair;
	LinearLayout layoutCurly;
	static LinearLayout[] layouts;
	static Context phenotypeContext;
	
	private static  TextView tvHair;
	private static  TextView tvEyes;
	private static TextView tvCurly;

	private static  RadioButton rbBlue;
	private static  RadioButton rbGreen;
	private static  RadioButton rbBrown;
	private static  RadioButton rbDark;

	private static  RadioButton rbBlonde;
	private static  RadioButton rbRed;
	private static  RadioButton rbBrown_Hair;
	private static  RadioButton rbDark_Hair;

	private static  RadioButton rbCurly;
	private static  RadioButton rbStright;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(
				R.layout.phenotype, container,
				false);
		
		// With no container the bare inflated view is returned, so no listeners are wired and the
		// static fields keep whatever an earlier call stored.
		if(null==container)
			return view;
		
		// The context is stored statically because every listener below and setValues read it from
		// here.
		phenotypeContext = container.getContext();
		VelvaZo.setTitleResult(phenotypeContext);

		final ImageButton btnStatistics = (ImageButton) view
				.findViewById(R.id.statistics);
		// The statistics button is shown only while statistics mode is on.
		btnStatistics.setVisibility(VelvaZo.bStatisticsMode ? View.VISIBLE
				: View.GONE);
		btnStatistics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View a) {
				LinearLayout layoutGeneral = (LinearLayout) view.findViewById(R.id.generalLayout);
				// The chart is always inserted at index 1 below, so when a chart grid is already
				// present the child at index 1 is removed first; repeated clicks replace the chart
				// instead of stacking copies.
				if(null!=layoutGeneral.findViewById(R.id.chartGrid))
					layoutGeneral.removeViewAt(1);
				// The ids of the three question text views are passed, which tells statData which
				// answers to chart.
				View viewChart = statData.getViewCharts(phenotypeContext,
						new int[]{R.id.tvEyesColor, R.id.tvHairColor, R.id.hair_type});
				if(null!=viewChart){
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					viewChart.setLayoutParams(layoutParams);
					layoutGeneral.addView(viewChart,1);
				}
			}
		});
		
		layoutEyes = (LinearLayout) view.findViewById(R.id.layoutEyes);
		layoutHair = (LinearLayout) view.findViewById(R.id.layoutHair);
		layoutCurly = (LinearLayout) view.findViewById(R.id.layoutHairType);
		// This static array is shared with onTVClick and setValues, so all three question layouts
		// must be assigned before it is built.
		layouts = new LinearLayout[] { layoutEyes,layoutHair,layoutCurly};
		for(LinearLayout layout : layouts){
			layout.setOnClickListener(new generalDataFragment.onLayoutClick(phenotypeContext, layout));
		}

		tvEyes = (TextView) view.findViewById(R.id.tvEyesColor);
		tvEyes.setClickable(true);
		// Each question text view gets its own layout plus the whole array, letting the click
		// handler deal with the other questions as well.
		tvEyes.setOnClickListener(new generalDataFragment.onTVClick(phenotypeContext, layoutEyes, layouts));

		rbBlue = (RadioButton) view.findViewById(R.id.blue);
		rbBlue.setOnClickListener(new onChangeEyesColor(phenotypeContext, statData.blue));

		rbGreen = (RadioButton) view.findViewById(R.id.green);
		rbGreen.setOnClickListener(new onChangeEyesColor(phenotypeContext, statData.green));

		rbBrown = (RadioButton) view.findViewById(R.id.brown);
		rbBrown.setOnClickListener(new onChangeEyesColor(phenotypeContext, statData.brown));

		rbDark = (RadioButton) view.findViewById(R.id.dark);
		rbDark.setOnClickListener(new onChangeEyesColor(phenotypeContext, statData.dark));

		tvHair = (TextView) view.findViewById(R.id.tvHairColor);
		tvHair.setClickable(true);
		tvHair.setOnClickListener(new generalDataFragment.onTVClick(phenotypeContext, layoutHair, layouts));

		rbBlonde = (RadioButton) view.findViewById(R.id.blonde);
		rbBlonde.setOnClickListener(new onChangeHairColor(phenotypeContext, statData.blonde));

		rbRed = (RadioButton) view.findViewById(R.id.red);
		rbRed.setOnClickListener(new onChangeHairColor(phenotypeContext, statData.red));

		rbBrown_Hair = (RadioButton) view.findViewById(R.id.brown_hair);
		// Brown and dark hair reuse the same statData.brown and statData.dark constants as the eye
		// colours, and setValues compares hair_color against those same constants.
		rbBrown_Hair.setOnClickListener(new onChangeHairColor(phenotypeContext,
				statData.brown));

		rbDark_Hair = (RadioButton) view.findViewById(R.id.dark_hair);
		rbDark_Hair
				.setOnClickListener(new onChangeHairColor(phenotypeContext, statData.dark));

		tvCurly = (TextView) view.findViewById(R.id.hair_type);
		tvCurly.setClickable(true);
		tvCurly.setOnClickListener(new generalDataFragment.onTVClick(phenotypeContext, layoutCurly, layouts));
		
		rbCurly = (RadioButton) view.findViewById(R.id.curly);
		rbCurly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hair type writes its answer inline because no rarity check applies to it, unlike
				// the colour listeners.
				statData.hair_curly = statData.curly;
				VelvaZo.showResult(phenotypeContext, layoutCurly);
				statData.setReplay(phenotypeContext, tvCurly, false);
			}
		});

		rbStright = (RadioButton) view.findViewById(R.id.not_curly);
		rbStright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statData.hair_curly = statData.not_curly;
				VelvaZo.showResult(phenotypeContext, layoutCurly);
				statData.setReplay(phenotypeContext, tvCurly, false);
			}
		});

		tvAddition = (TextView) view.findViewById(R.id.tvAddition);
		tvAddition.setMovementMethod(new ScrollingMovementMethod());
		tvAddition.setClickable(true);
		tvAddition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null result leaves the previous text in place.
				String strRare = statData.getRareProperties(phenotypeContext);
				if (null != strRare){
					tvAddition.setText(strRare);
					// The scrolling movement method is applied again after the text changes.
					tvAddition.setMovementMethod(new ScrollingMovementMethod());
				}
			}
		});
		
		// Restores the stored answers into the freshly built views.
		setValues(phenotypeContext);
		return view;
	}

	/**
	 * Resets the question layouts and replays the stored answers onto the static views; it reads
	 * only static fields, so it works only after onCreateView has assigned them.
	 */
	static void setValues(Context context) {

		for (LinearLayout ll : layouts)
			generalDataFragment.closeQuest(context, ll);

		/* replay results */
		TextView[] tvs = new TextView[] { tvEyes, tvHair, tvCurly };
		// Passes true here, whereas the click listeners pass false after a fresh answer.
		for (TextView t : tvs)
			statData.setReplay(context, t, true);

		// The first radio button whose constant equals the stored value is checked; when none
		// matches, for example an unanswered question, all four are cleared so no earlier
		// selection stays visible.
		if (statData.blue == statData.eyes_color)
			rbBlue.setChecked(true);
		else if (statData.green == statData.eyes_color)
			rbGreen.setChecked(true);
		else if (statData.brown == statData.eyes_color)
			rbBrown.setChecked(true);
		else if (statData.dark == statData.eyes_color)
			rbDark.setChecked(true);
		else{
			rbBlue.setChecked(false);
			rbGreen.setChecked(false);
			rbBrown.setChecked(false);
			rbDark.setChecked(false);
		}

		if (statData.blonde == statData.hair_color)
			rbBlonde.setChecked(true);
		else if (statData.red == statData.hair_color)
			rbRed.setChecked(true);
		else if (statData.brown == statData.hair_color)
			rbBrown_Hair.setChecked(true);
		else if (statData.dark == statData.hair_color)
			rbDark_Hair.setChecked(true);
		else{
			rbBlonde.setChecked(false);
			rbRed.setChecked(false);
			rbBrown_Hair.setChecked(false);
			rbDark_Hair.setChecked(false);
		}
		
		if(statData.curly == statData.hair_curly)
			rbCurly.setChecked(true);
		else if(statData.not_curly == statData.hair_curly)
			rbStright.setChecked(true);
		else{
			rbCurly.setChecked(false);
			rbStright.setChecked(false);
		}
	}

	/**
	 * An inner non-static class, so it can reach the fragment's layoutEyes and tvAddition.
	 */
	private class onChangeEyesColor implements View.OnClickListener {
		private Context context;
		private int value;

		public onChangeEyesColor(Context context, int value) {
			this.context = context;
			this.value = value;
		}

		public void onClick(View view) {
			statData.eyes_color = value;
			// The note is hidden first, so a previous rare note disappears when the new pair is
			// not rare or hair colour is still unanswered.
			tvAddition.setVisibility(View.GONE);
			// Rarity is checked only once hair colour holds a non-negative value; a negative value
			// is treated as not answered.
			if (statData.hair_color >= 0) {
				String strAddition = checkRares(context);
				if (null != strAddition && strAddition.length() > 0) {
					tvAddition.setVisibility(View.VISIBLE);
					tvAddition.setText(strAddition);
				}
			}
			VelvaZo.showResult(context, layoutEyes);
			statData.setReplay(context, tvEyes, false);
		}
	}

	private class onChangeHairColor implements View.OnClickListener {
		private Context context;
		private int value;

		public onChangeHairColor(Context context, int value) {
			this.context = context;
			this.value = value;
		}

		public void onClick(View view) {
			statData.hair_color = value;
			tvAddition.setVisibility(View.GONE);

			// Mirrors the eye listener: the check runs only when eye colour is non-negative.
			if (statData.eyes_color >= 0) {
				String strAddition = checkRares(context);
				if (null != strAddition && strAddition.length() > 0) {
					tvAddition.setVisibility(View.VISIBLE);
					tvAddition.setText(strAddition);
				}
			}
			VelvaZo.showResult(context, layoutHair);
			statData.setReplay(context, tvHair, false);
		}
	}

	/**
	 * Returns null unless one of the three listed hair and eye pairings matches. The eye tests
	 * compare against 2, so they depend on the numeric order of the eye colour constants. On a
	 * match the text has the form rare_combination, a colon, a newline, hair_color 'name' +
	 * eyes_color 'name', followed by a frequency suffix.
	 */
	private static String checkRares(Context context) {
		String strAddition = null;
		if (// blonde hair + brown or dark eyes
						(statData.blonde == statData.hair_color && 2 <= statData.eyes_color)
						|| // red hair + blue eyes
						(statData.red == statData.hair_color && statData.blue == statData.eyes_color)
						|| // brown or dark hair + blue or green eyes
						((statData.brown == statData.hair_color || statData.dark == statData.hair_color) && 2 > statData.eyes_color)) {
			// color names are consecutive string resources, indexed by the color value
			strAddition = new StringBuilder(context.getString(R.string.rare_combination))
					.append(":\n").append(context.getString(R.string.hair_color))
					.append(" \'")
					.append(context.getString(2131296394 + statData.hair_color))
					.append("\' + ").append(context.getString(R.string.eyes_color))
					.append(" \'")
					.append(context.getString(2131296389 + statData.eyes_color))
					.append("\'").toString();
			// The first two tests are repeated to choose the suffix: a blonde match gives 1 : 5
			// 000, red with blue gives 1 : 10 000, and any other match, which can only be the
			// third pairing, gives 1 : 1 000.
			if (statData.blonde == statData.hair_color && 2 <= statData.eyes_color)
				strAddition += " (1 : 5 000)";
			else if (statData.red == statData.hair_color && statData.blue == statData.eyes_color)
				strAddition += " (1 : 10 000)";
			else
				strAddition += " (1 : 1 000)";
		}
		return strAddition;
	}

	/**
	 * Returns null when no rule matches. A straight answer on the hair-type layout returns the
	 * curly humour string immediately; every other case goes through the weight check and then the
	 * humour rules below.
	 */
	static String getIdealComment(Context context, int id) {
		String strRet = null;
		if (R.id.layoutHairType == id && statData.not_curly == statData.hair_curly)
			strRet = context.getString(R.string.curly_hair_humor); 
		else {
			// The weight check needs sex, age, weight and height to be set, where -1 means unset.
			if (-1 != statData.sex && -1 != statData.age
					&& -1 != statData.weight && -1 != statData.height) {
				float idealW = physicsFragment.idealWeight(context,
						statData.weight, statData.height);
				// Weight must lie 5 to 10 percent off the ideal: with an ideal of 60 it must be in
				// [54, 57) or (63, 66]. The eyes or hair question must be the one asked, and
				// either stored colour must be at most 1.
				if ((R.id.layoutEyes == id || R.id.layoutHair == id)
						&& (statData.weight >= (idealW - (10.0f * idealW) / 100.0f)
						&& statData.weight < (idealW - (5.0f * idealW) / 100.0f)
						|| statData.weight <= (idealW + (10.0f * idealW) / 100.0f)
						&& statData.weight > (idealW + (5.0f * idealW) / 100.0f))
						&& (1 >= statData.eyes_color || 1 >= statData.hair_color)) {
					// Ages 3 to 8 give ideal and ages from 9 give ideal_aged, but only when the
					// height comment exists and is not already that same string; in that case the
					// method returns at once.
					if (3 <= statData.age && 9 > statData.age) {
						if (null != physicsFragment.getComment(context, R.id.layoutHeight) && !physicsFragment.getComment(context,
									R.id.layoutHeight).equals(context.getString(R.string.ideal))) {
							strRet = context.getString(R.string.ideal);
							return strRet;
						}
					} else if (9 <= statData.age) {
						if (null != physicsFragment.getComment(context, R.id.layoutHeight) && !physicsFragment.getComment(context,
									R.id.layoutHeight).equals(context.getString(R.string.ideal_aged))) {
							strRet = context.getString(R.string.ideal_aged);
							return strRet;
						}
					}
				}
			}

			// Without an early return, brown eyes get their humour text on the eyes layout; on the
			// hair layout, brown, blonde and dark hair give text only for the female sex, and red
			// hair gives text for any sex.
			if (R.id.layoutEyes == id && statData.brown == statData.eyes_color)
				strRet = context.getString(R.string.brown_eyes_humor); 
			else if (R.id.layoutHair == id) 
			{
				if (statData.sex_female == statData.sex && statData.brown == statData.hair_color)
					strRet = context.getString(R.string.brown_hair_humor);
				else if (statData.sex_female == statData.sex && statData.blonde == statData.hair_color)
					strRet = context.getString(R.string.blond_hair_humor);
				else if (statData.sex_female == statData.sex && statData.dark == statData.hair_color)
					strRet = context.getString(R.string.dark_hair_humor);
				else if (statData.red == statData.hair_color)
					strRet = context.getString(R.string.red_hair_humor);
			}
		}
		return strRet;
	}

}
