/*
 * Builds the about screen: it inflates the layout and, only when a parent container is given,
 * fills the text views with the app version and styled links and wires the share, rate and
 * feedback buttons. Taps on the about and confidentiality texts start the postView activity with a
 * URL in the "mail" extra. That URL is the text's single link, or a locale-dependent fallback
 * address when the text holds none. The product text and the rate button send a URL to an
 * ACTION_VIEW intent, while share and feedback send an ACTION_SEND intent through a chooser. The
 * fields keep the context and views that the anonymous listeners read later, at tap time.
 */
package com.velvazo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Locale;

/**
 * The click handlers below read these fields when tapped.
 */
public class infoFragment extends Fragment {
	
	/**
	 * Set from the container in onCreateView and read by every listener for strings, the package
	 * name and intents; when it stays null, no listener is registered either.
	 */
	private Context aboutContext;
	
	private TextView textAbout;
	private ImageButton buttonShare;
	private TextView textAnotherProduct;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
    	View view = inflater.inflate(R.layout.about, container, false);
		// Without a container the inflated view is returned as laid out, with no text added and no
		// click handlers.
		if(null != container) {
			aboutContext = container.getContext();
			// Captured once when the view is built, so the fallback addresses follow the language
			// that was current at creation, not at tap time.
			final Locale locale = Locale.getDefault();
			
			// text of the product
			textAbout = (TextView)view.findViewById(R.id.about);
			// LinkMovementMethod lets the URL spans added to this text react to taps.
			textAbout.setMovementMethod(LinkMovementMethod.getInstance());
		    if(statData.isTablet(aboutContext)) {
		    	textAbout.setTextSize(25.0f);
		    }
			// Stays null when the package lookup throws NameNotFoundException, and then only the
			// blank lines are appended.
			String versionName = null;
			 try {
		            PackageInfo info = aboutContext.getPackageManager().getPackageInfo(aboutContext.getPackageName(), 0);
		            versionName = info.versionName;
		        } catch (PackageManager.NameNotFoundException e1) {}
			// Example: versionName "1.2" appends a newline, a space, the version label, " 1.2" and
			// two newlines after the existing about text.
			if(null != versionName)
				textAbout.append("\n " + aboutContext.getString(R.string.version)
						+ " " + versionName + "\n\n");
			else
				textAbout.append("\n\n");
			// statData.addLink builds the linked text from the companyLink string, and both spans
			// below cover its whole length.
			SpannableString s = statData.addLink(aboutContext, aboutContext.getString(R.string.companyLink));
			s.setSpan(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.myColorBrown)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textAbout.append(s);
			textAbout.append("\n\n");
			textAbout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The decision uses how many URL spans the whole text holds, not where the tap
					// landed: exactly one opens that URL, none opens the fallback, and two or more
					// do nothing.
					URLSpan[] urls = textAbout.getUrls();
					if(null != urls && 1 == urls.length) { // user tapped at the link
						String anotherLink = urls[0].getURL();
						if(null == anotherLink || anotherLink.isEmpty())
							return;
						Intent intentLink = new Intent(aboutContext, postView.class);
						intentLink.putExtra("mail", anotherLink);
						startActivity(intentLink);
					}
					else if(null == urls || 0 == urls.length) { // user tapped at the empty place of text
						// A default language of "ru" selects the Russian-language address; every
						// other language selects the other one.
						String anotherLink = "ru".equals(locale.getLanguage()) ? "https://www.ru.appvendor.example" : "https://www.appvendor.example";
						Intent intentLink = new Intent(aboutContext, postView.class);
						intentLink.putExtra("mail", anotherLink);
						startActivity(intentLink);
					}
				}
			});
			
			textAnotherProduct = (TextView)view.findViewById(R.id.another_product);
		    if(statData.isTablet(aboutContext)) {
		    	textAnotherProduct.setTextSize(25.0f);
		    }
		    // The resource string goes through Uri.parse and back to a string and is appended as
		    // styled text only; the click handler below reads the same resource again, so any tap
		    // on this view opens it.
		    final SpannableStringBuilder anotherLink = new SpannableStringBuilder(Uri.parse(aboutContext.getString(R.string.newProductLink_IMMUTO)).toString());
			anotherLink.setSpan(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES, 0, anotherLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			anotherLink.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.myColorBrown)), 0, anotherLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textAnotherProduct.append("\n");
			textAnotherProduct.append(anotherLink);
			textAnotherProduct.append("\n\n");
			textAnotherProduct.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentLink = new Intent(Intent.ACTION_VIEW, Uri.parse(aboutContext.getString(R.string.newProductLink_IMMUTO)));
				    startActivity(intentLink);
				}
			});
			
			// link to the Confidentiality
			final TextView tvConfidentiality = (TextView)view.findViewById(R.id.confi);
			tvConfidentiality.setMovementMethod(LinkMovementMethod.getInstance());
			tvConfidentiality.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same rule as the about text: one span opens its URL, none opens the
					// locale-dependent privacy address, and two or more do nothing.
					URLSpan[] urls = tvConfidentiality.getUrls();
					if(null != urls && 1 == urls.length) { // user tapped at the link
						String anotherLink = urls[0].getURL();
						if(null == anotherLink || anotherLink.isEmpty())
							return;
						
						Intent intentLink = new Intent(aboutContext, postView.class);
						intentLink.putExtra("mail", anotherLink);
						startActivity(intentLink);
					}
					else if(null == urls || 0 == urls.length) { // user tapped at the empty place of text
						String anotherLink = null;
						if("ru".equals(locale.getLanguage())) {
							anotherLink = "https://www.ru.appvendor.example/index.php/privacy-policy";
						} else {
						    anotherLink = "https://www.appvendor.example/index.php/privacy-policy";
						}
						
						Intent intentLink = new Intent(aboutContext, postView.class);
						intentLink.putExtra("mail", anotherLink);
						startActivity(intentLink);
					}
				}
			});
			// Setting the text after registering the listener works because the listener reads
			// getUrls only when tapped.
			SpannableString confi = statData.addLink(aboutContext, aboutContext.getString(R.string.confidentiality));
			confi.setSpan(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES, 0, confi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			confi.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.myColorBrown)), 0, confi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvConfidentiality.setText(confi);
			
			buttonShare = (ImageButton)view.findViewById(R.id.share);
			buttonShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					// The shared text is the tryApp string, a blank line and the market details
					// URL built from this app's package name.
					String strMessage = aboutContext.getString(R.string.tryApp) + "\n\n" + Uri.parse("https://market.android.com/details?id=" + aboutContext.getPackageName());
					intent.putExtra(Intent.EXTRA_TEXT, strMessage);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(Intent.createChooser(intent, aboutContext.getString(R.string.send) + ":"));
					} catch(Exception e) {
					}
				}
			});
			
			ImageButton button_like = (ImageButton)view.findViewById(R.id.like);
			button_like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the market details page for this package through whatever app handles
					// ACTION_VIEW for that URL.
					Intent intentLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=" + aboutContext.getPackageName()));
					startActivity(intentLink);
				}
			});
			
			ImageButton button_not_like = (ImageButton)view.findViewById(R.id.not_like);
			button_not_like.clearFocus();
			button_not_like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					// The feedback message carries only a subject from the theme string and one
					// recipient from companyMail; it has no body text.
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.theme));
					String[] recipients = {getString(R.string.companyMail)};
					intent.putExtra(Intent.EXTRA_EMAIL, recipients);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(Intent.createChooser(intent, getString(R.string.send) + ":"));
					} catch(Exception e) {
					}
				}
			});
		}
		
        return view;
    }
    
    @Override
    protected void finalize() throws Throwable {
    	System.gc();
    	super.finalize();
    }
}
