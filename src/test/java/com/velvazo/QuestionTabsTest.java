/*
 * Drives the question tabs of the running activity in Robolectric and checks the shared statData
 * object after each step: stored answer codes, the sampling count, the rare-properties text, the
 * unicum degree and which tab is selected next. Most tests tap through the UI with select, answer
 * and close, which choose a tab, open a question by its title when needed and call countedDown
 * after every tap before any assert. Other tests set statData fields directly and call counting,
 * showResult, getRareProperties or getIdealComment to check one rule at a time. The
 * ideal-proportions table and the statistics grids are driven through their dialogs, rows and
 * number pickers. Within a test nothing is reset between steps, so each assert depends on every
 * answer given before it.
 */
package com.velvazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** Phenotype, health and habits tabs, their statistics grids and the result panel (jobs 6 to 10). */
public class QuestionTabsTest extends AppTest {

    /** Selects the tab and draws frames until the pager's page scroll ends, as a device does. */
    private void select(ActionBar.Tab tab) {
        tab.select();
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's own size so each draw covers the whole window; a decor of
        // zero width or height would make createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty steps of 20 ms advance the main looper by 800 ms, and the window is drawn after
        // each step so that work which moves on when frames are drawn keeps pace with the clock.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    /** Taps the answer, opening its question by the title first when it is closed. */
    private void answer(int titleId, int answerId) throws InterruptedException {
        // Clicking the title of a question that is already open would close it, so the title is
        // clicked only while the answer view is not shown.
        if (!page().findViewById(answerId).isShown()) page().findViewById(titleId).performClick();
        page().findViewById(answerId).performClick();
        countedDown();
    }

    /** Opens the question by its title if closed, then closes it, which auto-fills it. */
    private void close(int titleId, int widgetId) throws InterruptedException {
        // The title toggles the question: a hidden widget means the first click opens it and the
        // click below closes it, while an open question gets only the closing click.
        if (!page().findViewById(widgetId).isShown()) page().findViewById(titleId).performClick();
        page().findViewById(titleId).performClick();
        countedDown();
    }

    /**
     * Expected texts are read from the app's resources, so the asserts follow whatever strings the
     * resources hold.
     */
    private String str(int id) {
        return activity.getString(id);
    }

    @Test
    public void phenotypeTabStoresAnswersAndShowsRareProperties() throws Exception {
        select(VelvaZo.phenotypeTab);
        answer(R.id.tvEyesColor, R.id.blue);
        // With only the eye colour answered, the count must already be this value and the
        // additional-properties line stays hidden.
        assertEquals(622509600L, statData.sampling);
        assertTrue(text(page(), R.id.tvEyesColor).contains(str(R.string.blue)));
        TextView addition = page().findViewById(R.id.tvAddition);
        assertEquals(View.GONE, addition.getVisibility());

        // The hair answer narrows the count to 7781370 and makes the line visible, starting with
        // the rare-combination text and ending with the ratio in parentheses.
        answer(R.id.tvHairColor, R.id.brown_hair);
        assertEquals(View.VISIBLE, addition.getVisibility());
        assertTrue(addition.getText().toString().startsWith(str(R.string.rare_combination)));
        assertTrue(addition.getText().toString().endsWith("(1 : 1 000)"));
        assertEquals(7781370L, statData.sampling);

        answer(R.id.hair_type, R.id.curly);
        // A curly answer is stored as 1.
        assertEquals(1, statData.hair_curly);
        // Clicking the line replaces it with the full rare-properties list, which here holds only
        // the combination under its heading.
        addition.performClick();
        assertEquals(str(R.string.rare_properties) + "\n" + str(R.string.rare_combination), addition.getText().toString());
    }

    @Test
    public void healthTabStoresItsFourAnswers() throws Exception {
        select(VelvaZo.healthTab);
        answer(R.id.allergy, R.id.rbAllergy);
        answer(R.id.flatfoot, R.id.rbNot_flatfoot);
        answer(R.id.shortsightedness, R.id.rbShortsightedness);
        answer(R.id.lactosa, R.id.no_tolerance);
        // The stored codes are not one yes/no convention: affirmative allergy and shortsightedness
        // answers give 0, while not flatfoot and no lactose tolerance both give 1.
        assertEquals(0, statData.allergy);
        assertEquals(1, statData.flatfoot);
        assertEquals(0, statData.shortsightedness);
        assertEquals(1, statData.lactosaTolerance);
        // The expected count is full_sampling times the four factors, truncated to long; the delta
        // of 2 absorbs differences from a different order of multiplication or from truncation.
        assertEquals((long) (statData.full_sampling.longValue() * 0.36 * 0.63 * 0.47 * 0.2), statData.sampling, 2);
        // The result line must end with the same count formatted by onlyNumber.
        assertTrue(VelvaZo.tvResult.getText().toString().endsWith(statData.onlyNumber(activity, statData.sampling)));
    }

    @Test
    public void habitsTabAppearsWhenTheUserGoesOnToTheAdditionalQuestions() throws Exception {
        select(VelvaZo.generalTab);
        // The general, physics, phenotype and health questions are answered in turn from the
        // general tab, with no select between them.
        answer(R.id.gender, R.id.male);
        answer(R.id.place, R.id.city);
        // Picker questions are closed rather than set, so they keep whatever value their picker
        // holds.
        close(R.id.birthday, R.id.npMonths);
        close(R.id.age, R.id.npAge);
        close(R.id.parent_family, R.id.npBrothers);
        close(R.id.my_family, R.id.npChilds);
        close(R.id.pet_title, R.id.dogs);
        close(R.id.blood, R.id.npBlood);
        answer(R.id.RH, R.id.positive);
        close(R.id.height, R.id.npHeight);
        close(R.id.weight, R.id.numberPickerKg);
        answer(R.id.prevailing_hand, R.id.right_handed);
        answer(R.id.tvEyesColor, R.id.brown);
        answer(R.id.tvHairColor, R.id.brown_hair);
        answer(R.id.hair_type, R.id.not_curly);
        answer(R.id.allergy, R.id.rbNot_allergy);
        answer(R.id.flatfoot, R.id.rbNot_flatfoot);
        answer(R.id.shortsightedness, R.id.rbNot_shortsightedness);
        answer(R.id.lactosa, R.id.tolerance);
        // With these main questions answered there are still seven tabs, and the message reports a
        // result that is not unique.
        assertEquals(7, VelvaZo.actionBar.getTabCount());
        assertTrue(text(page(), R.id.message).endsWith(str(R.string.not_unicum)));

        // button_next adds an eighth tab, selects it and shows its first question already open.
        page().findViewById(R.id.button_next).performClick();
        idle();
        assertEquals(8, VelvaZo.actionBar.getTabCount());
        assertEquals(VelvaZo.habitsTab, VelvaZo.actionBar.getSelectedTab());
        assertTrue(page().findViewById(R.id.rbSmoking).isShown());
        // The count before the habits answers is kept because the three expected factors apply to
        // it, not to the full sampling.
        long before = statData.sampling;
        answer(R.id.smoking, R.id.rbNot_Smoking);
        answer(R.id.tea_coffee, R.id.rbTea);
        answer(R.id.alcohol, R.id.rbNever);
        // 0.85 × 0.1 × 0.35 = 0.02975, so the count falls to about 3% of the earlier one; a delta
        // of 1 allows for truncation.
        assertEquals((long) (before * 0.85 * 0.1 * 0.35), statData.sampling, 1);
        // The closing message names the rarity degree and the home tab opens.
        String message = text(VelvaZo.alDialog.getWindow().getDecorView(), statData.messageId);
        assertTrue(message.contains(str(R.string.near_at_unicum)));
        assertTrue(message.contains(str(R.string.unicum_degree) + "\n" + str(R.string.unicum_degree_3)));
        assertEquals(VelvaZo.interTab, VelvaZo.actionBar.getSelectedTab());
    }

    @Test
    public void statisticsGridOpensEnlargesAChartAndCloses() throws Exception {
        // Setting the flag and calling checkTabs makes the habits tab available without answering
        // the questions, as the loop below selects it.
        statData.bAdditionalQuestions = true;
        VelvaZo.checkTabs(activity);
        ActionBar.Tab[] tabs = {VelvaZo.phenotypeTab, VelvaZo.healthTab, VelvaZo.habitsTab};
        // Parallel to tabs: the number of charts each grid must hold and the description of its
        // first chart.
        int[] charts = {3, 4, 3};
        int[] firstText = {R.string.stat_eyes, R.string.stat_allergy, R.string.stat_smoking};
        for (int t = 0; t < tabs.length; t++) {
            select(tabs[t]);
            // The statistics button puts a grid into the page; it must be removed again by
            // ibClose, which the null check at the end of each pass proves before the next tab.
            page().findViewById(R.id.statistics).performClick();
            ViewGroup grid = page().findViewById(R.id.chartGrid);
            assertEquals(charts[t], grid.getChildCount());
            assertEquals(str(firstText[t]), text(grid.getChildAt(0), R.id.description));

            // Tapping a chart image opens alDialog with an enlarged drawable and an explanation
            // equal to that chart's description.
            grid.getChildAt(0).findViewById(R.id.image).performClick();
            Dialog big = VelvaZo.alDialog;
            assertTrue(big != null && big.isShowing());
            assertNotNull(((ImageView) big.findViewById(R.id.chart_increase)).getDrawable());
            assertEquals(str(firstText[t]), text(big.getWindow().getDecorView(), R.id.explanation));
            // The dialog's close button dismisses only the dialog; the grid is closed separately
            // below.
            big.findViewById(R.id.ibClose).performClick();
            assertFalse(big.isShowing());

            page().findViewById(R.id.ibClose).performClick();
            assertNull(page().findViewById(R.id.chartGrid));
        }
        // Enlarging one layout of a row shrinks the others.
        LinearLayout row = new LinearLayout(activity), wide = new LinearLayout(activity), other = new LinearLayout(activity);
        wide.setId(1);
        other.setId(2);
        row.addView(wide, new LinearLayout.LayoutParams(300, 300));
        row.addView(other, new LinearLayout.LayoutParams(300, 300));
        // Both children of the row start 300 wide; after increaseLayout the chosen one is 450,
        // half as wide again, and its sibling 200.
        statData.increaseLayout(activity, wide);
        assertEquals("450 200", wide.getLayoutParams().width + " " + other.getLayoutParams().width);
    }

    @Test
    public void resultPanelEnlargesThePieOpensTheIdealTableAndFanfaresAUniqueResult() throws Exception {
        // Male, Rh negative, two picker sizes, ambidextrous, blue eyes and red hair must leave
        // fewer than 1000 people, which the home tab's hint checked below depends on.
        select(VelvaZo.generalTab);
        answer(R.id.gender, R.id.male);
        select(VelvaZo.physicsTab);
        answer(R.id.RH, R.id.negative);
        close(R.id.height, R.id.npHeight);
        close(R.id.weight, R.id.numberPickerKg);
        answer(R.id.prevailing_hand, R.id.ambidexter);
        select(VelvaZo.phenotypeTab);
        answer(R.id.tvEyesColor, R.id.blue);
        answer(R.id.tvHairColor, R.id.red);

        // Tapping the result image opens the enlarged pie, explained by the hair-colour title, the
        // last question answered.
        VelvaZo.ivResult.performClick();
        Dialog big = VelvaZo.alDialog;
        assertTrue(big.isShowing());
        assertNotNull(((ImageView) big.findViewById(R.id.chart_increase)).getDrawable());
        assertEquals(str(R.string.hair_color), text(big.getWindow().getDecorView(), R.id.explanation));
        big.findViewById(R.id.ibClose).performClick();

        // Below 1000 people the home tab offers the ideal proportions.
        select(VelvaZo.interTab);
        TextView hint = page().findViewById(R.id.intermidiate_tv);
        assertTrue(hint.getText().toString().endsWith(str(R.string.check)));
        hint.performClick();
        Dialog ideal = ShadowDialog.getLatestDialog();
        View table = ideal.getWindow().getDecorView();
        ((View) table.findViewById(R.id.chest).getParent()).performClick();
        // A size row opens its picker on click, the picker being the row's second child; 99
        // against an ideal of 90 cm is shown as "99 cm" with "(90 cm)" beneath.
        pick((NumberPicker) ((ViewGroup) table.findViewById(R.id.chest).getParent()).getChildAt(1), 99);
        assertEquals(str(R.string.ideal_chest) + " 99 cm\n(90 cm)", text(table, R.id.chest));
        // One size 9 cm off is 10% of 90, and 10 averaged over the 13 sizes is about 0.77, shown
        // rounded as 1%.
        assertEquals(str(R.string.deviation) + ": 1%", text(table, R.id.total_deviation));
        ideal.dismiss();

        // The device has a notification sound, so the beep starts a player.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // MediaInfo gives a 60-second duration and no preparation delay, so the shadow player can
        // prepare the default notification URI at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, sound), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Curly hair completes the phenotype tab and the health tab is selected next.
        select(VelvaZo.phenotypeTab);
        answer(R.id.hair_type, R.id.curly);
        assertEquals(VelvaZo.healthTab, VelvaZo.actionBar.getSelectedTab());
        // The listener is registered only after the curly answer, so players created earlier are
        // not collected and exactly one is expected from the allergy answer.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        answer(R.id.allergy, R.id.rbNot_allergy);
        // This answer brings the count down to 1.
        assertEquals(1, statData.sampling);
        assertEquals(1, players.size());
        // Both states are accepted, so the check holds whether or not the clock has passed the end
        // of the 60-second clip.
        assertTrue(EnumSet.of(State.STARTED, State.PLAYBACK_COMPLETED).contains(players.get(0).getState()));
        List<String> spoken = shadowOf(VelvaZo.textToSpeech).getSpokenTextList();
        assertTrue(spoken.contains(str(R.string.unicum)));
        // The rare-properties text is the last entry spoken, after the unicum phrase; the home tab
        // is then selected and shows the unicum text.
        assertEquals(statData.getRareProperties(activity), spoken.get(spoken.size() - 1));
        assertEquals(VelvaZo.interTab, VelvaZo.actionBar.getSelectedTab());
        assertEquals(str(R.string.unicum), text(page(), R.id.intermidiate_tv));
    }

    @Test
    public void rarePropertiesListEachRareAnswer() {
        // The starting state gives null, and so do the common answers set next.
        assertNull(statData.getRareProperties(activity));
        statData.sex = 0;
        statData.height = 182;
        statData.weight = 77;
        statData.blood = 2;
        statData.rh = 0;
        statData.hair_color = 2;
        statData.eyes_color = 2;
        assertNull(statData.getRareProperties(activity));

        // Each line of the expected list comes from one field set here, in the order the list is
        // output; rh 1 adds the rh factor to the blood line, and hair 1 with eyes 0 gives the
        // combination line at the end.
        statData.quantity_brothers = 3;
        statData.quantity_childs = 3;
        statData.pets = 1;
        statData.pet_exot = true;
        statData.rh = 1;
        statData.handed = 2;
        statData.height = 183;
        statData.weight = 100;
        statData.hair_color = 1;
        statData.eyes_color = 0;
        assertEquals(String.join("\n", str(R.string.rare_properties), str(R.string.large_parents_family),
            str(R.string.your_large_family), str(R.string.rare_animals), str(R.string.blood_group) + " " + str(R.string.rh_factor),
            str(R.string.prevailing_hand) + ": " + str(R.string.ambidexter), str(R.string.rare_height), str(R.string.rare_weight),
            str(R.string.rare_combination)), statData.getRareProperties(activity));

        // The -1 counts, female sex and blood 3 drop the family, pet, height and rh-factor lines;
        // hair 0 with eyes still 0 now gives separate hair and eye lines instead of the
        // combination.
        statData.quantity_brothers = statData.quantity_childs = statData.pets = -1;
        statData.sex = 1;
        statData.height = 162;
        statData.weight = 45;
        statData.blood = 3;
        statData.handed = 1;
        statData.hair_color = 0;
        assertEquals(String.join("\n", str(R.string.rare_properties), str(R.string.blood_group),
            str(R.string.prevailing_hand) + ": " + str(R.string.left_handed), str(R.string.rare_weight),
            str(R.string.blonde) + " " + str(R.string.hair_color), str(R.string.blue) + " " + str(R.string.eyes_color)),
            statData.getRareProperties(activity));
        statData.weight = 75;  // as far above the mean as 45 is below it: for women only a low weight is rare
        assertFalse(statData.getRareProperties(activity).contains(str(R.string.rare_weight)));
    }

    @Test
    public void unicumDegreeFollowsTheSampling() throws Exception {
        // Each row adds answers; the count is taken first, so showResult has nothing to count down.
        Runnable[] answers = {
            () -> {},
            () -> { statData.hair_color = 1; statData.eyes_color = 0; statData.rh = 1; statData.handed = 2; },
            () -> statData.hair_curly = 1,
            () -> statData.allergy = 0,
            () -> { statData.flatfoot = 0; statData.shortsightedness = 0; },
            () -> statData.lactosaTolerance = 1};
        // Expected count after each cumulative row; row i must also give degree i, so the count is
        // 1167 at degree 1 and 1 at degree 5.
        long[] sampling = {7781370000L, 1167, 140, 50, 8, 1};
        for (int degree = 0; degree < answers.length; degree++) {
            // Rows are never undone, so each pass counts with every answer set so far.
            answers[degree].run();
            statData.counting();
            VelvaZo.showResult(activity, null);
            countedDown();
            assertEquals(sampling[degree], statData.sampling);
            assertEquals(degree, statData.unicum_degree);
        }
    }

    @Test
    public void idealTableTotalsTheMeanDeviationOfTheEditedSizes() throws Exception {
        // A woman of 175 cm, whose ideal chest is 90 and waist 85.
        statData.sex = 0;
        statData.height = 175;
        VelvaZo.ibIdeal.performClick();
        View table = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Ideal chest 90, waist 85: the mean runs over all 13 sizes; a picker spans half to double.
        int[] rows = {R.id.chest, R.id.waist, R.id.chest, R.id.waist, R.id.waist};
        int[] values = {99, 42, 90, 84, 85};
        String[] totals = {"1%", "5%", "4%", "0%", null};
        // Chest 99 is 10% over, 10/13 ≈ 0.8 gives 1%; waist 42, the picker's lowest value as half
        // of 85 rounded down, is about 51% under, 61/13 ≈ 4.7 gives 5%; chest back at 90 leaves
        // 51/13 ≈ 3.9, 4%; waist 84 leaves about 1.2/13 ≈ 0.1, 0%; waist 85 leaves no deviation
        // and the total is hidden.
        for (int i = 0; i < rows.length; i++) {
            ((View) table.findViewById(rows[i]).getParent()).performClick();
            pick((NumberPicker) ((ViewGroup) table.findViewById(rows[i]).getParent()).getChildAt(1), values[i]);
            TextView total = table.findViewById(R.id.total_deviation);
            if (totals[i] == null) assertEquals(View.GONE, total.getVisibility());
            else assertEquals(str(R.string.deviation) + ": " + totals[i], total.getText().toString());
        }
        assertEquals(str(R.string.ideal_waist) + " 85 cm", text(table, R.id.waist));
        // With every edited size back at its ideal, the deviation from the classical canons is
        // exactly 0.
        assertEquals(0f, statData.getDeviationFromClassicalCanons(activity), 0f);
    }

    @Test
    public void idealPickerLabelsEveryValueOfItsRange() {
        statData.sex = 0;
        statData.height = 175;
        // real gets one entry per ideal proportion, all 91, before the table opens, so the chest
        // picker spans 45, half of 91 rounded down, to 182, double.
        statData.real = new float[physicsFragment.getIdealProportions(0, 175).length];
        java.util.Arrays.fill(statData.real, 91);
        VelvaZo.ibIdeal.performClick();
        View row = (View) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.chest).getParent();
        row.performClick();
        NumberPicker picker = (NumberPicker) ((ViewGroup) row).getChildAt(1);
        assertEquals(45, picker.getMinValue());
        assertEquals(182, picker.getMaxValue());
        // 182 − 45 + 1 = 138 labels, one per value, the last at index 137 reading "182.0".
        assertEquals(138, picker.getDisplayedValues().length);
        assertEquals("182.0", picker.getDisplayedValues()[137]);
        // A listener whose owner has no size (id -1) leaves the row's label as it was.
        String label = text(row, R.id.chest);
        new SizeValueChangeListener(new statData.OnSizeClick(-1), statData.real).onValueChange(picker, 91, 100);
        assertEquals(label, text(row, R.id.chest));
    }

