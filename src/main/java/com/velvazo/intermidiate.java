/*
 * Drives the screen shown between questions: a GIF and a hint chosen by how many people remain in
 * statData.sampling, plus next, advice and restart buttons and two switches. The views are kept in
 * static fields so that the static setValues can refresh them without an instance. Because of
 * this, onCreateView must first have run with a container. Next reveals VelvaZo's result layout
 * and selects its general tab, and advice composes a message from statData. Restart clears the
 * cache, resets each answer in statData, relaunches the launch activity and calls setValues again.
 * The switches copy their state into VelvaZo flags.
 */
package com.velvazo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class intermidiate extends Fragment {
	
	/**
	 * Taken from the container and used by the listeners for strings, resources and the restart
	 * intent.
	 */
	private Context intermidiateContext;
	/**
	 * Static, so every instance shares these views and the latest onCreateView call replaces them.
	 */
	private static TextView tvIntermidiate;
	private static gifPlay gifView;
	private static ImageButton ibNext;
	static Button ibQuest;
	private static ImageButton ibNew;
	
	@SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.intermidiate, container, false);
        if(null != container) {
        	intermidiateContext = container.getContext();
    		
        	gifView = (gifPlay)view.findViewById(R.id.gif_intermidiate);
            gifView.loadGIFResource(intermidiateContext, R.drawable.earth);
            gifView.setClickable(true);
            gifView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Tapping the GIF acts exactly like the next button.
					ibNext.performClick();
				}
			});
            
            tvIntermidiate = (TextView)view.findViewById(R.id.intermidiate_tv);
    	    
    	    ibNext = (ImageButton)view.findViewById(R.id.nextButton);
            ibNext.setOnClickListener(new View.OnClickListener() {
            	@Override
    			public void onClick(View v) {
            		VelvaZo.layoutResult.setVisibility(View.VISIBLE);
            		VelvaZo.generalTab.select();
            	}
            });
            
            ibQuest = (Button)view.findViewById(R.id.questButton);
            ibQuest.setOnClickListener(new View.OnClickListener() {
            	@Override
    			public void onClick(View v) {
            		// A non-empty list here switches the advice to the missed-questions message.
            		List<Integer> withoutResponses = statData.checkAllResponses(intermidiateContext);
					String strUnique = new String(intermidiateContext.getString(R.string.variants)) + ":\n";
					String phrase = new String("");
					// Branch order matters: with two or fewer people left the conseil text wins
					// even if questions are unanswered; otherwise unanswered questions give
					// miss_questions with the header dropped; only then are three random advances
					// shown.
					if(statData.sampling <= 2) {
						phrase = intermidiateContext.getString(R.string.conseil);
					}
					else if(null != withoutResponses && 0 < withoutResponses.size()) {
						phrase = intermidiateContext.getString(R.string.miss_questions);
						strUnique = "";
					}
					else {
						List<String> random_advances = new ArrayList<String>();
						// Draws until three distinct entries are collected, so the indices
						// getRandomNumber(0, 8) can return must cover at least three different
						// strings or the loop never ends.
						while(random_advances.size() < 3) {
							int index = statData.getRandomNumber(0, 8);
							String[] advances = intermidiateContext.getResources().getStringArray(R.array.advances);
							if(!random_advances.contains(advances[index])) {
								random_advances.add(advances[index]);
							}
						}
						for(int i = 0; i < 3; ++i) {
							String strRandom = random_advances.get(i);
							if(-1 != strRandom.indexOf('\n')) {
								// Replaces the first newline with the remaining count: an entry
								// "A\nB" with sampling 5 becomes "A 4 B".
								strRandom = strRandom.substring(0, strRandom.indexOf('\n')) + " " + (int)(statData.sampling - 1) + " " + strRandom.substring(strRandom.indexOf('\n') + 1);
							}
							// Each advance is numbered "1. ", "2. ", "3. " and joined to the
							// phrase with statData.addText.
							phrase = statData.addText(phrase, (i+1) + ". " + strRandom);
						}
					}
					// show the advice message
					if(null != phrase) {
						strUnique = statData.addText(strUnique, phrase);
						// Shows the header and the phrase in statData's message dialog with the
						// quest icon.
						statData.humorMessage(intermidiateContext, null, new SpannableString(strUnique), statData.getDrawable(intermidiateContext, R.drawable.ic_quest), false);
					}
        		}
            });
            
            ibNew = (ImageButton)view.findViewById(R.id.newButton);
            ibNew.setOnClickListener(new View.OnClickListener() {
            	@Override
    			public void onClick(View v) {
            		// Returns statData to its starting state: the cache is deleted, sampling goes
            		// back to full_sampling, each answer goes back to -1 or false, and the height
            		// and weight units go back to cm and kg.
            		statData.deleteCache(intermidiateContext);
            		statData.sampling = statData.full_sampling.longValue();
            		statData.sex = -1;
            		statData.place = -1;
            		statData.age = -1;
                    statData.month = -1;
                    statData.quantity_brothers = -1;
                    statData.quantity_childs = -1;
                    statData.child_gender = -1;
                    statData.pets = -1;
                    statData.pet_dog = false;
                    statData.pet_cat = false;
                    statData.pet_fish = false;
                    statData.pet_small_Animals = false;
                    statData.pet_exot = false;
                    statData.pet_others = false;
                    statData.blood = -1;
            	    statData.rh = -1;
            	    statData.height = -1.0f;
            	    statData.mode_height = statData.cm;
            	    statData.weight = -1.0f;
            	    statData.mode_weight = statData.kg;
            	    statData.handed = -1;
            	    statData.eyes_color = -1;
            	    statData.hair_color = -1;
            	    statData.hair_curly = -1;
            	    statData.allergy = -1;
            	    statData.flatfoot = -1;
            	    statData.shortsightedness = -1;
            	    statData.lactosaTolerance = -1;
            	    statData.beverages = -1;
            	    statData.drink = -1;
            	    statData.smoking = -1;
            	    statData.bAdditionalQuestions = false;
            	    VelvaZo.bFanfares = false;
            	    
            	    // restart the application from its launch activity
            	    Intent mStartActivity = statData.unwrap(intermidiateContext).getPackageManager().getLaunchIntentForPackage(statData.unwrap(intermidiateContext).getPackageName());
            	    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mStartActivity);
                    VelvaZo.bReboot = true;
            	    
            	    // Refreshes the views with the reset sampling, which now equals full_sampling,
            	    // so the start layout is shown.
            	    setValues(v.getContext());
        		}
            });
    		
            Switch sw = (Switch) view.findViewById(R.id.tts_comments);
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton autoSwitch, boolean checked) {
                	// The flag changes only when the switch is toggled; the switch's initial
                	// checked state is not copied into VelvaZo.
                	VelvaZo.bVoiceComment = checked;
                }
            });
            
            Switch swstat = (Switch) view.findViewById(R.id.statistics_mode);
            swstat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton autoSwitch, boolean checked) {
                	VelvaZo.bStatisticsMode = checked;
                }
            });
            
            setValues(intermidiateContext);
        }
        
        return view;
    }
	
	/**
	 * Clears and hides VelvaZo's result views, then fills them in one of two ways depending on
	 * statData.sampling.
	 */
	static void setValues(Context context) {
		VelvaZo.changeGif(context, -1);						// prepare background
		VelvaZo.ibIdeal.setVisibility(View.GONE);		// prepare to Ideal option as not visible
		VelvaZo.tvResult.setText(null);							// prepare textview with the human_name
		VelvaZo.tvResult.setVisibility(View.GONE);	
		VelvaZo.ivResult.setImageBitmap(null);
        VelvaZo.ivResult.setVisibility(View.GONE);
        VelvaZo.tvTitleResult.setText(null);
        VelvaZo.tvTitleResult.setVisibility(View.GONE);
        VelvaZo.tvTitleResult.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		
		// One person or fewer left: shows the unique GIF, the count, all three buttons, and the
		// rare properties in tvResult, or the full description when those are empty.
		if(1 >= statData.sampling) {		// By default if after all questions (and after response) will remain only one human
			gifView.loadGIFResource(context, R.drawable.uniqum);
			tvIntermidiate.setText(statData.getSamplingView(context, statData.sampling));
			ibNext.setVisibility(View.VISIBLE);
			ibQuest.setVisibility(View.VISIBLE);
			ibNew.setVisibility(View.VISIBLE);
			
			VelvaZo.tvResult.setText(null);
			final String strDescription = statData.getRareProperties(context);
			if(null != strDescription && 0 < strDescription.length()) {
				VelvaZo.tvResult.setText(strDescription);
				VelvaZo.tvResult.setMovementMethod(new ScrollingMovementMethod());
			}
			else {
			    String strWholeDescription = statData.getDescription(context);
			    if(null != strWholeDescription) {
			    	VelvaZo.tvResult.setText(strWholeDescription);
			    	VelvaZo.tvResult.setMovementMethod(new ScrollingMovementMethod());
			    }
			    else {
			    	VelvaZo.tvResult.setText(null);
			    }
			}
		}
		else {					// otherwise
			gifView.loadGIFResource(context, R.drawable.earth);
			
			String strPrs = context.getString(R.string.start_phrase);
			if(-1 < strPrs.indexOf('\n')) {
				// Keeps the text up to and including the first newline, then inserts the full
				// count and a space: "X\nY" becomes "X\n<count> Y".
				strPrs = strPrs.substring(0, strPrs.indexOf('\n') + 1) + statData.onlyNumber(context, statData.full_sampling.longValue()) + " " + strPrs.substring(strPrs.indexOf('\n') + 1);
			}
			// show sampling and start question
			VelvaZo.tvTitleResult.setVisibility(View.VISIBLE);
		    VelvaZo.tvTitleResult.setText(strPrs);
		    // From 1000 people up only the how_many prompt is shown and the hint does not react to
		    // taps; below that the remaining count, the advances[8] hint and the check line
		    // appear.
		    if(1000 <= statData.sampling) {
			    tvIntermidiate.setText(context.getString(R.string.how_many));
			    tvIntermidiate.setClickable(false);
		    }
		    else {
			    VelvaZo.tvResult.setVisibility(View.VISIBLE);
			    VelvaZo.tvResult.setText(statData.getSamplingView(context, statData.sampling)); 	// show the rest of humans
			    tvIntermidiate.setText(context.getResources().getStringArray(R.array.advances)[8]); // show you have to continuing questioning
			    tvIntermidiate.append("\n" + context.getString(R.string.check));							// add to the message something
			    // tapping the hint acts like the ideal button
			    tvIntermidiate.setClickable(true);
			    tvIntermidiate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						VelvaZo.ibIdeal.performClick();
					}
				});
			    // The ideal button is offered only after a positive height has been answered.
			    if(0.0f < statData.height) { // show ideal button
			    	VelvaZo.ibIdeal.setVisibility(View.VISIBLE);
			    }
			    else {
			    	VelvaZo.ibIdeal.setVisibility(View.GONE);
			    }
			}
		    ibNext.setVisibility(View.VISIBLE);
			ibQuest.setVisibility(View.VISIBLE);
		    // At the start, when sampling still equals full_sampling, only next stays visible;
		    // restart and advice are hidden.
		    if(statData.full_sampling.longValue() == statData.sampling) { // if starting
		    	ibNew.setVisibility(View.GONE);
		    	ibQuest.setVisibility(View.GONE);
		    }
		    else {
		    	ibNew.setVisibility(View.VISIBLE);
		    }
		}
	}
}
