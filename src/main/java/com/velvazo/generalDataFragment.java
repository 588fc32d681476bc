/*
 * Builds the general questions page: four collapsible rows (gender, place, birth month, age) whose
 * answers go into static fields of statData and refresh results through VelvaZo.showResult. A tap
 * on a row or its title expands that row and hides the rest. A second tap on the same row
 * collapses it, auto-fills it if unanswered, may show a humorous comment, then opens the next
 * unanswered row, moves to the next tab, or reports the outcome. The static helpers work on any
 * row by layout id, including rows on other tabs, and read views that onCreateView stores in
 * static fields, so that method must run first.
 */
package com.velvazo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class generalDataFragment  extends Fragment {
	/**
	 * Set from the container's context in onCreateView; the picker listeners, setValues and
	 * selectTabForMissResponse read it.
	 */
	static Context generalContext;
	
	/**
	 * Static so the static helpers can reach them; each onCreateView that gets a non-null
	 * container replaces them with the new view's widgets.
	 */
	private static TextView tvGender,tvPlace,tvMonth,tvAge;
	private static NumberPicker npMonth;
	private static RadioButton rbMale,rbFemale,rbCity,rbCountry;
	private static RadioGroup rgGender,rgPlace;
	private static ImageButton btnStatistics;
	
	/**
	 * Row most recently expanded by onTVClick; only a second tap on this same row runs the
	 * collapse-and-advance path.
	 */
	static LinearLayout layoutLastOpened = null;
	
	static String[] monthes;
	LinearLayout layoutGender,layoutPlace,layoutMonth,layoutAge;
	/**
	 * Order gender, place, month, age, which is also the order in which onTVClick looks for the
	 * next unanswered question.
	 */
	static LinearLayout[] layouts;
	
	private static NumberPicker npAge;
	/**
	 * Fifteen labels for indices 0 to 14; the selected index, not an age in years, is stored in
	 * statData.age.
	 */
	private static String[] ages = {"0 - 4","5 - 9","10 - 14","15 - 19","20 - 24","25 - 29","30 - 34",
		"35 - 39","40 - 44","45 - 49","50 - 54","55 - 59","60 - 64","65 - 69"," >= 70"};

	@SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater,
    		ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the host attaches it.
		View view = inflater.inflate(R.layout.general,container,false);
		// With a null container the inflated view is returned unwired and no static field is
		// updated.
		if (container != null) {
			generalContext = container.getContext();
			VelvaZo.setTitleResult(generalContext);
			btnStatistics = (ImageButton)view.findViewById(R.id.statistics);
			// The chart button is shown only when VelvaZo.bStatisticsMode is set, and removed from
			// layout otherwise.
			btnStatistics.setVisibility(VelvaZo.bStatisticsMode ? View.VISIBLE : View.GONE);
			btnStatistics.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					LinearLayout mainLayout = (LinearLayout)view.findViewById(R.id.generalLayout);
					// A chart sits at child index 1 of generalLayout; if one is present it is
					// removed first, so repeated taps replace the chart instead of stacking them.
					if (mainLayout.findViewById(R.id.chartGrid) != null)
						mainLayout.removeViewAt(1);
					// Passes the ids of the four title TextViews; a null result leaves the layout
					// with no chart.
					View viewChart = statData.getViewCharts(
							generalContext,new int[] {R.id.gender,R.id.place,R.id.birthday,R.id.age});
					
					if (viewChart != null) {
						LinearLayout.LayoutParams params = 
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.MATCH_PARENT);
						viewChart.setLayoutParams(params);
						mainLayout.addView(viewChart,1);
					}
				}
			});
			
			// Names are filled in picker order, index 0 for January through 11 for December,
			// matching the value later stored in statData.month.
			monthes = new String[12];
			for(int i=0; i<12; i++)
				switch(i) {
				case 0:
		        	monthes[i] = generalContext.getString(R.string.jan);
		            break;
		        case 1:
		        	monthes[i] = generalContext.getString(R.string.feb);
		            break;
		        case 2:
		        	monthes[i] = generalContext.getString(R.string.marth);
		            break;
		        case 3:
		        	monthes[i] = generalContext.getString(R.string.apr);
		            break;
		        case 4:
		        	monthes[i] = generalContext.getString(R.string.may);
		            break;
		        case 5:
		        	monthes[i] = generalContext.getString(R.string.jun);
		            break;
		        case 6:
		        	monthes[i] = generalContext.getString(R.string.jul);
		            break;
		        case 7:
		        	monthes[i] = generalContext.getString(R.string.aug);
		            break;
		        case 8:
		        	monthes[i] = generalContext.getString(R.string.sept);
		            break;
		        case 9:
		        	monthes[i] = generalContext.getString(R.string.oct);
		            break;
		        case 10:
		        	monthes[i] = generalContext.getString(R.string.nov);
		            break;
		        case 11:
		        	monthes[i] = generalContext.getString(R.string.dec);
		            break;
				}
			layoutGender = (LinearLayout)view.findViewById(R.id.layoutGender);
			layoutPlace = (LinearLayout)view.findViewById(R.id.layoutPlace);
			layoutMonth = (LinearLayout)view.findViewById(R.id.layoutMonth);
			layoutAge = (LinearLayout)view.findViewById(R.id.layoutAge);
			layouts = new LinearLayout[] {layoutGender,layoutPlace,layoutMonth,layoutAge};
			// A tap anywhere on a row is forwarded to the row's title, so the row and its title
			// share one handler.
			for(LinearLayout layout : layouts)
				layout.setOnClickListener(new onLayoutClick(generalContext,layout));
			
			tvGender = (TextView)view.findViewById(R.id.gender);
			tvGender.setClickable(true);
			// Each title gets its own onTVClick holding its row plus the shared layouts array.
			tvGender.setOnClickListener(new onTVClick(generalContext,layoutGender,layouts));
			rgGender = (RadioGroup)view.findViewById(R.id.rgGender);
			rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup rg, int rbId) {
					// A real selection stores the sex and refreshes results; any other id, such as
					// -1 when the group is cleared, marks the answer as missing. setReplay runs in
					// every case to refresh the title.
					switch(rbId) {
						case R.id.male:
							statData.sex = statData.sex_male;
							VelvaZo.showResult(generalContext,layoutGender);
							break;
						
						case R.id.female:
							statData.sex = statData.sex_female;
							VelvaZo.showResult(generalContext,layoutGender);
							break;
						
						default:
							statData.sex = - 1;
					}
					statData.setReplay(generalContext,tvGender,false);
				}
			});
			rbMale = (RadioButton)view.findViewById(R.id.male);
	        rbFemale = (RadioButton)view.findViewById(R.id.female);
			
	        tvPlace = (TextView)view.findViewById(R.id.place);
	        tvPlace.setClickable(true);
	        tvPlace.setOnClickListener(new onTVClick(generalContext,layoutPlace,layouts));
	        rgPlace = (RadioGroup)view.findViewById(R.id.rgPlace);
			rgPlace.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup rg, int rbId) {
					// Same pattern as gender: city or country is stored and results refreshed, and
					// anything else resets place to -1.
					switch(rbId) {
						case R.id.city:
							statData.place = statData.place_city;
							VelvaZo.showResult(generalContext,layoutPlace);
							break;
							
						case R.id.country:
							statData.place = statData.place_country;
							VelvaZo.showResult(generalContext,layoutPlace);
							break;
							
						default:
							statData.place = -1;
					}
					statData.setReplay(generalContext,tvPlace,false);
				}
			});
			rbCity = (RadioButton)view.findViewById(R.id.city);
			rbCountry = (RadioButton)view.findViewById(R.id.country);
			
			tvMonth = (TextView)view.findViewById(R.id.birthday);
			tvMonth.setClickable(true);
			tvMonth.setOnClickListener(new onTVClick(generalContext,layoutMonth,layouts));
		
			npMonth = (NumberPicker)view.findViewById(R.id.npMonths);
			// Twelve displayed names match the range 0 to 11 set next.
			npMonth.setDisplayedValues(monthes);
			npMonth.setMinValue(0);
			npMonth.setMaxValue(11);
			npMonth.setOnValueChangedListener(onValueChangeMonthListener);
			// The parent hierarchy skips saving and restoring this picker's state; its value comes
			// from setValues reading statData.month.
			npMonth.setSaveFromParentEnabled(false);
			npMonth.setSaveEnabled(true);
			
			tvAge = (TextView)view.findViewById(R.id.age);
			tvAge.setClickable(true);
			tvAge.setOnClickListener(new onTVClick(generalContext,layoutAge,layouts));
			
			npAge = (NumberPicker)view.findViewById(R.id.npAge);
			npAge.setDisplayedValues(ages);
			npAge.setMinValue(0);
			// 14 is the last index of ages.
			npAge.setMaxValue(14);
			npAge.setOnValueChangedListener(onValueChangeAgeListener);
			npAge.setSaveFromParentEnabled(false);
			npAge.setSaveEnabled(true);

			// Listeners are attached before this call, so rgGender.check or rgPlace.check inside
			// setValues fires onCheckedChanged, which writes statData and calls showResult again.
			setValues(generalContext);
			// An unanswered gender opens its row at once, starting the question sequence.
			if (!statData.checkReplay(generalContext,layoutGender.getId()))
				layoutGender.performClick();
		}
		return view;
	}
	
	/**
	 * Forwards a row click to the first TextView child and stops there; a row with no TextView
	 * child ignores the click.
	 */
	static class onLayoutClick implements View.OnClickListener {
		private Context context;
		private LinearLayout layout;
		
		public onLayoutClick(Context _context,LinearLayout _layout) {
			context = _context;
			layout = _layout;
		}
		
		@Override
		public void onClick(View view) {
			for(int i=0;i<layout.getChildCount();i++)
				if (layout.getChildAt(i) instanceof TextView) {
					layout.getChildAt(i).performClick();
					break;
				}
		}

	}
	
	/**
	 * Handles a tap on a row title: expands the row when collapsed, and collapses, checks and
	 * advances when it is the open row.
	 */
	static class onTVClick implements View.OnClickListener {
		private Context context;
		private LinearLayout layout;
		private LinearLayout[] layouts;
		
		public onTVClick(Context _context,LinearLayout _layout,LinearLayout[] _layouts) {
			context = _context;
			layout = _layout;
			layouts = _layouts;
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onClick(final View view) {			
			TextView tv = (TextView)view;
			// vgList collects the distinct parents of the other rows, leaving out this row's own
			// parent; those containers are hidden while this row is open.
			ViewGroup vgMain = (ViewGroup)layout.getParent();
			List<ViewGroup> vgList = new ArrayList<ViewGroup>();
			for(LinearLayout aLayout : layouts) {
				ViewGroup vg = (ViewGroup)aLayout.getParent();
				if (!vgList.contains(vg) && vg != vgMain)
					vgList.add(vg);				
			}
			// Array order is left, top, right, bottom, as used by
			// setCompoundDrawablesWithIntrinsicBounds.
			Drawable[] drawables = tv.getCompoundDrawables();
			// A row counts as collapsed when its second child is not shown; a row with fewer than
			// two children never expands and falls to the else branch.
			if (2 <= layout.getChildCount() && !layout.getChildAt(1).isShown()) {
				layoutLastOpened = layout;
				final Drawable drawable = statData.getDrawable(context,R.drawable.ic_done);
				drawables[0] = drawables[3];
				drawables[1] = null;
				drawables[2] = drawable;
				drawables[3] = null;
				tv.setCompoundDrawablesWithIntrinsicBounds(drawables[0],drawables[1],drawables[2],drawables[3]);
				
				// Siblings are only opened or removed when this row belongs to layouts.
				boolean bLayoutFromLayouts = false;
				for(LinearLayout aLayout : layouts)
					if (layout == aLayout) {
						bLayoutFromLayouts = true;
						break;
					}
				
				if (bLayoutFromLayouts)
					for(LinearLayout aLayout : layouts)
						if (layout == aLayout)
							openQuest(context,aLayout);
						else removeQuest(context,aLayout);
				
				// Other LinearLayout children of the same parent are hidden by comparing ids, so
				// only the open row stays in that container.
				if (vgMain != null)
					for(int i=0;i<vgMain.getChildCount();i++)
						if (vgMain.getChildAt(i) instanceof android.widget.LinearLayout &&
								layout.getId() != vgMain.getChildAt(i).getId())
							vgMain.getChildAt(i).setVisibility(View.GONE);
				// Other containers become INVISIBLE rather than GONE, so they keep their space.
				if (vgList != null && 0 < vgList.size())
					for(ViewGroup vg : vgList)
						vg.setVisibility(View.INVISIBLE);					
			} else {
				if (layoutLastOpened == layout) {
					// Expanding and then collapsing every row puts them all back into the same
					// collapsed state, whatever removeQuest left them in.
					for(LinearLayout aLayout : layouts) {
						openQuest(context,aLayout);
						closeQuest(context,aLayout);
					}
					
					// An unanswered row is auto-filled first; results refresh only if that filling
					// produced an answer.
					if (!statData.checkReplay(context,layout.getId())) {
						statData.autoFilling(context,layout.getId());
						if (statData.checkReplay(context, layout.getId()))
							VelvaZo.showResult(context, null);
					}
					
					// A humorous comment is shown only for an answered row.
					if (statData.checkReplay(context,layout.getId()))
						showComment(context,layout.getId());
					// An answered row shows the done icon on the left; an unanswered one shows the
					// triangle on the right.
					if (statData.checkReplay(context,layout.getId())) {
						Drawable drawable = statData.getDrawable(context,R.drawable.ic_done);
						drawables[3] = drawables[0];
						drawables[1] = null;
						drawables[0] = drawable;
						drawables[2] = null;
					} else {
						Drawable drawable = statData.getDrawable(context,R.drawable.triangle);
						drawables[3] = drawables[0];
						drawables[0] = null;
						drawables[1] = null;
						drawables[2] = drawable;
					}
					tv.setCompoundDrawablesWithIntrinsicBounds(drawables[0],drawables[1],drawables[2],drawables[3]);
					statData.setReplay(context,tv,false);
					
					if (vgMain != null)
						for(int i=0;i<vgMain.getChildCount();i++)
							if (vgMain.getChildAt(i) instanceof android.widget.LinearLayout &&
									layout.getId() != vgMain.getChildAt(i).getId())
								vgMain.getChildAt(i).setVisibility(View.VISIBLE);
					if (vgList != null && 0 < vgList.size())
						for(ViewGroup vg : vgList) 
							vg.setVisibility(View.VISIBLE);					
					// unwrap gives the activity, whose root content view is redrawn and laid out
					// again after the visibility changes.
					statData.unwrap(context).findViewById(android.R.id.content).invalidate();
		        	statData.unwrap(context).findViewById(android.R.id.content).requestLayout();

		        	// When statData.sampling is 1 or less, the tap ends here with no automatic
		        	// advance.
		        	if (1 >= statData.sampling) return;
					if (statData.checkReplay(context,layout.getId()))
						for(int i=0;i<layouts.length;i++)
							if (layout == layouts[i]) {
								// Skips answered rows after this one. Example: gender at index 0
								// just answered, place answered, month not, so nextQuestion ends
								// at 2 and the month row is clicked.
								int nextQuestion = i + 1;
								while (nextQuestion < layouts.length
										&& statData.checkReplay(context,layouts[nextQuestion].getId()))
									nextQuestion++;
								
								if (nextQuestion < layouts.length) {
									layouts[nextQuestion].performClick();
									break;
								}
								
								// No later row is unanswered, so every row, including earlier
								// ones, is checked before leaving this page.
								boolean bAllReplays = true;
								for(LinearLayout aLayout : layouts)
									if (!statData.checkReplay(context,aLayout.getId())) {
										bAllReplays = false;
										break;
									}
								
								if (bAllReplays) {
									// Moves on only when 0 < iTab < count - 2. With 8 tabs, tabs 1
									// to 5 go to the next tab. The class name is read again after
									// setCurrentItem, so the row opened is the first row of
									// whatever fragment is current then, and names outside the
									// five listed open nothing.
									int iTab = VelvaZo.mTabsAdapter.indexForVisibleFragment(
											VelvaZo.currentFragment.getClass().getSimpleName());
									if (0 < iTab && iTab < VelvaZo.mTabsAdapter.getCount() - 2) {
										VelvaZo.tabsViewPager.setCurrentItem(iTab + 1);
										
										String strFragmentName = 
												VelvaZo.currentFragment.getClass().getSimpleName();
										if (strFragmentName.equals("familyFragment"))
											familyFragment.layouts[0].performClick();
										else if (strFragmentName.equals("physicsFragment"))
											physicsFragment.layouts[0].performClick();
										else if (strFragmentName.equals("phenotypeFragment"))
											phenotypeFragment.layouts[0].performClick();
										else if (strFragmentName.equals("healthFragment"))
											healthFragment.layouts[0].performClick();
										else if (strFragmentName.equals("habitsFragment"))
											habitsFragment.layouts[0].performClick();
									}
									else {
										// Outside that tab range, answers are checked across the
										// whole questionnaire.
										List<Integer> withoutResponse = statData.checkAllResponses(context);
										// For any row except lactose, missing answers just stop
										// the sequence; the alcohol row also switches to the
										// intermediate tab when it exists.
										if (R.id.layoutLactosa != layout.getId() &&
												null != withoutResponse && 0 != withoutResponse.size()) {
											if (R.id.layoutAlcohol == layout.getId() && null != VelvaZo.interTab) {
												VelvaZo.interTab.select();
												intermidiate.setValues(context);
											}
											
											break;
										}
										
										ViewGroup vg = (ViewGroup)layout.getParent();
										
										// Reached for the lactose row or when nothing is missing;
										// a non-empty list produces a dialog that carries the
										// first missing row id.
										if (null != withoutResponse && 0 < withoutResponse.size() && null != vg) {
											String strMissQuestions = context.getString(R.string.miss_questions);
											statData.messageDialog(context,null,strMissQuestions,
													vg,null,null,withoutResponse.get(0));
											break;
										}
										
										if (1 < statData.sampling) {
											String strLast = statData.getSamplingView(context,
													statData.sampling);
											// With additional questions, the sampling text plus
											// the unicum note and degree goes to messageAbout,
											// then the intermediate tab is selected; otherwise the
											// not-unicum line is appended and shown in a plain
											// dialog.
											if (statData.bAdditionalQuestions) {
												strLast = statData.addText(strLast,
													context.getString(R.string.near_at_unicum));
												if (0 < statData.unicum_degree) {
													String strUnicum =
														context.getString(R.string.unicum_degree);
													// degree names are consecutive string resources
													strUnicum = statData.addText(strUnicum,
															context.getString(
																2131296506 +
																statData.unicum_degree - 1));
													strLast = statData.addText(strLast,"("+strUnicum+")");
												}
												statData.messageAbout(context,null,
														new SpannableString(strLast),null);
												if (null != VelvaZo.interTab) {
													VelvaZo.interTab.select();
													intermidiate.setValues(context);
												}
												break;
											}
											strLast += "\n" + context.getString(R.string.not_unicum);
											statData.messageDialog(context,null,strLast,vg,null,null,-1);	
										}
									}
								}
								// Stops the search once this row's index has been handled.
								break;
							}
			    } else if (null != layouts)
					for(LinearLayout aLayout : layouts) {
						openQuest(context,aLayout);
						closeQuest(context,aLayout);
					}
			}
			
			// If every row ended up not VISIBLE, all are restored to the collapsed state so the
			// page is never blank.
			if (null != layouts) {
				boolean bAllInvisible = true;
				for(LinearLayout aLayout : layouts)
					if (View.VISIBLE == aLayout.getVisibility()) {
						bAllInvisible = false;
						break;
					}
				if (bAllInvisible)
					for(LinearLayout aLayout : layouts) {
						openQuest(context,aLayout);
						closeQuest(context,aLayout);
					}
			}
		}
		
	}
	
	/**
	 * Stores the picker index 0 to 11, refreshes results and updates the month title.
	 */
	NumberPicker.OnValueChangeListener onValueChangeMonthListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker numberPicker,int old,int value) {
			statData.month = numberPicker.getValue();
			VelvaZo.showResult(generalContext,null);
			statData.setReplay(generalContext,tvMonth,false);
		}
	};
	
	/**
	 * Stores the age-group index 0 to 14 from ages, refreshes results and updates the age title.
	 */
	NumberPicker.OnValueChangeListener onValueChangeAgeListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker numberPicker,int old,int value) {
			statData.age = numberPicker.getValue();
			
			VelvaZo.showResult(generalContext,null);
			statData.setReplay(generalContext,tvAge,false);
		}
	};
	
	/**
	 * Expands a row: shows its children, styles and sizes its texts to the screen width, then
	 * slides its bottom container toward mid-screen.
	 */
	@SuppressLint("NewApi")
	static void openQuest(Context context,LinearLayout layout) {
		// Month, age, height and weight rows get the larger layout, and their title is aligned
		// top-left instead of left.
		boolean bIncreaseLayout = isNeedToIncreaseLayout(context,layout);
		statData.allChildToDo(context,layout,View.VISIBLE,null,bIncreaseLayout);
		layout.invalidate();
		layout.requestLayout();
    	WindowManager wm = statData.unwrap(context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		TextView tv0 = null;
		// The first TextView is the title. Each direct TextView child is sized by
		// getWidthForTitle, and TextViews one level down get a third of the width. With width
		// 1080, a month title gets 360, most other titles 810, and nested texts 360.
		for(int i=0;i<layout.getChildCount();i++)
			if (layout.getChildAt(i) instanceof TextView) {
				if (null == tv0) {
					tv0 = (TextView)layout.getChildAt(i);
					tv0.setTextAppearance(R.style.EgoText);
					if (bIncreaseLayout) tv0.setGravity(Gravity.TOP|Gravity.LEFT);
					else tv0.setGravity(Gravity.LEFT);
				}
				statData.correctWidth(context, (TextView)(layout.getChildAt(i)),getWidthForTitle(width,layout));
				layout.invalidate();
				layout.requestLayout();
			} else if (layout.getChildAt(i) instanceof ViewGroup)
		    	for(int j=0;j<((ViewGroup)layout.getChildAt(i)).getChildCount();j++) {
		    		if (((ViewGroup)layout.getChildAt(i)).getChildAt(j) instanceof TextView)
		    			statData.correctWidth(context,(TextView)(
		    					((ViewGroup)layout.getChildAt(i)).getChildAt(j)),(width/3));
		    		((ViewGroup)layout.getChildAt(i)).invalidate();
		    		((ViewGroup)layout.getChildAt(i)).requestLayout();
		    	}
		layout.invalidate();
		layout.requestLayout();
		// Climbs from the row to the nearest ancestor with id bottomLayout or downLayout, giving
		// up at a non-ViewGroup parent or a PageCurlFrameLayout.
		ViewGroup vg = (ViewGroup)layout.getParent();
		while ((vg != null) && (R.id.bottomLayout != vg.getId()) && (R.id.downLayout != vg.getId())) {
			View v = (View)vg.getParent();
			if ((v instanceof ViewGroup) && !(v instanceof PageCurlFrameLayout)) vg = (ViewGroup)v;
			else {
				vg = null;
				break;
			}
		}
		if (null != vg && (R.id.bottomLayout == vg.getId() || R.id.downLayout == vg.getId())) {
			int h = wm.getDefaultDisplay().getHeight();
			int[] location = new int[2];
			vg.getLocationOnScreen(location);
			// Moves the container so its top lands at h/2 minus a quarter of its height. Example:
			// h 1920, top 1500, height 800 gives i = 1500 - 960 + 200 = 740, so the top moves up
			// to 760 over one second.
			int i = location[1] - (h / 2) + (vg.getHeight() / 4);
			vg.animate().translationYBy(-i).setDuration(1000);
			vg.invalidate();
			vg.requestLayout();
			statData.unwrap(context).findViewById(android.R.id.content).invalidate();
        	statData.unwrap(context).findViewById(android.R.id.content).requestLayout();
		}
		
	}
	
	/**
	 * Collapses a row: the first TextView is passed to allChildToDo with GONE, restyled as
	 * additionalText and right-aligned, and then the container is moved back by normalizeParent.
	 */
	@SuppressLint("NewApi")
	static void closeQuest(Context context,LinearLayout layout) {
		TextView tv0 = null;
		for(int i=0;i<layout.getChildCount();i++)
			if (layout.getChildAt(i) instanceof TextView) {
				tv0 = (TextView)layout.getChildAt(i);
				break;
			}
		statData.allChildToDo(context,layout,View.GONE,tv0,false);
		if (null != tv0) {
			tv0.setTextAppearance(R.style.additionalText);
			tv0.setGravity(Gravity.RIGHT);
		}
		normalizeParent(context,layout);
	}
	
	/**
	 * Hides every child of the row; unlike closeQuest, no title is passed to allChildToDo.
	 */
	static void removeQuest(Context context,LinearLayout layout) {
		statData.allChildToDo(context,layout,View.GONE,null,false);
	}
	
	/**
	 * Collapses all rows, refreshes the titles and copies the stored answers into the widgets; -1
	 * in statData means unanswered.
	 */
	private static void setValues(Context context) {
		for(LinearLayout layout : layouts)
			closeQuest(generalContext,layout);
			
		TextView[] tvs = {tvGender,tvPlace,tvMonth,tvAge};
		for(TextView tv : tvs)
			statData.setReplay(context,tv,true);
		
		if (-1 != statData.sex)
			rgGender.check(statData.sex == statData.sex_male ? R.id.male : R.id.female);
		else {
			rbMale.setChecked(false);
	        rbFemale.setChecked(false);
		}
			
		if (-1 != statData.place)
			rgPlace.check(statData.place == statData.place_city ? R.id.city : R.id.country);
		else {
			rbCity.setChecked(false);
			rbCountry.setChecked(false);
		}
		
		// An unanswered month shows January in the picker but leaves statData.month at -1.
		if (-1 == statData.month) npMonth.setValue(0);
		else npMonth.setValue(statData.month);
		
		if (-1 == statData.age) npAge.setValue(4);//default 20 years
		else npAge.setValue(statData.age);
	}
	
	/**
	 * Slides the row's bottomLayout or downLayout container back up under its previous sibling;
	 * the ancestor search is the same as in openQuest.
	 */
	static void normalizeParent(Context context,LinearLayout layout) {
		ViewGroup vg = (ViewGroup)layout.getParent();
		while (vg != null && R.id.bottomLayout != vg.getId() && R.id.downLayout != vg.getId()) {
			View v = (View)vg.getParent();
			if ((v instanceof ViewGroup) && !(v instanceof PageCurlFrameLayout)) vg = (ViewGroup)v;
			else {
				vg = null;
				break;
			}
		}
		if (null != vg && (R.id.bottomLayout == vg.getId() || R.id.downLayout == vg.getId())) {
			ViewGroup vgMain = (ViewGroup)vg.getParent();
			if (vgMain != null) {
				int i = vgMain.indexOfChild(vg);
				if (i > 0) {
					int[] location = new int[2];
					vgMain.getChildAt(i-1).getLocationOnScreen(location);
					int h = location[1] + vgMain.getChildAt(i-1).getHeight();
					vg.getLocationOnScreen(location);
					// Example: previous sibling bottom at 600 and container top at 760 gives y =
					// -150, so the container rises to 10 pixels below the sibling. A container
					// that is its parent's first child is not moved.
					int y = h - location[1] + 10;
					vg.animate().translationYBy(y).setDuration(1000);
					vg.invalidate();
					vg.requestLayout();
				}
			}
			statData.unwrap(context).findViewById(android.R.id.content).invalidate();
        	statData.unwrap(context).findViewById(android.R.id.content).requestLayout();
		}
	}
	
	/**
	 * The age and sex cases are tried before layoutId, so they apply to any row. Age index below 3
	 * means under 15. For women, index 12 or more means 60 and over. For men, indices 3 and 4
	 * cover 15 to 24. If none of them matches, only the place row gets text and other rows get
	 * null.
	 */
	static String getComment(Context context,int layoutId) {
		String strComment = "";		
		if (-1 != statData.age && 3 > statData.age)
			strComment = statData.addText(strComment,
					context.getString(R.string.age_teenager_humor));
		else {
			if (statData.sex_female == statData.sex) {
				if (statData.age_20_24 == statData.age)
					return statData.getRandomHumor(
							context,R.array.age_20_years_women_humor);
				else if (statData.age_40_44 == statData.age)
					return statData.addText(strComment,
						context.getString(R.string.age_40_years_women_humor));
				else if (statData.age_50_54 == statData.age)
					return statData.getRandomHumor(
						context,R.array.age_50_years_women_humor);
				else if (12 <= statData.age)
					return statData.addText(strComment,
							context.getString(R.string.age_60_years_women_humor));
			} else if (statData.sex_male == statData.sex) {
				if (3 <= statData.age && 4 >= statData.age)
					return statData.addText(strComment,
						context.getString(R.string.age_20_years_men_humor));
				else if (statData.age_30_34 == statData.age)
					return statData.addText(strComment,
						context.getString(R.string.age_30_years_men_humor));
				else if (statData.age_40_44 == statData.age)
					return statData.addText(strComment,
						context.getString(R.string.age_40_years_men_humor));
				else if (statData.age_50_54 == statData.age)
					return statData.addText(strComment,
						context.getString(R.string.age_50_years_men_humor));
				else if (12 <= statData.age)
					return statData.addText(strComment,
							context.getString(R.string.age_60_years_men_humor));
			}
				
			if (R.id.layoutPlace == layoutId)
				strComment = statData.addText(strComment,
					context.getString(R.string.towns_villages_humor));
			else strComment = null;
		}
		
		return strComment;
	}
	
	/**
	 * One value per month index 0 to 11, in picker order.
	 */
	static float[] getPrsByMonths() {
		return new float[] {6.6f,10.2f,8.6f,8.6f,7.0f,10.6f,8.0f,9.3f,6.6f,8.6f,6.8f,8.6f};
	}
	
	/**
	 * One value per age index 0 to 14, matching ages.
	 */
	static float[] getPrsByAges() {
		return new float[] {5.1f,4.5f,5.1f,7.8f,8.9f,7.9f,7.3f,6.7f,7.3f,8.5f,7.6f,6.3f,3.1f,5.2f,8.8f};
	}

	/**
	 * Also lists the height and weight rows, so other pages' rows use the same top-aligned larger
	 * layout.
	 */
	static boolean isNeedToIncreaseLayout(Context context,LinearLayout layout) {
		switch(layout.getId()) {
			case R.id.layoutMonth:
			case R.id.layoutAge:
			case R.id.layoutHeight:
			case R.id.layoutWeight:
				return true;
		default: return false;
		}
	}
	
	/**
	 * Example for width 1080: 360 for month, age, parents and blood rows, and 810 for all other
	 * rows.
	 */
	static int getWidthForTitle(int width,LinearLayout layout) {
		switch(layout.getId()) {
			case R.id.layoutMonth:
			case R.id.layoutAge:
			case R.id.layoutParents:
			case R.id.layoutBlood:
				return width/3;
				
			default: return 3*width/4;
		}
	}
	
	/**
	 * Maps a row id to its tab, selects that tab, finds the row through that fragment's stored
	 * context and clicks it to open it; an unknown id does nothing.
	 */
	static void selectTabForMissResponse(Context context,int layoutId) {
		LinearLayout layout = null;
		switch(layoutId) {
			case R.id.layoutParents:
			case R.id.layoutMyFamily:
			case R.id.layoutPets:
				VelvaZo.familyTab.select();
				layout = (LinearLayout)statData.unwrap(familyFragment.familyContext).findViewById(layoutId);
				break;
			case R.id.layoutGender:
			case R.id.layoutPlace:
			case R.id.layoutMonth:
			case R.id.layoutAge:
				VelvaZo.generalTab.select();
				layout = (LinearLayout)statData.unwrap(generalContext).findViewById(layoutId);
				break;
			case R.id.layoutSmoking:
			case R.id.layoutTea_Coffee:
			case R.id.layoutAlcohol:
				VelvaZo.habitsTab.select();
				layout = (LinearLayout)statData.unwrap(habitsFragment.habitsContext).findViewById(layoutId);
				break;
			case R.id.layoutAllergy:
			case R.id.layoutFlatfoot:
			case R.id.layoutShortsightedness:
			case R.id.layoutLactosa:
				VelvaZo.healthTab.select();
				layout = (LinearLayout)statData.unwrap(healthFragment.healthContext).findViewById(layoutId);
				break;
			case R.id.layoutEyes:
			case R.id.layoutHair:
			case R.id.layoutHairType:
				VelvaZo.phenotypeTab.select();
				layout = (LinearLayout)statData.unwrap(phenotypeFragment.phenotypeContext).findViewById(layoutId);
				break;
			case R.id.layoutBlood:
			case R.id.layoutRH:
			case R.id.layoutHeight:
			case R.id.layoutWeight:
			case R.id.layoutHanded:
				VelvaZo.physicsTab.select();
				layout = (LinearLayout)statData.unwrap(physicsFragment.physicsContext).findViewById(layoutId);
				break;
			default: break;
		}
		
		if (null != layout)
			layout.performClick();
	}
	
	/**
	 * Picks the comment source and icon by row id; habit rows get a comment with no icon. A beep
	 * and a humor message appear only when the comment is not null.
	 */
	static void showComment(Context context,int layoutId) {
		String strComment = null;
		Drawable drawable = null;
		switch(layoutId) {
			case R.id.layoutParents:
			case R.id.layoutMyFamily:	
				strComment = familyFragment.getComment(context, layoutId);
				drawable = statData.getDrawable(context, R.drawable.ic_children);
				break;
			case R.id.layoutPets:
				strComment = familyFragment.getComment(context, layoutId);
				drawable = statData.getDrawable(context, R.drawable.ic_pets);
				break;
			case R.id.layoutPlace:
				strComment = getComment(context,layoutId);
				drawable = statData.getDrawable(context,R.drawable.ic_place);
				break;
			case R.id.layoutAge:
				strComment = getComment(context,layoutId);
				drawable = statData.getDrawable(context,R.drawable.ic_month);
				break;
			case R.id.layoutSmoking:
			case R.id.layoutTea_Coffee:
			case R.id.layoutAlcohol:
				strComment = habitsFragment.getComment(context,layoutId);
				break;
			case R.id.layoutAllergy:
				drawable = statData.getDrawable(context,R.drawable.ic_allergy);
				strComment = healthFragment.getComment(context,layoutId);
				break;
			case R.id.layoutFlatfoot:
				drawable = statData.getDrawable(context,R.drawable.ic_flatfoot);
				strComment = healthFragment.getComment(context,layoutId);
				break;
			case R.id.layoutShortsightedness:
				drawable = statData.getDrawable(context,R.drawable.ic_shortsightedness);
				strComment = healthFragment.getComment(context,layoutId);
				break;
			case R.id.layoutEyes:
				strComment = phenotypeFragment.getIdealComment(context,layoutId);
				drawable = statData.getDrawable(context,R.drawable.ic_color_eyes);
				break;
			case R.id.layoutHair:
				strComment = phenotypeFragment.getIdealComment(context,layoutId);
				drawable = statData.getDrawable(context,R.drawable.ic_color_hair);
				break;
			case R.id.layoutHairType:
				strComment = phenotypeFragment.getIdealComment(context,layoutId);
				drawable = statData.getDrawable(context,R.drawable.ic_hair_type);
				break;
			case R.id.layoutBlood:
				drawable = statData.getDrawable(context,R.drawable.ic_blood);
				strComment = physicsFragment.getComment(context,layoutId);
				break;
			case R.id.layoutRH:
				drawable = statData.getDrawable(context,R.drawable.ic_rh_factor);
				strComment = physicsFragment.getComment(context,layoutId);
				break;
			case R.id.layoutHeight:
				drawable = statData.getDrawable(context,R.drawable.ic_height);
				strComment = physicsFragment.getComment(context,layoutId);
				break;
			case R.id.layoutWeight:
				drawable = statData.getDrawable(context,R.drawable.ic_weights);
				strComment = physicsFragment.getComment(context,layoutId);
				break;
			case R.id.layoutHanded:
				drawable = statData.getDrawable(context,R.drawable.ic_handed);
				strComment = physicsFragment.getComment(context,layoutId);
				break;
		default: break;
		}
		
		if (null != strComment) {
			statData.Beep(context);
			statData.humorMessage(context,null,new SpannableString(strComment),drawable,true);
		}
	}
}
