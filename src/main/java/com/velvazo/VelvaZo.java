/*
 * Runs the app's main tabbed screen. It ties an action-bar tab strip to a paging view whose
 * fragments come from tabsAdapter, and on large layouts it also shows a fragment in a second,
 * permanent container. It shows a result panel with text, a pie chart and an animated image, and
 * counts the displayed figure down to the latest sampling from a worker thread through a Handler.
 * It also loads banner and interstitial ads and speaks comments with the platform text-to-speech
 * engine. Most state lives in static fields, so other classes reach the views, the adapter and the
 * flags without holding the activity.
 */
package com.velvazo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Acts as listener for both its own tabs and the tab host; onTabChanged and onTabReselected are
 * left empty.
 */
public class VelvaZo extends AppCompatActivity implements ActionBar.TabListener, TabHost.OnTabChangeListener
{
	static tabsAdapter mTabsAdapter;
    static PublisherInterstitialAd interstitial;
    static immovingViewPager tabsViewPager;
    static ActionBar actionBar;
	static ActionBar.Tab generalTab;
	static ActionBar.Tab familyTab;	
	static ActionBar.Tab physicsTab;
	static ActionBar.Tab phenotypeTab;
	static ActionBar.Tab healthTab;
	static ActionBar.Tab habitsTab;
	static ActionBar.Tab infoTab;
	static ActionBar.Tab interTab;
    /**
     * Set on every tab selection except the first one the activity sees.
     */
    static ActionBar.Tab lastSelectedTab=null;
    static Context mainContext;
    static LinearLayout layoutResult;
    static ImageButton ibIdeal;
    static TextView tvResult, tvTitleResult;
    static ImageView ivResult;
	static AdRequest adRequest=null;
	static AdView mAdView=null;
    /**
     * Lets the first onTabSelected call through without recording it as the user's choice.
     */
    private static boolean initialTabSelction=true;

