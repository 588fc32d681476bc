/*
 * Exercises screens outside the question flow: a humour dialog and an inline panel on the health
 * tab, the postView browser's back-key handling and its error dialog, where MyToast places a
 * toast, and the crash path from ExceptionHandler to exView. Screens are driven by clicks, key
 * events and direct calls on their listeners and clients, and Robolectric shadows report what was
 * loaded, spoken or shown. The crash test needs Catcher to capture the intent that exView is then
 * built from.
 */
package com.velvazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11, 13, 14 and 15: messages, the in-app browser, the crash report screen and MyToast. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class ScreensTest extends AppTest {
    /** Keeps the intent ExceptionHandler starts and stops the handler there, before it ends the process. */
    public static class Catcher extends Activity {
        /**
         * The intent received by startActivity, later used to build exView.
         */
        Intent started;

        @Override
        public void startActivity(Intent intent) {
            started = intent;
            // Throwing here unwinds out of uncaughtException, so nothing after its startActivity
            // call runs in the test.
            throw new IllegalStateException("stopped before exit");
        }
    }

    private static String messageOf(AlertDialog dialog) {
        // Finds the message view by statData.messageId within the dialog's decor view.
        return text(dialog.getWindow().getDecorView(), statData.messageId);
    }

    private static String toastText() {
        // The toast's view is a group whose first child is the text view.
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }

    @Test
    public void humourSpokenAndInlineQuestionPanel() throws Exception {
        // Health answered but for allergy and lactose. The allergy answer closes with a humour
        // comment, shown and spoken, and opens the lactose question.
        statData.flatfoot = statData.shortsightedness = 1;
        VelvaZo.healthTab.select();
        View page = VelvaZo.currentFragment.getView();
        // The title opens the allergy question before its answer is tapped.
        page.findViewById(R.id.allergy).performClick();
        page.findViewById(R.id.rbAllergy).performClick();
        countedDown();
        String humour = activity.getString(R.string.allergy_humor);
        // The humour text must reach both the dialog and the text-to-speech engine.
        assertTrue(VelvaZo.humorDialog.isShowing());
        assertEquals(humour, messageOf(VelvaZo.humorDialog));
        assertEquals(humour, shadowOf(VelvaZo.textToSpeech).getLastSpokenText());

        // The last health answer with other tabs unanswered: an inline panel sends the user to the
        // tab of the first one.
        assertEquals(R.id.layoutLactosa, generalDataFragment.layoutLastOpened.getId());
        // The lactose question is already open, so its answer is tapped without clicking the
        // title.
        page.findViewById(R.id.tolerance).performClick();
        countedDown();
        View next = page.findViewById(R.id.button_next);
        // The panel is button_next's grandparent; after the click it has no parent, which shows it
        // was removed from the page.
        ViewGroup panel = (ViewGroup) next.getParent().getParent();
        assertEquals(activity.getString(R.string.miss_questions), ((TextView) panel.findViewById(R.id.message)).getText().toString());
        next.performClick();
        assertNull(panel.getParent());
        assertEquals(VelvaZo.generalTab, activity.getSupportActionBar().getSelectedTab());
    }

    @Test
    public void browserBackWalksHistoryThenToastThenLeaves() {
        // The first address loaded by the browser is checked before any navigation.
        postView browser = Robolectric.buildActivity(postView.class,
                new Intent(activity, postView.class).putExtra("mail", "example")).setup().get();
        WebView web = browser.findViewById(R.id.WView);
        assertEquals("https://www.example.com", shadowOf(web).getLastLoadedUrl());
        // The host keeps no page history of its own: each page shown is put into it.
        shadowOf(web).pushEntryToHistory("https://www.example.com");
        // The client is asked to load a second address, as a tapped link would, and the entry is
        // then added to the history by hand.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/next");
        shadowOf(web).pushEntryToHistory("https://www.example.com/next");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With two history entries, back calls goBack once and the browser stays open.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(browser.isFinishing());
        // No page left: the first back shows a toast, the second leaves.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(browser.isFinishing());
        assertEquals(activity.getString(R.string.twoClicks), toastText());
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(browser.isFinishing());

        // A link that is no address: the OK dialog tells of the network error and the browser closes.
        browser = Robolectric.buildActivity(postView.class, new Intent(activity, postView.class)
                .putExtra("mail", "nowhere").putExtra("dontAdd", true)).setup().get();
        // With these extras the browser is already finishing while the error dialog still shows;
        // the OK click and idle close the dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.networkError), messageOf(dialog));
        assertTrue(browser.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void myToastAtTheViewsTopLeft() {
        new MyToast(activity, "Hello").MakeToast(VelvaZo.layoutResult);
        Toast toast = ShadowToast.getLatestToast();
        int[] at = new int[2];
        VelvaZo.layoutResult.getLocationInWindow(at);
        // A positive y means the view is below the window's top, so equal offsets show the
        // position comes from the view.
        assertTrue(at[1] > 0);
        assertEquals(Gravity.TOP | Gravity.LEFT, toast.getGravity());
        assertEquals(at[0], toast.getXOffset());
        assertEquals(at[1], toast.getYOffset());
        assertEquals("Hello", toastText());
        // An empty message shows nothing.
        new MyToast(activity, "").MakeToast(VelvaZo.layoutResult);
        // The count stays at 1, so the empty message showed no toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void crashReportReachesExViewWithExitButton() {
        Catcher catcher = Robolectric.buildActivity(Catcher.class).get();
        // fail is reached only if no exception came back, meaning Catcher.startActivity was never
        // called.
        try {
            new ExceptionHandler(catcher).uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
            fail();
        } catch (IllegalStateException stopped) {
        }
        // The captured intent starts exView, whose text must begin with the cause header and
        // exception line, contain a "Brand: " line and end with the message.
        exView report = Robolectric.buildActivity(exView.class, catcher.started).setup().get();
        String text = ((TextView) report.findViewById(R.id.manual)).getText().toString();
        assertTrue(text, text.startsWith("************ CAUSE OF ERROR ************\n\njava.lang.RuntimeException: boom"));
        assertTrue(text, text.contains("Brand: ") && text.endsWith("\nboom"));
        View exit = report.findViewById(R.id.buttonExit);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        assertTrue(report.isFinishing());
    }
}
