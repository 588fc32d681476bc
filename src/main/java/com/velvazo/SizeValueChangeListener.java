/*
 * Keeps a body-size reading in step with its NumberPicker: each change stores the picked value in
 * statData.real under the owner's id, recomputes the total deviation and shows or hides
 * statData.tvTotal. It then rewrites the first TextView beside the picker with its label, the
 * value and the unit. When the formatted ideal differs from the formatted value, the ideal is
 * appended in red parentheses. The same id indexes both statData.real and the ideal array given at
 * construction.
 */
package com.velvazo;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

class SizeValueChangeListener implements NumberPicker.OnValueChangeListener
{
	final statData.OnSizeClick owner;
	/**
	 * Ideal values per id, indexed like statData.real, used only for the red hint in the label.
	 */
	private final float[] ideal;

	SizeValueChangeListener(statData.OnSizeClick owner, float[] ideal)
	{
		this.owner = owner;
		this.ideal = ideal;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldValue, int newValue)
	{
		// An id of -1 has no slot in statData.real, so nothing is stored, the deviation total is
		// left as it was and the label is not updated.
		if (-1 != owner.id)
		{
			statData.real[owner.id] = picker.getValue();
			float deviation = statData.getDeviationFromClassicalCanons(picker.getContext());
			// Only a positive deviation is shown; zero or a negative result hides the label with
			// GONE, so it takes no layout space.
			if (null != statData.tvTotal && 0 < deviation)
			{
				statData.tvTotal.setVisibility(View.VISIBLE);
				statData.tvTotal.setText(picker.getContext().getString(R.string.deviation) + ": " + Math.round(deviation) + "%");
			} else
			if (null != statData.tvTotal)
			{
				statData.tvTotal.setVisibility(View.GONE);
			}
		}
		// The label is looked for among the picker's siblings in the same parent, not elsewhere in
		// the layout.
		ViewGroup vg = (ViewGroup) picker.getParent();
		if (null != vg && -1 != owner.id)
		{
			for (int childIndex = 0; childIndex < vg.getChildCount(); childIndex++)
			{
				// if TextView update
				if (vg.getChildAt(childIndex) instanceof TextView)
				{
					// In cm mode the value is rounded to a whole number, otherwise it is formatted
					// as feet and inches; strIdeal is built the same way so the two strings
					// compare like for like.
					String strValue = (statData.mode_height == statData.cm) ? ("" + Math.round(statData.real[owner.id])) : statData.getFeetAndInches(picker.getContext(), statData.real[owner.id]);
					((TextView) vg.getChildAt(childIndex)).setText(statData.getStringFor(vg.getChildAt(childIndex)) + " " + strValue + " " + ((statData.mode_height == statData.cm) ? picker.getContext().getString(R.string.cm) : ""));

					String strIdeal = (statData.mode_height == statData.cm) ? ("" + Math.round(ideal[owner.id])) : statData.getFeetAndInches(picker.getContext(), ideal[owner.id]);
					// The check is on the formatted text, not the floats, so real 170.4 and ideal
					// 169.6 both give "170" and no hint is added.
					if (!strIdeal.equals(strValue))
					{
						TextView tv = (TextView) vg.getChildAt(childIndex);
						// Starts from the text set just above so the red ideal is appended after
						// the label and value.
						SpannableStringBuilder mainSpan = new SpannableStringBuilder(tv.getText());
						SpannableStringBuilder spannableString = new SpannableStringBuilder("(" + strIdeal + " " + ((statData.mode_height == statData.cm) ? picker.getContext().getString(R.string.cm) : "") + ")");
						mainSpan = statData.addColorSpan(picker.getContext(), mainSpan, spannableString, true, R.color.myColorRed, true);
						tv.setText(mainSpan);
					}
					//updating only one TextView
					break;
				}
			}
		}
	}
}
