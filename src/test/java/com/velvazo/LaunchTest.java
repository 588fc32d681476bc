/*
 * Builds the launcher activity through AppTest and checks what it sets up: the action bar tabs and
 * their adapter, the result panel, ads and text to speech. It then checks the home tab's buttons,
 * the quest advice and the restart that New starts. Home views are looked up on the adapter's item
 * 0. A second launch is built to see state that only shows at start, such as the extra tab and the
 * quest button.
 */
package com.velvazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.ActionBar;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 2: the launcher builds tabs, result panel, ads and speech; the home tab's buttons and switches. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class LaunchTest extends AppTest {
    private static View home(int id) {
        return VelvaZo.mTabsAdapter.getVisibleItem(0).getView().findViewById(id);
    }

    /** Taps Quest on the home tab and returns the advice shown. */
    private static String quest() {
        home(R.id.questButton).performClick();
        // Quest shows its advice in the latest AlertDialog, and the text is read from the view
        // with statData.messageId.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return text(dialog.getWindow().getDecorView(), statData.messageId);
    }

    @Test
    public void launchBuildsTabsResultPanelAdsAndSpeech() {
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals(7, bar.getTabCount());
        assertEquals(7, VelvaZo.mTabsAdapter.getCount());
        // The home tab is selected at launch, and the title shows the count before any answer,
        // with its digits grouped by spaces.
        assertEquals(VelvaZo.interTab, bar.getSelectedTab());
        assertEquals(activity.getString(R.string.action_about), bar.getTabAt(6).getText());
        assertTrue(VelvaZo.tvTitleResult.getText().toString().contains("7 781 370 000"));
        assertEquals(View.GONE, VelvaZo.ibIdeal.getVisibility());
        // With nothing answered, the quest button stays hidden.
        assertEquals(View.GONE, home(R.id.questButton).getVisibility());
        assertEquals(View.VISIBLE, VelvaZo.mAdView.getVisibility());
        assertNotNull(VelvaZo.interstitial);
        assertNotNull(shadowOf(VelvaZo.textToSpeech).getOnInitListener());
        for (String name : ("intermidiate generalDataFragment familyFragment physicsFragment phenotypeFragment"
                + " healthFragment habitsFragment infoFragment").split(" "))
            assertEquals(name, VelvaZo.mTabsAdapter.getNewFragmentByName(name).getClass().getSimpleName());
        // Once the additional questions are on, a launch puts the habits tab before info.
        statData.bAdditionalQuestions = true;
        // A second activity is built after the flag is set, so the tabs are counted again from the
        // start.
        bar = Robolectric.buildActivity(VelvaZo.class).setup().get().getSupportActionBar();
        assertEquals(8, bar.getTabCount());
        assertEquals(activity.getString(R.string.habits_title), bar.getTabAt(6).getText());
        assertEquals(activity.getString(R.string.action_about), bar.getTabAt(7).getText());
    }

    private Bitmap drawn(gifPlay gif) {
        // Laid out at 96 by 96 first, so the view has a size before it draws.
        gif.layout(0, 0, 96, 96);
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        gif.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void gifViewShowsTheMovieItIsGiven() {
        // A movie from a resource draws differently from a view given none. The same resource read
        // as a stream draws the same.
        assertFalse(drawn(new gifPlay(activity, R.drawable.earth)).sameAs(drawn(new gifPlay(activity))));
        assertTrue(drawn(new gifPlay(activity, R.drawable.earth)).sameAs(drawn(new gifPlay(activity,
            activity.getResources().openRawResource(R.drawable.earth)))));
    }

    @Test
    public void homeNextGifQuestNewAndSwitches() throws Exception {
        home(R.id.nextButton).performClick();
        assertEquals(VelvaZo.generalTab, activity.getSupportActionBar().getSelectedTab());
        // Next switches both the tab and the pager, to item 1.
        assertEquals(1, VelvaZo.tabsViewPager.getCurrentItem());
        VelvaZo.interTab.select();
        home(R.id.gif_intermidiate).performClick();
        assertEquals(VelvaZo.generalTab, activity.getSupportActionBar().getSelectedTab());

        home(R.id.tts_comments).performClick();
        home(R.id.statistics_mode).performClick();
        // One tap on each switch leaves both off.
        assertFalse(VelvaZo.bVoiceComment);
        assertFalse(VelvaZo.bStatisticsMode);

        // One answer, then the app opened again: Quest is there and names the questions still open.
        activity.findViewById(R.id.male).performClick();
        countedDown();
        activity = Robolectric.buildActivity(VelvaZo.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, home(R.id.questButton).getVisibility());
        assertEquals(activity.getString(R.string.miss_questions), quest());

        home(R.id.newButton).performClick();
        assertEquals(-1, statData.sex);
        // New clears the answers, sets the count back to full_sampling, hides itself and starts
        // the activity again.
        assertEquals(statData.full_sampling.longValue(), statData.sampling);
        assertEquals(View.GONE, home(R.id.newButton).getVisibility());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(VelvaZo.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        // Only these two flags are checked; others may be set as well.
        assertEquals(flags, restart.getFlags() & flags);
        assertTrue(VelvaZo.bReboot);
    }

    @Test
    public void questAdviceForAllAnsweredAndForOneOfAKind() throws Exception {
        for (String answer : ("sex place age month quantity_brothers quantity_childs pets blood rh handed eyes_color"
                + " hair_color hair_curly allergy flatfoot shortsightedness lactosaTolerance").split(" "))
            statData.class.getDeclaredField(answer).setInt(null, 0);
        statData.height = 170f;
        statData.weight = 70f;
        // With 500 people left, the advice lists three lines, each naming 499, one less than the
        // count, and no two alike past their "n. " prefix.
        statData.sampling = 500;
        String advice = quest();
        String[] lines = advice.split("\n");
        assertEquals(activity.getString(R.string.variants) + ":", lines[0]);
        assertEquals(4, lines.length);
        for (int i = 1; i <= 3; i++) {
            assertTrue(lines[i], lines[i].startsWith(i + ". ") && lines[i].contains(" 499 "));
            for (int k = 1; k < i; k++) assertFalse(lines[i].substring(3).equals(lines[k].substring(3)));
        }
        statData.sampling = 2;
        // With 2 left, only the header and the single conseil string show.
        assertEquals(activity.getString(R.string.variants) + ":\n" + activity.getString(R.string.conseil), quest());
    }
}