    @Test
    public void idealCommentNeedsAWeightFiveToTenPercentFromTheIdeal() {
        // A woman with eyes code 0; each case asks for the comment on the eyes layout.
        statData.sex = 0;
        statData.eyes_color = 0;
        // {age, height, weight}: ideal weight 77.3 kg at 190 cm for age 4, 89.5 kg for age 10.
        float[][] cases = {{4, 190, 77}, {4, 190, 82}, {4, 190, 72}, {4, 190, 86}, {10, 190, 95}, {4, 180, 74}};
        Integer[] expected = {null, R.string.ideal, R.string.ideal, null, R.string.ideal_aged, null};
        // At 77.3 kg the 5 to 10% band is 81.2 to 85.0 kg above and 69.6 to 73.4 kg below: 77
        // (0.4% under) gives null, 82 (6.1% over) and 72 (6.9% under) give the ideal comment, 86
        // (11.3% over) gives null, and at age 10, 95 is 6.1% over 89.5 and gives the aged comment.
        for (int i = 0; i < cases.length; i++) {
            statData.age = (int) cases[i][0];
            statData.height = cases[i][1];
            statData.weight = cases[i][2];
            // The case index in the message names the failing row.
            assertEquals("case " + i, expected[i] == null ? null : str(expected[i]),
                phenotypeFragment.getIdealComment(activity, R.id.layoutEyes));
        }
    }
}