    static gifPlay gifView;
	static AlertDialog humorDialog=null;
	static TextToSpeech textToSpeech=null;
	static Locale locale=null;
	static boolean bReboot=false;
    static String lastTextToVoice=null;
    static boolean bWarningDone=false;
    static boolean bVoiceComment=true;
    static boolean bStatisticsMode=true;
    static boolean bFanfares=false;
    /**
     * The figure currently shown by the count-down in showResult. It is written by the worker
     * thread and read by the Handler.
     */
    static long chifre=0;
    /**
     * Pager page to restore, found in onCreate from the saved currentFragment and in the
     * scroll-state listener. -1 means none.
     */
    private int indexFragment=-1;

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		// The position doubles as the pager page index, so a tab opens the page with the same
		// index.
		int i=tab.getPosition();
		if(0<=i && actionBar.getTabCount()>i)
		{
			if(initialTabSelction)
				initialTabSelction=false;
			else
			{
				lastSelectedTab=tab;
				VelvaZo.currentFragment=mTabsAdapter.getVisibleItem(i);
			}
			// Opening the info tab shows the interstitial, but only if one has finished loading.
			if(tab.equals(infoTab) && VelvaZo.interstitial != null)
				displayInterstitial();

			tabsViewPager.setCurrentItem(i);
		}
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		// On large layouts the fragment that was current is put back into the permanent container
		// as the tab is left.
		if(tabsAdapter.bModeLargeScreen)
			if(VelvaZo.currentFragment!=null)
				addFragment(this, VelvaZo.currentFragment.getClass(), true);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	}
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
    }

	/**
	 * Inserts the full sampling count after the first line of the prs_result string. For "A\nB"
	 * and a count of 5 it gives "A\n5 B"; a string with no newline is used unchanged.
	 */
	static void setTitleResult(Context context)
	{
		String strPrs=context.getString(R.string.prs_result);
		if(-1<strPrs.indexOf('\n'))
			strPrs=strPrs.substring(0, strPrs.indexOf('\n')+1)+statData.onlyNumber(context, statData.full_sampling.longValue())+" "+strPrs.substring(strPrs.indexOf('\n')+1);
		tvTitleResult.setText(strPrs);
		tvTitleResult.setCompoundDrawablesWithIntrinsicBounds(null, statData.decreasedImage(context, statData.getDrawable(context, R.drawable.ic_arrow_up)), null, null);
	}

	/**
	 * A null result keeps the old text, but the bitmap and click listener are always replaced, so
	 * a null bitmap clears the image.
	 */
	static void setTextAndPie(Context context, Bitmap b, SpannableString result, String strAddTitle)
	{
		if(null!=result)
		{
			tvResult.setText(result);
			tvResult.scrollTo(0,0);
		}
		ivResult.setImageBitmap(b);
		ivResult.setOnClickListener(new onBigChart(context, strAddTitle));
	}

	/**
	 * Returns null when either size is 0 or negative, or when the bitmap cannot be allocated, so
	 * callers must handle a missing chart.
	 */
	static Bitmap makePie(Context context, int width, int height, String strMentioned, float dData[], String strTitles[], int color[], boolean bBorder)
	{
		Bitmap b=null;
		if(0<width && 0<height)
		{
			try
			{b=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);}
			catch(OutOfMemoryError e)
			{return b;}
			Canvas canv=new Canvas(b);
			pie_chart pie=new pie_chart(context, strMentioned, dData, strTitles, color, bBorder, false);
			pie.draw(canv);
			canv.save();
		}
		return b;
	}

	/**
	 * Order sets tab positions. The habits tab exists only when statData.bAdditionalQuestions is
	 * true at call time, which shifts the info tab's position by one.
	 */
	static void setTabs(Context context)
	{
		addTab(context, "intermidiate");
		addTab(context, "generalDataFragment");
		addTab(context, "familyFragment");
		addTab(context, "physicsFragment");
		addTab(context, "phenotypeFragment");
		addTab(context, "healthFragment");
		if(statData.bAdditionalQuestions)
			addTab(context, "habitsFragment");
		addTab(context, "infoFragment");
	}
	/**
	 * The context is cast to ActionBar.TabListener, so it must be this activity. A name that
	 * matches no branch adds nothing.
	 */
	static void addTab(Context context, String strName)
	{
		if(strName.equals("intermidiate"))
		{
			interTab=actionBar.newTab().setText("").setTabListener((ActionBar.TabListener)context);
			interTab.setIcon(R.drawable.home);
			actionBar.addTab(interTab);
		}
		else if(strName.equals("generalDataFragment"))
		{
			generalTab=actionBar.newTab().setText(R.string.action_general).setTabListener((ActionBar.TabListener)context);
			generalTab.setIcon(R.drawable.general);
			actionBar.addTab(generalTab);
		}
		else if(strName.equals("familyFragment"))
		{
			familyTab=actionBar.newTab().setText(R.string.action_family).setTabListener((ActionBar.TabListener)context);
			familyTab.setIcon(R.drawable.family);
			actionBar.addTab(familyTab);
		}
		else if(strName.equals("physicsFragment"))
		{
			physicsTab=actionBar.newTab().setText(R.string.action_physics).setTabListener((ActionBar.TabListener)context);
			physicsTab.setIcon(R.drawable.personal_data);
			actionBar.addTab(physicsTab);
		}
		else if(strName.equals("phenotypeFragment"))
		{
			phenotypeTab=actionBar.newTab().setText(R.string.action_phenotype).setTabListener((ActionBar.TabListener)context);
			phenotypeTab.setIcon(R.drawable.phenotype);
			actionBar.addTab(phenotypeTab);
		}
		else if(strName.equals("healthFragment"))
		{
			healthTab=actionBar.newTab().setText(R.string.action_health).setTabListener((ActionBar.TabListener)context);
			healthTab.setIcon(R.drawable.health);
			actionBar.addTab(healthTab);
		}
		else if(strName.equals("habitsFragment"))
		{
			habitsTab=actionBar.newTab().setText(R.string.habits_title).setTabListener((ActionBar.TabListener)context);
			habitsTab.setIcon(R.drawable.habits);
			actionBar.addTab(habitsTab);
		}
		else if(strName.equals("infoFragment"))
		{
			infoTab=actionBar.newTab().setText(R.string.action_about).setTabListener((ActionBar.TabListener)context);
			infoTab.setIcon(R.drawable.ic_info);
			actionBar.addTab(infoTab);
		}
	}
	/**
	 * Compares by reference and returns -1 when the tab is not in the action bar.
	 */
	public static int getIndexOfTab(ActionBar.Tab tab)
	{
		int i=-1;
		for(int k=0; k<actionBar.getTabCount(); k++)
			if(tab==(actionBar.getTabAt(k)))
			{
				i=k;
				break;
			}
		return i;
	}
	@Override
	public void onTabChanged(String tabId)
	{
	}

	/**
	 * Rebuilds the adapter before the tabs so that selecting the new tabs pages a pager that
	 * already has the fresh adapter.
	 */
	static void checkTabs(Context context)
	{
		actionBar.removeAllTabs();
		setAdapter(context);
		setTabs(context);
	}

	/**
	 * Large-screen mode is passed as whether the layout holds the permanent container.
	 * tabsViewPager must be assigned before this is called.
	 */
	static void setAdapter(Context context)
	{
		FragmentActivity fa=(FragmentActivity)context;
		mTabsAdapter=new tabsAdapter(context, fa.getSupportFragmentManager(), fa.findViewById(R.id.fragment_permanent_container)!=null);
		tabsViewPager.setAdapter(mTabsAdapter);
		VelvaZo.tabsViewPager.setPageTransformer(false,  new curlPageTransformer());
		mTabsAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes whatever fragment the target container holds and runs that removal at once, so the
	 * new fragment does not sit on top of the old one. Each add gets a back-stack entry named
	 * after the class.
	 */
	static void addFragment(Context context, Class<?> fClass, boolean bFromViewPager)
	{
		String strFragName=fClass.getName();
		FragmentTransaction ft=null;
		// The permanent container is used only on large layouts and only for calls coming from the
		// pager side; all other calls replace the content of the pager view.
		if(tabsAdapter.bModeLargeScreen && bFromViewPager)
		{
			Fragment mFragment=mTabsAdapter.fragmentManager.findFragmentById(R.id.fragment_permanent_container);
			if(null!=mFragment)
			{
				mTabsAdapter.fragmentManager.beginTransaction().remove(mFragment).commit();
				mTabsAdapter.fragmentManager.executePendingTransactions();
			}
			ft=mTabsAdapter.fragmentManager.beginTransaction().add(R.id.fragment_permanent_container, Fragment.instantiate(context, fClass.getName(), null), strFragName).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);ft.addToBackStack(strFragName);ft.commit();
		}
		else
		{
			Fragment mFragment=mTabsAdapter.fragmentManager.findFragmentById(R.id.immoPager);
			if(null!=mFragment)
			{
				mTabsAdapter.fragmentManager.beginTransaction().remove(mFragment).commit();
				mTabsAdapter.fragmentManager.executePendingTransactions();
			}
			ft=mTabsAdapter.fragmentManager.beginTransaction().add(R.id.immoPager, Fragment.instantiate(context, strFragName, null)).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);ft.addToBackStack(strFragName);ft.commit();
		}
		mTabsAdapter.notifyDataSetChanged();
	}
	/**
	 * Looks up a fragment by simple class name, first among the adapter's visible pages, then in
	 * the permanent container. It returns null if neither matches.
	 */
	public static Fragment getExistFragment(String strFragName)
	{
		Fragment mFragment=null;
		int i=mTabsAdapter.indexForVisibleFragment(strFragName);
		if(-1!=i)
			mFragment=mTabsAdapter.getItem(i);
		else if(tabsAdapter.bModeLargeScreen)
		{
			mFragment=mTabsAdapter.fragmentManager.findFragmentById(R.id.fragment_permanent_container);
			if(null==mFragment || !mFragment.getClass().getSimpleName().equals(strFragName))
				mFragment=null;
		}
		return mFragment;
	}

	/**
	 * Click handler that shows a chart in a full-screen dialog. An ImageView is enlarged through
	 * statData; any other view is shown as it is.
	 */
	static class onBigChart implements View.OnClickListener
	{
		private Context context;
		private String strAdditional;
		
		public onBigChart(Context context, String strAdditional)
		{super(); this.context=context; this.strAdditional=strAdditional;}
		@Override
		public void onClick(final View v)
		{
			// Nothing to enlarge until a pie has been drawn into the result image.
			if(ivResult.getDrawable()==null)
				return;
			// The shared alDialog is dismissed before a new one is built, so chart dialogs do not
			// pile up.
			if(alDialog!=null && alDialog.isShowing())
				statData.dismissDialog(statData.unwrap(context), alDialog);
			
			View vChart=null;
			if(v instanceof ImageView)
				vChart=statData.getIncreaseChart(context, (ImageView)v, strAdditional);
			else
				vChart=v;
			if(vChart!=null)
			{
				AlertDialog.Builder adb=statData.dialogBuilder(context, null, null, null);
				adb.setView(vChart);
				adb.setCancelable(true);
				alDialog=adb.create();
				WindowManager.LayoutParams lp=alDialog.getWindow().getAttributes();
				lp.width=WindowManager.LayoutParams.MATCH_PARENT;
				lp.height=WindowManager.LayoutParams.MATCH_PARENT;
				alDialog.getWindow().setAttributes(lp);
				alDialog.show();
			}
		}
	}

	/**
	 * The chart dialog currently or last shown, shared with onBigChart.
	 */
	static AlertDialog alDialog=null;
	/**
	 * The fragment of the last selected tab, used to restore the page after recreation and after
	 * each scroll.
	 */
	static Fragment currentFragment;
	
    public void displayInterstitial()
    {
        if(VelvaZo.interstitial.isLoaded())
            VelvaZo.interstitial.show();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    // Installed first so that failures in the rest of setup reach the custom handler.
	    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

		setContentView(R.layout.activity_alter_ego);
		actionBar=getSupportActionBar();
		
        VelvaZo.interstitial=new PublisherInterstitialAd(this);
        VelvaZo.interstitial.setAdUnitId(getString(R.string.interstitial));
        VelvaZo.interstitial.loadAd(new PublisherAdRequest.Builder().build());

		mAdView=(AdView)findViewById(R.id.adView);
		VelvaZo.adRequest=new AdRequest.Builder().build();
		mAdView.loadAd(VelvaZo.adRequest);
		// A closed interstitial is reloaded at once, so the next info-tab visit can show a ready
		// ad.
		VelvaZo.interstitial.setAdListener(new AdListener()
		{
            @Override
            public void onAdClosed()
            {
            	VelvaZo.interstitial.loadAd(new PublisherAdRequest.Builder().build());
            }
        });
		
		// Must be found before setAdapter, which attaches the adapter to this pager.
		tabsViewPager=(immovingViewPager)findViewById(R.id.immoPager);
		setAdapter(this);

		actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
		
		setTabs(this);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		layoutResult=(LinearLayout)findViewById(R.id.layoutResult);
		tvResult=(TextView)findViewById(R.id.tvResult);
		tvTitleResult=(TextView)findViewById(R.id.title_result);
		setTitleResult(this);
		ivResult=(ImageView)findViewById(R.id.viewPie);
		ivResult.setOnClickListener(new onBigChart(this, null));
		ibIdeal=(ImageButton)findViewById(R.id.ideal);
		ibIdeal.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				AlertDialog.Builder adb=statData.dialogBuilder(view.getContext(), null, null, null);
				View v=statData.getIdealSizesView(view.getContext());
				if(v!=null)
				{
					adb.setView(v);
					adb.setCancelable(true);
					AlertDialog alDialog=adb.create();
					WindowManager.LayoutParams lp=alDialog.getWindow().getAttributes();
					lp.width=WindowManager.LayoutParams.MATCH_PARENT;
					lp.height=WindowManager.LayoutParams.MATCH_PARENT;
					alDialog.getWindow().setAttributes(lp);
					alDialog.show();
				}
			}
		});
		ibIdeal.setVisibility(View.GONE);
		gifView=(gifPlay)findViewById(R.id.gif);


		// On a fresh start the home tab is selected, and large layouts also get the info fragment
		// in the side container.
		if(savedInstanceState==null)
		{
			if(tabsAdapter.bModeLargeScreen)
				this.addFragment(this, mTabsAdapter.getNewFragmentByName("infoFragment").getClass(), true);
			interTab.select();
        }
		else if(null!=VelvaZo.currentFragment)
		{
			// After recreation the tab is picked by matching the saved fragment's simple name
			// against the adapter's visible pages.
			indexFragment=mTabsAdapter.indexForVisibleFragment(VelvaZo.currentFragment.getClass().getSimpleName());
			if(0<=indexFragment && actionBar.getTabCount()>indexFragment)
				actionBar.getTabAt(indexFragment).select();
			if(tabsAdapter.bModeLargeScreen)
			{
				// The side container shows the info fragment for page 0, otherwise the visible
				// item one before the restored index.
				if(indexFragment==0)
					this.addFragment(this, mTabsAdapter.getNewFragmentByName("infoFragment").getClass(), true);
				else
					this.addFragment(this, mTabsAdapter.getVisibleItem(indexFragment-1).getClass(), true);
			}
		}

		tabsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
			@Override
			public void onPageSelected(int position)
			{
				// Keeps the selected tab in step with swipes.
				actionBar.setSelectedNavigationItem(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}
	        @Override
	        public void onPageScrollStateChanged(int state)
			{
				// When scrolling starts or stops, the pager is moved back to the page of
				// currentFragment, if the adapter still lists it.
				mTabsAdapter.notifyDataSetChanged();
	        	if(VelvaZo.currentFragment!=null)
	        	{
	        		indexFragment=VelvaZo.mTabsAdapter.indexForVisibleFragment(VelvaZo.currentFragment.getClass().getSimpleName());
	        		if(-1!=indexFragment)
	        		{
	        			tabsViewPager.setCurrentItem(indexFragment);
	        		}
	        	}
	        }
		});
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		if(statData.isGooglePlayServicesAvailable(this))
		{
			MobileAds.initialize(this, getString(R.string.app_id));
		}

		locale=Locale.getDefault();
		initTextToSpeach(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(mAdView!=null)
			mAdView.destroy();
		// With bReboot the restarted activity has already replaced the speech engine, so it is
		// left alone. Any other destroy stops and releases it.
		if(!bReboot && textToSpeech!=null)
		{
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
	}

	static void initTextToSpeach(final Context context)
	{
		// An engine left by a restarted activity is released before it is replaced.
		if(textToSpeech!=null)
			textToSpeech.shutdown();
		textToSpeech=new TextToSpeech(context, new TextToSpeech.OnInitListener()
		{
			@Override
			public void onInit(int status)
			{
				if(TextToSpeech.SUCCESS==status)
					textToSpeech.setLanguage(locale);
			}
		}, "com.google.android.tts");
	}
    /**
     * Speaks nothing when voice comments are off, when the text is null or empty, or when it
     * equals the last text spoken, so repeated calls with the same message are silent.
     */
    static void Voice(Context context, String strTextToBeRead)
    {
		if(!bVoiceComment)
			return;
		if(strTextToBeRead!=null && 0<strTextToBeRead.length())
			if(lastTextToVoice==null || 0>=lastTextToVoice.length() ||!strTextToBeRead.equals(lastTextToVoice))
			{
				lastTextToVoice=strTextToBeRead;

				Set<String> voices=new HashSet<String>();
		        Voice v =null;
				// The voice is chosen by the default locale's language (Russian, Portuguese,
				// otherwise US English) and is the opposite sex to the user's. If statData.sex
				// matches neither value, the engine's current voice is kept.
				if(VelvaZo.locale.getLanguage().equals("ru"))
				{
					if(statData.sex_female==statData.sex)
					{
						voices.add("male");
						v=new Voice("ru-ru-x-dfc#male_1-local", new Locale("ru","RU"), 300, 300, true, voices);
					}
					else if(statData.sex==statData.sex_male)
					{
						voices.add("female");
						v=new Voice("ru-ru-x-dfc#female_1-local", new Locale("ru","RU"), 300, 300, true, voices);
					}
				}
				else if(VelvaZo.locale.getLanguage().equals("pt"))
				{
					if(statData.sex_female==statData.sex)
					{
						voices.add("male");
						v=new Voice("pt-br-x-afs#male_1-local", new Locale("pt","BR"), 300, 300, true, voices);
					}
					else if(statData.sex==statData.sex_male)
					{
						voices.add("female");
						v=new Voice("pt-br-x-afs#female_1-local", new Locale("pt","BR"), 300, 300, true, voices);
					}
				}
				else
				{
					if(statData.sex_female==statData.sex)
					{
						voices.add("male");
						v=new Voice("en-us-x-sfg#male_1-local", new Locale("en","US"), 300, 300, true, voices);
					}
					else if(statData.sex==statData.sex_male)
					{
						voices.add("female");
						v=new Voice("en-us-x-sfg#female_1-local", new Locale("en","US"), 300, 300, true, voices);
					}
				}
				if(v!=null)
				{
					textToSpeech.setVoice(v);
					textToSpeech.setSpeechRate(1f);
				}
				int iResult=textToSpeech.speak(strTextToBeRead, TextToSpeech.QUEUE_FLUSH, null);
				// A speak result of -1 shows the error message once; bWarningDone is static, so it
				// stays off until the process restarts.
				if(-1==iResult && !bWarningDone)
				{
					bWarningDone=true;
					statData.messageAbout(context, null, new SpannableString(context.getString(R.string.tts_error)), null);
				}
			}
    }

    /**
     * Keeps a page in place while it curls instead of sliding. At position 0.5 on a 400-pixel page
     * the translation is -200, which cancels the pager's own shift. Pages outside (-1, 1) have
     * their translation reset.
     */
    public static class curlPageTransformer implements ViewPager.PageTransformer
	{
		@Override
		@SuppressLint("NewApi")
	    public void transformPage(View view, float position)
	    {
	        if(view instanceof PageCurl)
	        {
	            if(position>-1.0f && position<1.0f)
	            {
	                int pageWidth=view.getWidth();
	            	view.setTranslationX(-position*pageWidth);
	            }
	            else
	            	view.setTranslationX(0.0f);
	            // The curl factor is also set at exactly -1 and 1, so a page that has just left
	            // the screen ends fully curled.
	            if(position<=1.0f && position>=-1.0f)
	                ((PageCurl)view).setCurlFactor(position);
	        }
	    }
	}
	interface PageCurl
	{void setCurlFactor(float factor);}

	/**
	 * An id of -1 hides the animation. The two scale animations also get the crowd background.
	 */
	static void changeGif(Context context, int idGif)
	{
		if(gifView!= null)
		{
			if(-1==idGif)
				gifView.setVisibility(View.GONE);
			else
			{
				gifView.setVisibility(View.VISIBLE);
				gifView.loadGIFResource(context, idGif);
				if(R.drawable.man_on_scale==idGif || R.drawable.woman_on_scale==idGif)
					gifView.setBackground(statData.getDrawable(context, R.drawable.crowd_coloured));
			}
		}
	}

	/**
	 * Plays a beep, shows the home tab with fresh values, then speaks the unique-result message
	 * followed by any rare properties.
	 */
	static void Fanfares(Context context)
	{		
		statData.Beep(context);
		VelvaZo.interTab.select();
		intermidiate.setValues(context);
		if(VelvaZo.interTab!=null)
			VelvaZo.interTab.select();
		Voice(context, context.getString(R.string.unicum));
		String strTxt=statData.getRareProperties(context);
		if(strTxt!=null && 0<strTxt.length())
			Voice(context, strTxt);
	}

	/**
	 * Starts the count-down animation of the sample figure and updates the result panel when it
	 * ends.
	 */
	@SuppressLint("NewApi")
	static void showResult(final Context context, final LinearLayout currentLayout)
	{
		// Taken before counting runs, so it reflects the sampling from before this update.
		final boolean bUnicum=1L>=statData.sampling;
		changeGif(context, (statData.sex_female==statData.sex)? R.drawable.woman_on_scale: R.drawable.man_on_scale);
		tvTitleResult.setVisibility(View.INVISIBLE);
		tvResult.setVisibility(View.VISIBLE);
		ivResult.setVisibility(View.VISIBLE);
		ibIdeal.setVisibility(View.GONE);
		
		final Handler handler=new Handler()
		{
	        @Override
	        public void handleMessage(Message msg)
	        {
				// Once the displayed figure reaches the real sampling, the animation is hidden and
				// the last opened general-data layout is clicked again.
				if(chifre<=statData.sampling)
				{
					chifre=statData.sampling;
					changeGif(context, -1);
					if(currentLayout!=null && currentLayout==generalDataFragment.layoutLastOpened)
						currentLayout.performClick();
				}
				// Maps the sampling to a degree from 0 to 5; for example, 500 is not above 1000
				// but is above 100, which gives 2.
				statData.unicum_degree=
				(10000L<statData.sampling)? 0:
				(1000L<statData.sampling)?	1:
				(100L<statData.sampling)?	2:
				(10L<statData.sampling)?	3:
				(1L<statData.sampling)?		4:
											5;

				if(1L<statData.sampling)
				{
					tvResult.setText(statData.getSamplingView(context, chifre));
					tvTitleResult.setVisibility(View.VISIBLE);
					setTitleResult(context);
				}
				else if(!bUnicum && !bFanfares)
				{
					Fanfares(context);
					bFanfares=true;
				}
				try
				{
					super.handleMessage(msg);
				}
				catch(Throwable e) {e.printStackTrace();}
	        }
		};
		// Counts the displayed number down to the new sampling in about 30 steps
		Thread th=new Thread()
		{
	        public void run()
			{
				try{Thread.sleep(100);}catch(Exception e){}
				long iChifre=statData.sampling;
				statData.counting();
				if(!bUnicum)
				{
					// The step splits the drop into about 30 parts, with a minimum of 1. From 1000
					// to 100 the step is 30 and the loop posts 30 updates about 100 ms apart; a
					// drop of 20 uses step 1 and 20 updates.
					int iPassInc=Math.max(1,Math.round((iChifre-statData.sampling)/30));
		        	chifre=iChifre;
		        	while(chifre>statData.sampling)
		        	{
		        		chifre-=iPassInc;
		        		try
		        		{
		        			handler.sendMessage(handler.obtainMessage());
			        		try{Thread.sleep(100);}catch(Throwable tt){}
		        		}
		        		catch(Throwable t){}
		        	}
				}
				// A final message is always sent so the Handler runs its end-of-count branch even
				// when no steps were taken.
				handler.sendEmptyMessage(0);
			}
		};
		th.start();
	}

	@Override
	public void onBackPressed()
	{
		// Back steps the pager one page left and leaves only from the first page. Clearing bReboot
		// there lets onDestroy release the speech engine.
		int acutalItem=VelvaZo.tabsViewPager.getCurrentItem();
		if(0<acutalItem)
			VelvaZo.tabsViewPager.setCurrentItem(acutalItem-1);
		else
		{
			bReboot=false;
			finish();
		}
	}

	/**
	 * Clears the stored user data each time the activity finishes.
	 */
	public void finish()
	{
		super.finish();
		statData.clearUserData(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Re-selects the remembered page 100 ms later on the pager's message queue, if the adapter
		// still has that many pages.
		if(indexFragment>=0 && mTabsAdapter.getCount() > indexFragment)
        {
			VelvaZo.tabsViewPager.postDelayed(new Runnable()
			{
                @Override public void run(){tabsViewPager.setCurrentItem(indexFragment);}
            }, 100);
        }
	}
	@Override
	public void onPointerCaptureChanged(boolean hasCapture)
	{
	}
	/**
	 * Reloads the banner with the shared request and makes it visible, but only after a fragment
	 * has been selected and the banner view exists.
	 */
	public static void putBanner()
	{
		if(VelvaZo.currentFragment!=null && VelvaZo.mAdView!=null)
		{
			if(mAdView.getVisibility()!=View.VISIBLE)
				mAdView.setVisibility(View.VISIBLE);
			VelvaZo.mAdView.loadAd(VelvaZo.adRequest);
		}
	}
}
