/*
 * Launches the main activity as a test and prints a text outline of the screen: every tab with the
 * selected one marked, then the visible views of the current page and of the result layout. It
 * then renders the whole window into a bitmap and writes it as a PNG, printing the file's absolute
 * path. print walks each view tree depth-first and skips any view that is not shown together with
 * its children.
 */
package com.velvazo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the launcher activity in Robolectric, prints the tabs, the page shown and the
 * result panel, and saves the screen as target/velvazo-start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VelvaZoStart {
    @Test
    public void start() throws Exception {
        VelvaZo activity = Robolectric.buildActivity(VelvaZo.class).setup().get();
        // Pending main-looper work runs before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        ActionBar bar = activity.getSupportActionBar();
        for (int i = 0; i < bar.getTabCount(); i++)
            System.out.println("tab " + i + ": " + bar.getTabAt(i).getText() + (bar.getSelectedNavigationIndex() == i ? "  [selected]" : ""));
        // The page shown is the adapter's visible fragment at the pager's current position.
        print(VelvaZo.mTabsAdapter.getVisibleItem(VelvaZo.tabsViewPager.getCurrentItem()).getView());
        print(activity.findViewById(R.id.layoutResult));
        View screen = activity.getWindow().getDecorView();
        // The bitmap has the window's size, so the drawing covers the whole screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory of the run.
        File png = new File("target/velvazo-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // Returning here also skips every child of the hidden view.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) return;
        // Button extends TextView, so a button with text prints as "button: " and its text; only
        // empty buttons and image buttons fall through to the resource name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println((view instanceof Button ? "button: " : "text: ") + ((TextView) view).getText());
        else if (view instanceof Button || view instanceof android.widget.ImageButton)
            System.out.println("button: " + view.getResources().getResourceEntryName(view.getId()));
        // Children are printed after their parent, in child order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
