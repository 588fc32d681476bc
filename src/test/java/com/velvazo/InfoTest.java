/*
 * Opens the info tab and reads its texts. It then taps each link or button and checks the intent
 * Robolectric records as started, without launching it. The two in-app links are followed one step
 * further: postView is built with that intent, and the test reads the URL its WebView loaded.
 */
package com.velvazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 12: the info tab's texts, links, share, like and dislike. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class InfoTest extends AppTest {
    private View info(int id) {
        // Index 6 is the info tab while the additional questions are off.
        return VelvaZo.mTabsAdapter.getVisibleItem(6).getView().findViewById(id);
    }

    /** Taps the view and returns the intent it started. */
    private Intent tap(int id) {
        info(id).performClick();
        // Each call takes one recorded start, so the taps below read their own intents in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The page postView loads for the intent a link started. */
    private static String loaded(Intent link) {
        postView browser = Robolectric.buildActivity(postView.class, link).setup().get();
        return shadowOf((android.webkit.WebView) browser.findViewById(R.id.WView)).getLastLoadedUrl();
    }

    @Test
    public void infoTabTextsLinksShareLikeAndDislike() {
        VelvaZo.infoTab.select();
        idle();
        String about = ((TextView) info(R.id.about)).getText().toString();
        // The version line ends with a line break after the number.
        assertTrue(about, about.contains(activity.getString(R.string.version) + " 1.0\n"));
        assertTrue(about, about.contains("Developer page"));
        assertEquals("Privacy policy", ((TextView) info(R.id.confi)).getText().toString());

        Intent link = tap(R.id.about);
        assertEquals(postView.class.getName(), link.getComponent().getClassName());
        assertEquals("https://www.example.com/", loaded(link));
        link = tap(R.id.confi);
        assertEquals(postView.class.getName(), link.getComponent().getClassName());
        assertEquals("https://www.example.com/privacy", loaded(link));

        Intent other = tap(R.id.another_product);
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.newProductLink_IMMUTO)), other.getData());

        String store = "https://market.android.com/details?id=com.velvazo";
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does, so it is
        // unpacked first.
        Intent share = tap(R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.tryApp) + "\n\n" + store, share.getStringExtra(Intent.EXTRA_TEXT));
        // Like opens the store page directly, with no wrapper.
        assertEquals(Uri.parse(store), tap(R.id.like).getData());
        Intent mail = tap(R.id.not_like).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(activity.getString(R.string.theme), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Dislike builds a mail with the subject and the single recipient taken from string
        // resources.
        assertArrayEquals(new String[] {activity.getString(R.string.companyMail)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
