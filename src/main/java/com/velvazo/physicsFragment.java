/*
 * Shows a questionnaire of physical data: blood group, Rh factor, height and weight in switchable
 * units, and dominant hand. Each widget listener writes its choice into static fields of statData,
 * then calls VelvaZo.showResult and statData.setReplay to refresh the result area and the section
 * header. The widgets are held in static fields assigned in onCreateView, so the static setValues,
 * setHeightData and setWeightData rely on a view having been created with a non-null container
 * first. The rest of the class computes chart data: Gaussian curves for height and weight, ideal
 * body proportions, and an ideal weight built from an age-dependent body-mass-index norm.
 */
package com.velvazo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class physicsFragment extends Fragment 
{
	private static RadioButton rbCm = null, rbFt = null; // height units measures
	/**
	 * npHeight holds the whole part of the height (centimetres or feet) and npCm holds the second
	 * part (tenths of a centimetre or inches), chosen by statData.mode_height.
	 */
	private static NumberPicker npHeight, npCm;
	private static TextView tvHeight;
	private static ImageView ivComma = null;

	private static RadioButton rbKg = null, rbLb = null, rbSt = null; // weight units measures
	/**
	 * mode records which diagram getChart should draw after a unit change; getChart also accepts
	 * -1, which selects chart_child instead of a diagram.
	 */
	static final int mode_height = 0, mode_weight = 1; static int mode = mode_height;
	/**
	 * Despite the names, npWeightKg holds whole units of the current weight unit (kg, lb or st),
	 * and npWeightGr holds the fraction: tenths for kg and lb, or pounds 0..13 for stones.
	 */
	private static NumberPicker npWeightKg, npWeightGr;
	private static ImageView ivWeightComma;
	private static TextView tvWeight;
	private static RadioGroup groupWeight;
	private static NumberPicker npBlood;
	private static RadioButton rbPositive, rbNegative, rbUnknown;
	private static TextView tvBlood, tvRH, tvHanded;
	private static RadioButton rbRightHanded, rbLeftHanded, rbAmbidexterHanded;
	private static RadioGroup rgRH;
	/**
	 * Labels for npBlood, whose range is 0..3, so the picker index itself is what gets stored in
	 * statData.blood.
	 */
	private static String[] blood_values = { "I", "II", "III", "IV" };
    /**
     * Context of the container captured in onCreateView; the picker listeners and the radio button
     * handlers use it rather than the view's own context.
     */
    static Context physicsContext;

	/**
	 * The five section layouts, in the order blood, Rh, height, weight, hand. setValues closes
	 * each one, and every onTVClick handler receives the whole array.
	 */
	static LinearLayout[] layouts;
	LinearLayout layoutBlood, layoutRH, layoutHeight, layoutWeight, layoutHanded;

	/**
	 * Shared click handler for the five unit radio buttons. It stores the unit in statData,
	 * records the diagram kind in mode, refills the matching pickers, then renders a chart for
	 * VelvaZo.layoutResult and hands it to setTextAndPie together with the sampling text and a
	 * height or weight title.
	 */
	private class onChoiceOfMeasures implements View.OnClickListener
	{
		@Override public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.cm:
				mode = mode_height;
				statData.mode_height = statData.cm;
				setHeightData(v.getContext(), false);
				break;
			case R.id.ft:
				mode = mode_height;
				statData.mode_height = statData.ft;
				setHeightData(v.getContext(), false);
				break;
			case R.id.kg:
				mode = mode_weight;
				statData.mode_weight = statData.kg;
				setWeightData(v.getContext(), false);
				break;
			case R.id.lb:
				mode = mode_weight;
				statData.mode_weight = statData.lb;
				setWeightData(v.getContext(), false);
				break;
			case R.id.st:
				mode = mode_weight;
				statData.mode_weight = statData.st;
				setWeightData(v.getContext(), false);
				break;
			}

			// getChart returns null while layoutResult has no width yet, and that null is passed
			// on unchanged.
			Bitmap bm = getChart(v.getContext(), VelvaZo.layoutResult, mode);
			VelvaZo.setTextAndPie(v.getContext(), bm, 
				new SpannableString(statData.getSamplingView(v.getContext(), statData.sampling)), 
				mode == mode_height ? v.getContext().getString(R.string.height) : v.getContext().getString(R.string.weight));
		}
	}
	// end of class

	private static final String[] feet = 
	{
		"3'", "4'", "5'", "6'", "7'", "8'"
	};

	private static final String[] inches = 
	{
		"0''", "1''", "2''", "3''", "4''", "5''", "6''", "7''", "8''", "9''", "10''", "11''"
	};

	/**
	 * Formatters for the feet and inch pickers; setHeightData also installs the feet and inches
	 * label arrays alongside them in feet mode.
	 */
	static NumberPicker.Formatter formatterFeet = new NumberPicker.Formatter()
	{
		@Override public String format(int scrollIndex) 
		{
			return scrollIndex + "'";
		}
	};

	static NumberPicker.Formatter formatterInches =  new NumberPicker.Formatter()
	{
		@Override public String format(int scrollIndex) 
		{
			return scrollIndex + "''";
		}
	};

	/**
	 * Stores the picker index 0..3 as the blood group, then refreshes the result and the blood
	 * section header.
	 */
	NumberPicker.OnValueChangeListener onValueChangeBloodListener = new NumberPicker.OnValueChangeListener()
	{
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
		{
			Context context = physicsContext;
			statData.blood = picker.getValue();
			VelvaZo.showResult(context, null);
			VelvaZo.showResult(context, null);
			statData.setReplay(context, tvBlood, false);
		}
	};

	/**
	 * Attached to npHeight, the whole-part picker. It reads npCm for the second part, because the
	 * height is always rebuilt from both pickers.
	 */
	NumberPicker.OnValueChangeListener onValueCmChangeListener = new NumberPicker.OnValueChangeListener()
	{
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
		{
			Context context = physicsContext;

			// In cm mode these locals actually hold centimetres and tenths, despite their names.
			int feet = picker.getValue();
			int inches = npCm.getValue();

			if(statData.mode_height == statData.cm) {
				// In cm mode the second picker holds tenths, e.g. 175 and 4 give 175.4. Otherwise
				// the two pickers are combined as feet * 30.48 + second * 2.54, e.g. 5 and 10
				// give 152.4 + 25.4 = 177.8.
				statData.height = feet + inches / 10f;
			} else {
				statData.height = (float) (feet * 30.48 + inches * 2.54);
			}
			// After refreshing the result, the header is rebuilt as the localized "Height: "
			// prefix followed by the value formatted by getHeightValue in the current unit and
			// colored dark green.
			VelvaZo.showResult(context, null);
			statData.setReplay(context, tvHeight, false);
			SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.height) + ": "),
				ssbHeight = new SpannableStringBuilder(
							statData.getHeightValue(context, statData.mode_height, statData.height));
			tvHeight.setText(statData.addColorSpan(context, ssb, ssbHeight, true, R.color.myColorGreenDark, false));
		}
	};

	/**
	 * Mirror of onValueCmChangeListener for the second picker: it takes the whole part from
	 * npHeight, so any change to the height formula must be made in both listeners.
	 */
	NumberPicker.OnValueChangeListener onValueNextChangeListener = new NumberPicker.OnValueChangeListener()
	{
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
		{
			Context context = physicsContext;

			int feet = npHeight.getValue();
			int inches = picker.getValue();
			if(statData.mode_height == statData.cm) {
				statData.height = feet + inches / 10f;
			} else {
				statData.height = (float) (feet * 30.48 + inches * 2.54);
			}
			VelvaZo.showResult(context, null);
			statData.setReplay(context, tvHeight, false);
			SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.height) + ": "),
				ssbHeight = new SpannableStringBuilder(
							statData.getHeightValue(context, statData.mode_height, statData.height));
			tvHeight.setText(statData.addColorSpan(context, ssb, ssbHeight, true, R.color.myColorGreenDark, false));
		}
	};

	/**
	 * Attached to the whole-unit weight picker. Each part goes through statData.getWeightInKg
	 * separately and the results are summed; for example, kg mode with 70 and 5 gives
	 * getWeightInKg(70) + getWeightInKg(0.5).
	 */
	NumberPicker.OnValueChangeListener onValueChangeWeightListener = new NumberPicker.OnValueChangeListener()
	{
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
		{
			Context context = physicsContext;

			float fKg = statData.getWeightInKg(picker.getValue());
			// In stone mode the second picker counts pounds, so it is divided by 14 (7 lb gives
			// 0.5 st); otherwise it counts tenths and is divided by 10.
			float fGr = statData.st == statData.mode_weight ? 
				statData.getWeightInKg(npWeightGr.getValue() / 14f) : statData.getWeightInKg(npWeightGr.getValue() / 10f);

			statData.weight = fKg + fGr;
			VelvaZo.showResult(context, null);
			statData.setReplay(context, tvWeight, false);
			// The header text is built from the raw picker values rather than the stored
			// kilograms, for example "11 st 7 lb" or "70.5 kg".
			String strWeight = picker.getValue() + ""; 
			if(statData.st == statData.mode_weight) {
				strWeight += " " + context.getString(R.string.st);
				strWeight += " " + npWeightGr.getValue() + " " + context.getString(R.string.lb);
			} else {
				strWeight += "." + npWeightGr.getValue();
				strWeight += " " + ((statData.lb == statData.mode_weight) ? context.getString(R.string.lb) :  context.getString(R.string.kg));
			}
			SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.weight) + ": "),
				ssbWeight = new SpannableStringBuilder(strWeight);
			tvWeight.setText(statData.addColorSpan(context, ssb, ssbWeight, true, R.color.myColorGreenDark, false));
		}
	};

	/**
	 * Mirror of onValueChangeWeightListener for the fraction picker: it takes the whole part from
	 * npWeightKg, so both listeners must stay in step.
	 */
	NumberPicker.OnValueChangeListener onValueGramChangeListener = new NumberPicker.OnValueChangeListener()
	{
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
		{
			Context context = physicsContext;

			float fKg = statData.getWeightInKg(npWeightKg.getValue());
			float fGr = statData.st == statData.mode_weight ? 
				statData.getWeightInKg(picker.getValue() / 14f) : statData.getWeightInKg(picker.getValue() / 10f);

			statData.weight = fKg + fGr;
			VelvaZo.showResult(context, null);
			statData.setReplay(context, tvWeight, false);
			String strWeight = npWeightKg.getValue() + ""; 
			if(statData.st == statData.mode_weight) {
				strWeight += " " + context.getString(R.string.st);
				strWeight += " " + picker.getValue() + " " + context.getString(R.string.lb);
			} else {
				strWeight += "." + picker.getValue();
				strWeight += " " + ((statData.lb == statData.mode_weight) ? context.getString(R.string.lb) :  context.getString(R.string.kg));
			}

			SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.weight) + ": "),
				ssbWeight = new SpannableStringBuilder(strWeight);
			tvWeight.setText(statData.addColorSpan(context, ssb, ssbWeight, true, R.color.myColorGreenDark, false));
		}
	};

	/**
	 * Inflates the layout and, only when a container is given, wires every widget into the static
	 * fields and loads current values from statData via setValues. With a null container, the bare
	 * view is returned and the static fields keep their earlier contents.
	 */
	@Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout:
		final View view = layoutInflater.inflate(R.layout.physics, container, false);

		if(container != null)
		{
			// All listeners below read physicsContext, so it must be assigned before any of them
			// can fire.
			physicsContext = container.getContext();
			VelvaZo.setTitleResult(physicsContext);
			// The statistics button is shown only when VelvaZo.bStatisticsMode is set.
			ImageButton btnStatistics = (ImageButton) view.findViewById(R.id.statistics);
			btnStatistics.setVisibility(VelvaZo.bStatisticsMode ? View.VISIBLE : View.GONE);
			btnStatistics.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chart view is inserted at index 1 of generalLayout. If a chartGrid is
					// already present, the child at index 1 is removed first, so repeated taps
					// replace the chart rather than stacking copies.
					LinearLayout li = (LinearLayout) view.findViewById(R.id.generalLayout);

					if(null != li.findViewById(R.id.chartGrid)) { 
						li.removeViewAt(1);
					}

					View viewChart = statData.getViewCharts(physicsContext, new int[]{ 
						R.id.blood, R.id.RH,  
						R.id.height, R.id.weight, R.id.prevailing_hand 
					});

					if(null != viewChart) {
						LinearLayout.LayoutParams lp = 
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.MATCH_PARENT);
						viewChart.setLayoutParams(lp);
						li.addView(viewChart, 1);
					}
				}
			});
			
			layoutBlood = (LinearLayout) view.findViewById(R.id.layoutBlood);
			layoutRH =  (LinearLayout) view.findViewById(R.id.layoutRH);
			layoutHeight =  (LinearLayout) view.findViewById(R.id.layoutHeight);
			layoutWeight =  (LinearLayout) view.findViewById(R.id.layoutWeight);
			layoutHanded =  (LinearLayout) view.findViewById(R.id.layoutHanded);

			layouts = new LinearLayout[] { 
				layoutBlood, layoutRH, layoutHeight, layoutWeight, layoutHanded 
			};

			// Each section layout gets its own onLayoutClick bound to that layout.
			for(LinearLayout ll : layouts)
			{
				ll.setOnClickListener(new generalDataFragment.onLayoutClick(physicsContext, ll));
			}

			tvBlood = (TextView) view.findViewById(R.id.blood);
			tvBlood.setClickable(true);
			tvBlood.setOnClickListener(new generalDataFragment.onTVClick(physicsContext, layoutBlood, layouts));

			npBlood = (NumberPicker) view.findViewById(R.id.npBlood);
			// The range 0..3 matches the four entries of blood_values; setDisplayedValues needs at
			// least as many labels as the range holds.
			npBlood.setMinValue(0);
			npBlood.setMaxValue(3);
			npBlood.setDisplayedValues(blood_values);

			npBlood.setOnValueChangedListener(onValueChangeBloodListener);
			// Excluding the picker from its parent's saved state leaves its value to setValues,
			// which loads it from statData at the end of onCreateView.
			npBlood.setSaveFromParentEnabled(false);
			npBlood.setSaveEnabled(true);

			tvRH = (TextView) view.findViewById(R.id.RH);
			tvRH.setClickable(true);
			tvRH.setOnClickListener(new generalDataFragment.onTVClick(physicsContext, layoutRH, layouts));

			rgRH = (RadioGroup) view.findViewById(R.id.rgRh);
			// The Rh group starts cleared; setValues later checks the button that matches
			// statData.rh.
			rgRH.clearCheck();

			rbPositive = (RadioButton) view.findViewById(R.id.positive);
			rbPositive.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) 
				{
					statData.rh = statData.positive;
					VelvaZo.showResult(physicsContext, layoutRH);
					statData.setReplay(physicsContext, tvRH, false);
				}
			});

			rbNegative = (RadioButton) view.findViewById(R.id.negative);
			rbNegative.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) 
				{
					statData.rh = statData.negative;
					VelvaZo.showResult(physicsContext, layoutRH);
					statData.setReplay(physicsContext, tvRH, false);
				}
			});

			rbUnknown = (RadioButton) view.findViewById(R.id.unknown);
			rbUnknown.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) 
				{
					// Unknown stores -1 and, unlike positive and negative, does not call
					// showResult.
					statData.rh = -1;
					statData.setReplay(physicsContext, tvRH, false);
				}
			});

			// The initial checked state comes from statData.mode_height; setValues sets it again
			// explicitly.
			rbCm = (RadioButton) view.findViewById(R.id.cm);
			rbCm.setChecked(statData.mode_height == statData.cm);
			rbCm.setOnClickListener(new onChoiceOfMeasures());

			rbFt = (RadioButton) view.findViewById(R.id.ft);
			rbFt.setChecked(statData.ft == statData.mode_height);
			rbFt.setOnClickListener(new onChoiceOfMeasures());

			tvHeight = (TextView) view.findViewById(R.id.height);
			tvHeight.setClickable(true);
			tvHeight.setOnClickListener(new generalDataFragment.onTVClick(physicsContext, layoutHeight, layouts));

			npHeight = (NumberPicker) view.findViewById(R.id.npHeight);
			// npHeight and npCm get their ranges, values and labels only in setHeightData, which
			// runs from setValues below.
			npHeight.setOnValueChangedListener(onValueCmChangeListener);
			npHeight.setSaveFromParentEnabled(false);
			npHeight.setSaveEnabled(true);

			ivComma = (ImageView) view.findViewById(R.id.comma);

			npCm = (NumberPicker) view.findViewById(R.id.npCm);
			npCm.setOnValueChangedListener(onValueNextChangeListener);
			npCm.setSaveFromParentEnabled(false);
			npCm.setSaveEnabled(true);

			npWeightKg = (NumberPicker)view.findViewById(R.id.numberPickerKg);
			npWeightKg.setOnValueChangedListener(onValueChangeWeightListener);
			npWeightKg.setSaveFromParentEnabled(false);
			npWeightKg.setSaveEnabled(true);

			npWeightGr = (NumberPicker) view.findViewById(R.id.numberPickerGr);
			npWeightGr.setOnValueChangedListener(onValueGramChangeListener);
			npWeightGr.setSaveFromParentEnabled(false);
			npWeightGr.setSaveEnabled(true);

			ivWeightComma = (ImageView) view.findViewById(R.id.weight_comma);
			tvWeight = (TextView) view.findViewById(R.id.weight);
			tvWeight.setClickable(true);
			tvWeight.setOnClickListener(new generalDataFragment.onTVClick(physicsContext, layoutWeight, layouts));

			rbKg = (RadioButton) view.findViewById(R.id.kg);
			rbKg.setChecked(statData.mode_weight == statData.kg);
			rbKg.setOnClickListener(new onChoiceOfMeasures());

			rbLb = (RadioButton) view.findViewById(R.id.lb);
			rbLb.setChecked(statData.lb == statData.mode_weight);
			rbLb.setOnClickListener(new onChoiceOfMeasures());

			rbSt = (RadioButton) view.findViewById(R.id.st);
			rbSt.setChecked(statData.st == statData.mode_weight);
			rbSt.setOnClickListener(new onChoiceOfMeasures());

			// A tap on a weight unit button toggles its checked state, which fires this listener,
			// and then the button's own onChoiceOfMeasures click handler runs, so setWeightData
			// runs twice for one tap. Programmatic groupWeight.check calls in setValues also fire
			// this listener when the selection changes. This path does not update mode.
			groupWeight = (RadioGroup) view.findViewById(R.id.rgWeightUnits);
			groupWeight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
			{
				@Override public void onCheckedChanged(RadioGroup group, int checkedId) 
				{
					// The newly checked button takes focus, so the focus leaves the weight
					// pickers.
					RadioButton rbGroup = (RadioButton) group.findViewById(checkedId);
					rbGroup.requestFocus();

					switch (checkedId) 
					{
					case R.id.kg:
						statData.mode_weight = statData.kg;
						break;
					case R.id.lb:
						statData.mode_weight = statData.lb;
						break;
					case R.id.st:
						statData.mode_weight = statData.st;
						break;
					default:
						break;
					}
					setWeightData(physicsContext, false);
				}
			});

			tvHanded = (TextView) view.findViewById(R.id.prevailing_hand);
			tvHanded.setClickable(true);
			tvHanded.setOnClickListener(new generalDataFragment.onTVClick(physicsContext, layoutHanded, layouts));

			rbRightHanded = (RadioButton) view.findViewById(R.id.right_handed);
			rbRightHanded.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					statData.handed = statData.right_handed;
					VelvaZo.showResult(physicsContext, layoutHanded);
					statData.setReplay(physicsContext, tvHanded, false);
				}
			});
			rbLeftHanded = (RadioButton) view.findViewById(R.id.left_handed);
			rbLeftHanded.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					statData.handed = statData.left_handed;
					VelvaZo.showResult(physicsContext, layoutHanded);
					statData.setReplay(physicsContext, tvHanded, false);
				}
			});
			rbAmbidexterHanded = (RadioButton) view.findViewById(R.id.ambidexter);
			rbAmbidexterHanded.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					statData.handed = statData.ambidexter;
					VelvaZo.showResult(physicsContext, layoutHanded);
					statData.setReplay(physicsContext, tvHanded, false);
				}
			});

			// Pushes the stored statData values into the freshly wired widgets.
			setValues(physicsContext);

			return view;
		}
		
		return view;
	}
	
	/**
	 * Resets the screen from statData: it closes every section, resets each header through
	 * setReplay with true, then sets each widget. It relies on layouts and every widget field
	 * having been assigned by onCreateView.
	 */
	static void setValues(Context context)
	{
		for(LinearLayout li : layouts)
		{
			generalDataFragment.closeQuest(context, li);
		}

		TextView[] tvViews = { tvBlood, tvRH, tvHeight, tvWeight, tvHanded };
		for(TextView tvv : tvViews)
			statData.setReplay(context, tvv, true);

		// An unset blood group (-1) shows the first label rather than leaving the picker empty.
		if(-1 == statData.blood) npBlood.setValue(0); else npBlood.setValue(statData.blood);

		rgRH.clearCheck();
		// Rh -1 checks "unknown"; any other unmatched value leaves all three buttons unchecked
		// after clearCheck.
		if(statData.rh == statData.positive) rbPositive.setChecked(true);
		else if(statData.rh == statData.negative) rbNegative.setChecked(true);
		else if(statData.rh == -1) rbUnknown.setChecked(true);
		
		if(statData.mode_height == statData.cm) 
		{
			rbCm.setChecked(true);
			rbFt.setChecked(false);
		}
		else {
			rbCm.setChecked(false);
			rbFt.setChecked(true);
		}
		setHeightData(context, true);

		if(statData.lb == statData.mode_weight) groupWeight.check(R.id.lb);
		else if(statData.st == statData.mode_weight) groupWeight.check(R.id.st);
		else groupWeight.check(R.id.kg);
		setWeightData(context, true);

		// An unmatched handed value leaves all three buttons unchecked.
		if(statData.handed == statData.right_handed) rbRightHanded.setChecked(true);
		else if(statData.handed == statData.left_handed) rbLeftHanded.setChecked(true);
		else if(statData.handed == statData.ambidexter) rbAmbidexterHanded.setChecked(true);
		else { 
			rbRightHanded.setChecked(false); rbLeftHanded.setChecked(false); rbAmbidexterHanded.setChecked(false);
		}
	}

	/**
	 * Returns a humorous remark for a section id, or null. The hand, blood and Rh tests are tried
	 * in that order, and only when none of them applies are the height and weight tests reached.
	 */
	static String getComment(Context context, int id)
	{
		String comment = null;

		if(R.id.layoutHanded == id && 1 <= statData.handed) 
		{
			comment = context.getString(R.string.not_right_handed_humor);
		}
		else if(R.id.layoutBlood == id && statData.blood == statData.first) 
		{
			comment = context.getString(R.string.first_group_humor);
		}
		else if(R.id.layoutRH == id && statData.negative == statData.rh) 
		{
			comment = context.getString(R.string.absolutely_negative);
		}
		else
		{
			// Weight within ±5% of the ideal returns an "ideal" remark for statData.age 3..8 or
			// "ideal_aged" for 9 and up. For example, an ideal weight of 70 accepts 66.5..73.5.
			// Below age 3, an in-range weight falls through to the height remarks.
			if((R.id.layoutHeight == id || R.id.layoutWeight == id) && 0 < statData.weight && 0 < statData.height) 
			{
				float idealWeight = idealWeight(context, statData.weight, statData.height);
				float err = 0f;
				// err is assigned inside the left operand, which && evaluates first, so the right
				// operand already reads 5.
				if(statData.weight >= (idealWeight - (idealWeight * (err = 5f) / 100))
				&& statData.weight <= (idealWeight + (idealWeight * err / 100)))
				{
					if(3 <= statData.age && 9 > statData.age) {
						return context.getString(R.string.ideal);
					}
					if(9 <= statData.age) {
						return context.getString(R.string.ideal_aged);
					}
				}
			}
			// Tall means 190 cm or more for any sex. Short means under 168 cm for males or under
			// 155 cm for females, and it is never reported when sex is unset.
			if(R.id.layoutHeight == id && statData.height >= 190) {
				comment = context.getString(R.string.tall_humor);
			}
			else if(R.id.layoutHeight == id && ((statData.height < 168 && statData.sex == statData.sex_male) || 
				(statData.height < 155 && statData.sex_female == statData.sex))) {
				comment = context.getString(R.string.small_humor);
			}
		} 

		return comment;
	}

    /**
     * Configures both height pickers for the current unit and loads statData.height into them. The
     * comma image is shown only in cm mode. bWithCntrlBrk is passed through to addColorSpan when
     * the header is rebuilt.
     */
    private static void setHeightData(Context context, boolean bWithCntrlBrk)
    {
        if(statData.ft == statData.mode_height)
        {
            ivComma.setImageDrawable(null);
        }
        else
        {
            ivComma.setImageDrawable(statData.getDrawable(context, R.drawable.comma));
        }

        // Labels and formatters are cleared before the range changes, so old labels are never
        // indexed against a new, wider range.
        npHeight.setFormatter(null);
        npHeight.setDisplayedValues(null);
        npCm.setFormatter(null);
        npCm.setDisplayedValues(null);

        try {
            // In cm mode the range is 120..250. In feet mode both bounds go through getFeet. If
            // that throws IndexOutOfBoundsException, the cm bounds are used instead.
            npHeight.setMaxValue(Math.round(
                    statData.cm == statData.mode_height ? 250 : (int) statData.getFeet(250)
            ));
            npHeight.setMinValue(Math.round(
                    statData.cm == statData.mode_height ? 120 : (int) statData.getFeet(120)
            ));
        }
        catch(IndexOutOfBoundsException iobE) {
            npHeight.setMaxValue(250);
            npHeight.setMinValue(120);
        }

        // The second picker holds tenths 0..9 in cm mode or inches 0..11 in feet mode.
        npCm.setMaxValue(statData.cm == statData.mode_height ? 9 : 11);
        npCm.setMinValue(0);

        // With no height stored (0 or less), the default start is 175 for males, 160 for females
        // and 168 when sex is unset, converted by getFeet in feet mode.
        npHeight.setValue(
                0 >= statData.height ?
                    (statData.sex == statData.sex_male ? // male
                            Math.round(
                                    statData.cm == statData.mode_height ? 175 : (int) statData.getFeet(175)
                            ) :
                            (statData.sex_female == statData.sex ? // female
                                    Math.round(
                                            statData.cm == statData.mode_height ? 160 : (int) statData.getFeet(160)
                                    ) :
                                    Math.round( // sex isn't set
                                            statData.cm == statData.mode_height ? 168 : (int) statData.getFeet(168)
                                    )
                            )
                    ) :
                    Math.round(statData.cm == statData.mode_height ? statData.getCm(statData.height) : (int) statData.getFeet(statData.height))
        );

        // In cm mode the fraction becomes tenths, for example 175.4 gives round(0.4 * 10) = 4; in
        // feet mode getInches supplies the inch count.
        int iValue_for_np = statData.cm == statData.mode_height ? 
                        Math.round((statData.height - (int) statData.height) * 10) :
                        Math.round(statData.getInches(statData.height)) ;

        npCm.setValue(iValue_for_np);

        // The labels are installed only after the range and value are set, and only in feet mode.
        // The feet array has six labels, 3' to 8', and the inches array has twelve, matching
        // 0..11.
        if(statData.ft == statData.mode_height)
        {
            npHeight.setFormatter(formatterFeet);
            npHeight.setDisplayedValues(feet);
            npCm.setFormatter(formatterInches);
            npCm.setDisplayedValues(inches);
        }

        // The header is written only once a height exists, so an unset height keeps whatever
        // setReplay left there.
        if(0 < statData.height)
        {
            SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.height) + ": "),
                ssbHeight = new SpannableStringBuilder(
                            statData.getHeightValue(context, statData.mode_height, statData.height));

            tvHeight.setText(statData.addColorSpan(context, ssb, ssbHeight, 
                true, R.color.myColorGreenDark, bWithCntrlBrk));
        }
    }

    /**
     * Configures both weight pickers for the current unit and loads statData.weight into them. The
     * comma is hidden in stone mode because the second picker then counts pounds, not a decimal
     * fraction.
     */
    private static void setWeightData(Context context, boolean bWithCntrlBrk)
    {
		if(statData.lb == statData.mode_weight)
		{
			ivWeightComma.setImageDrawable(statData.getDrawable(context, R.drawable.comma));
		}
		else if(statData.st == statData.mode_weight)
		{
			ivWeightComma.setImageDrawable(null);
		}
		else
		{
			ivWeightComma.setImageDrawable(statData.getDrawable(context, R.drawable.comma));
		}

		// The whole-unit range is statData.getValue applied to 20 and to 200; the fraction range
		// is 0..13 pounds in stone mode and 0..9 tenths otherwise.
		npWeightKg.setMaxValue(Math.round(statData.getValue(200f)));
		npWeightKg.setMinValue(Math.round(statData.getValue(20f)));
		npWeightGr.setMaxValue(statData.st == statData.mode_weight ? 13 : 9);
		npWeightGr.setMinValue(0);

		// With no weight stored (0 or less), the default is 77 for males and 60 for anyone else,
		// including unset sex, converted below when the unit is lb or st.
		float fWeightDefault = 0 >= statData.weight ? 
			(statData.sex == statData.sex_male ? // male
					male_weight_default : female_weight_default) : statData.weight;

		if(statData.lb == statData.mode_weight)
		{
			fWeightDefault = statData.getPoundsFloat(fWeightDefault);
		}
		else if(statData.st == statData.mode_weight)
		{
			fWeightDefault = statData.getStonesFloat(fWeightDefault);
		}

		// The value is split into a truncated whole part and a scaled fraction. For example, 70.46
		// kg gives 70 and round(0.46 * 10) = 5, and 11.5 st gives 11 and round(0.5 * 14) = 7.
		npWeightKg.setValue((int)fWeightDefault);
		int iValue_for_np = Math.round((statData.st == statData.mode_weight  ? 14 : 10) * (fWeightDefault - (int)fWeightDefault));

		npWeightGr.setValue(iValue_for_np);

		// As for height, the header is written only when a weight is stored.
		if(0 < statData.weight) 
		{
			SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.weight) + ": "),
				ssbWeight = new SpannableStringBuilder(
							statData.getWeightValue(context, statData.mode_weight, statData.weight));
			tvWeight.setText(statData.addColorSpan(context, ssb, ssbWeight, 
				true, R.color.myColorGreenDark, bWithCntrlBrk));
		}
	}

	/**
	 * Evaluates statData.Gauss at aHeight, passing the variance dissp * dissp and the mean
	 * mediana.
	 */
	static float getPrsFor(final float aHeight, final float mediana, final float dissp) // diagram
	{
		return (float)statData.Gauss(aHeight, dissp * dissp, mediana);
	}

	/**
	 * Builds a 2 x n table: row 0 holds x values from first in steps of 1, and row 1 holds the
	 * Gaussian value at each. diaMode 0 uses mean 175 and spread 6.0; any other value uses 160 and
	 * 6.48. For example, first 120 and last 200 give 80 points.
	 */
	static float [][] getHeightDiagram(Context context, final float first, final float last,int diaMode) // diagram
	{
		float diagram_ma [][] = new float[2][(int)(last - first)];
		for(int i=0; i<(int)last - first; i++)
		{
			diagram_ma[0][i] = i + first;
			diagram_ma[1][i] = getPrsFor(diagram_ma[0][i], 
							 	diaMode == 0 ? male_growth_px : female_growth_px, 
							 	diaMode == 0 ? 6.0f : 6.48f);
		}

		return diagram_ma;
	}

	/**
	 * Like getHeightDiagram, but the mean is the user's ideal weight when statData.sex equals
	 * diaMode and both weight and height are set. Otherwise it is the default 77 or 60. The spread
	 * is 7.4 for diaMode 0 and 7.992 otherwise.
	 */
	static float [][] getWeightDiagram(Context context, final float first, final float last,int diaMode) // diagram
	{
		float diagram_ma [][] = new float[2][(int)(last - first)];
		float iWeight;

		if(statData.sex == diaMode && 0 < statData.weight && 0 < statData.height) {
			iWeight = idealWeight(context, statData.weight, statData.height);
		} else {
			iWeight = diaMode == 0 ? male_weight_default : female_weight_default;
		}

		for(int i=0; i<(int)last - first; i++)
		{
			diagram_ma[0][i] = i + first;
			diagram_ma[1][i] = getPrsFor(diagram_ma[0][i], 
							 	iWeight, 
							 	diaMode == 0 ? 7.4f : 7.992f);
		}

		return diagram_ma;
	}

	/**
	 * Renders a chart into a new square bitmap whose side is 5/6 of the root's width, for example
	 * 500 px for a width of 600, or returns null when that size is not positive.
	 */
	static Bitmap getChart(Context context, ViewGroup viewGroupRoot, int mode)
	{
		int iChartSize = 5 * (viewGroupRoot.getWidth()) / 6;
		if(0 >= iChartSize)
			return null;

		// Mode -1 draws chart_child. Any other mode draws a diagram over 120..200 for height, or
		// 20..220 for weight.
		View viewChart = -1 == mode ? new chart_child(context) : 
				new diagram(context, mode_height == mode ? 120 : 20, mode_weight == mode ? 220 : 200, mode);

		if(null != viewChart)
		{
			Bitmap newBitmap = Bitmap.createBitmap(iChartSize, iChartSize, Bitmap.Config.ARGB_8888);
			Canvas newCanvas = new Canvas(newBitmap);

			// The view is never attached or laid out; it draws straight onto the bitmap's canvas.
			if(-1 == mode)
			{
				((chart_child)viewChart).draw(newCanvas);
			}
			else
			{
				((diagram)viewChart).draw(newCanvas);
			}
    		
    		newCanvas.save();
			return newBitmap;
		}
		return null;
	}

	/**
	 * Indices into the 13-entry array returned by getIdealProportions.
	 */
	static int i_weight = 0, i_chest = 1, i_bosom = 2, i_waist = 3, i_neck = 4, i_wrist = 5, i_head_length = 6,
	i_leg_length = 7, i_hand_length = 8, i_elbow_length = 9, i_palm_length = 10, i_foot = 11, i_head = 12;

	/**
	 * Returns 13 ideal body measures for a height in cm, or null when aTall is 0 or less. The
	 * weight uses a body-mass factor chosen by statData.age and statData.sex, while the other
	 * measures use the sex argument.
	 */
	static float [] getIdealProportions(int sex, float aTall)
	{
		float proportions[] = new float [13];
		if(0 >= aTall) {
			proportions  = null;
		} else {
			float tall_in_meters = aTall / 100;
			float k_body_mass = 18f;
			// Age values below 4, or any other unmatched value below 11, keep the factor 18;
			// values from 11 up use 26 for males and 26.7 otherwise.
			switch(statData.age) {
			case 4:
				k_body_mass = statData.sex == statData.sex_male ? 21.4f : 19.5f;
				break;
	
			case 5: case 6:
				k_body_mass = statData.sex == statData.sex_male ? 21.6f : 23.2f;
				break;

			case 7: case 8:
				k_body_mass = statData.sex == statData.sex_male ? 22.9f : 23.4f;
				break;

			case 9: case 10:
				k_body_mass = statData.sex == statData.sex_male ? 24.8f : 25.2f;
				break;

			default:
				if(11 <= statData.age) {
					k_body_mass = statData.sex == statData.sex_male ? 26f : 26.7f;
				}
				break;
			}

			// The weight is height in metres squared times the factor; for example, 180 cm with
			// factor 26 gives 1.8 * 26 * 1.8 = 84.24. For a male of 180 cm, the chest is 92.5 and
			// the waist is 90.
			proportions[i_weight] = tall_in_meters * k_body_mass * tall_in_meters;
			proportions[i_chest] = aTall / 2 + 2.5f;
			proportions[i_bosom] = proportions[i_chest] + 9;
			proportions[i_waist] = statData.sex_female == sex ? aTall - 100 : aTall - 90;
			proportions[i_neck] = statData.sex_female == sex ? proportions[i_waist] / 2 : aTall / 5;
			proportions[i_wrist] = statData.sex_female == sex ? proportions[i_neck] / 2 : aTall / 10;
			proportions[i_head_length] = (float) (statData.sex_male == sex ? aTall / 7 : statData.sex_female == sex ? aTall / 7.5 : aTall / 8);
			proportions[i_leg_length] = statData.sex_female == sex ? aTall / 2 + 5 : aTall / 2 + 7;
			proportions[i_hand_length] = 2 * aTall / 5;
			proportions[i_elbow_length] = aTall / 5;
			proportions[i_palm_length] = aTall / 10;
			proportions[i_foot] = (float) (statData.sex_female == sex ? aTall / 100 * 15.5 : statData.sex_male == sex ? aTall / 100 * 15.8 : aTall / 7);
			proportions[i_head] = proportions[i_chest] * 3 / 5;
		}

		return proportions;
	}

	/**
	 * The ideal weight is the age-normal body-mass index times the height in metres squared; for
	 * example, 180 cm with a norm of 22.9 gives 22.9 * 3.24 ≈ 74.2. The weight argument affects
	 * only the current index, which this method ignores.
	 */
	static float idealWeight(Context context, float weight, float height)
	{
		float fix_kg = weight;
		float fix_cm = height;
		float ideal_weight;
		float kx[] = getMainParameters(context, fix_kg, fix_cm);
		if(null != kx)
		{
			ideal_weight = kx[1] * (fix_cm / 100) * (fix_cm / 100);
		}
		else { ideal_weight = -1; }

		return ideal_weight;
	}

	/**
	 * Reference values: 175 and 160 are the mean heights of the height diagrams, and 77 and 60 are
	 * the default weights used when none is stored.
	 */
	private static final float male_body_index = 18.5f, male_growth_px = 175;
	private static final float female_body_index = 18.5f, female_growth_px = 160;
	private static final float male_weight_default = 77, female_weight_default = 60;
	/**
	 * Returns {current body-mass index, normal index for the user's age group and sex}. For
	 * example, 70 kg at 175 cm gives 70 / 1.75 / 1.75 ≈ 22.86. A height of 0 divides by zero, so
	 * the callers shown only call it with a positive height.
	 */
	static float[] getMainParameters(Context context, float fix_kg, float fix_cm)
	{
		float tall_in_meters = fix_cm / 100;
		float body_mass = fix_kg / tall_in_meters / tall_in_meters;
		float body_mass_normal;

		// age group index mapped to a representative age in years
		float ifYears = 
		statData.age == statData.age_0_4 ? 2 :
			statData.age == statData.age_5_9 ? 7 :
			statData.age == statData.age_10_14 ? 12 :
			statData.age == statData.age_15_19 ? 17 :
			statData.age == statData.age_20_24 ? 22 :
			statData.age == statData.age_25_29 ? 27 :
			statData.age == statData.age_30_34 ? 32 :
			statData.age == statData.age_35_39 ? 37 :
			statData.age == statData.age_40_44 ? 42 :
			statData.age == statData.age_45_49 ? 47 :
			statData.age == statData.age_50_54 ? 52 :
			statData.age == statData.age_55_59 ? 57 :
			statData.age == statData.age_60_64 ? 62 :
			statData.age == statData.age_65_69 ? 67 : 72;

		// Representative ages 22 map to 21.4 or 19.5, 27 and 32 to 21.6 or 23.2, 37 and 42 to 22.9
		// or 23.4, 47 and 52 to 24.8 or 25.2, and 57 upward to 26 or 26.7. Ages 2 to 17 fall to
		// the 18.5 default. Any unmatched age group counts as 72.
		if(24 >= ifYears && 19 <= ifYears) {
			body_mass_normal = statData.sex == statData.sex_male ? 21.4f : 19.5f;
		} else if(34 >= ifYears && 24 < ifYears) {
			body_mass_normal = statData.sex == statData.sex_male ? 21.6f : 23.2f;
		} else if(44 >= ifYears && 34 < ifYears) {
			body_mass_normal = statData.sex == statData.sex_male ? 22.9f : 23.4f;
		} else if(54 >= ifYears && 44 < ifYears) {
			body_mass_normal = statData.sex == statData.sex_male ? 24.8f : 25.2f;
		} else if(54 < ifYears) {
			body_mass_normal = statData.sex == statData.sex_male ? 26f : 26.7f;
		} else {
			body_mass_normal = statData.sex == statData.sex_male ? male_body_index : female_body_index;
		}
		float ps[] = { body_mass, body_mass_normal };
		return ps;
	}
}
