/*
 * Calls statData directly with the activity from AppTest, without going through the tabs.
 * counting() turns the static answers into the sampling count; checkAllResponses and checkReplay
 * report which question layouts are open; autoFilling gives defaults; and the unit helpers convert
 * and format height and weight. Each test starts from the statics AppTest puts back.
 */
package com.velvazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The rules the question tabs rest on: the count, the answer checks, auto-filling and units. */
public class AnswerRulesTest extends AppTest {
    @Test
    public void countingNarrowsWithEachAnswerAndMultipliesIndependentOnes() {
        statData.counting();
        assertEquals(7781370000L, statData.sampling);
        statData.blood = 2;
        statData.counting();
        long blood = statData.sampling;
        statData.rh = 1;
        statData.counting();
        // Each answer is a factor on the count so far, truncated to long. The rh count is the
        // blood count times 0.15, and the blood count is the full one times 0.13.
        assertEquals((long) (blood * 0.15), statData.sampling);
        assertEquals((long) (7781370000L * 0.13), blood);
        statData.blood = statData.rh = -1;

        statData.sex = 1;
        statData.place = 0;
        statData.counting();
        assertEquals(2082061170L, statData.sampling);
        // The answers stack: each one is checked against the count after the one before, so each
        // must cut the count further, not just below the full one.
        Runnable[] answers = {() -> statData.age = 8, () -> statData.month = 1, () -> statData.quantity_brothers = 2,
            () -> statData.quantity_childs = 1, () -> statData.child_gender = 1,
            () -> { statData.pet_cat = true; statData.setPet(); }, () -> statData.blood = 1, () -> statData.rh = 0,
            () -> statData.height = 170, () -> statData.weight = 65, () -> statData.handed = 0};
        for (Runnable answer : answers) {
            long before = statData.sampling;
            answer.run();
            statData.counting();
            assertTrue(statData.sampling < before);
        }

        // Rare answers on top take the count below one person, which stays 1.
        statData.handed = 2;
        statData.hair_color = 1;
        statData.eyes_color = 0;
        statData.height = 200;
        statData.counting();
        assertEquals(1, statData.sampling);
    }

    @Test
    public void checkAllResponsesCheckReplayAndAutoFilling() {
        List<Integer> missing = statData.checkAllResponses(activity);
        assertEquals(19, missing.size());
        assertEquals(Arrays.asList(R.id.layoutGender, R.id.layoutPlace, R.id.layoutAge, R.id.layoutMonth), missing.subList(0, 4));
        statData.bAdditionalQuestions = true;
        // The additional questions add their layouts after the 19 basic ones, at positions 19 to
        // 21.
        missing = statData.checkAllResponses(activity);
        assertEquals(Arrays.asList(R.id.layoutTea_Coffee, R.id.layoutAlcohol, R.id.layoutSmoking), missing.subList(19, 22));

        for (int id : missing) {
            // Nothing is answered yet, so checkReplay is false for each id before autoFilling
            // gives it a value.
            assertFalse(statData.checkReplay(activity, id));
            statData.autoFilling(activity, id);
        }
        // Pickers get a first value; choices, and height and weight while the sex is unknown, do not.
        assertEquals("0 4 1 0 0 0", statData.month + " " + statData.age + " " + statData.quantity_brothers + " "
            + statData.quantity_childs + " " + statData.pets + " " + statData.blood);
        List<Integer> left = statData.checkAllResponses(activity);
        assertEquals(Arrays.asList(R.id.layoutGender, R.id.layoutPlace, R.id.layoutRH, R.id.layoutHanded,
            R.id.layoutHeight, R.id.layoutWeight), left.subList(0, 6));
        assertEquals(16, left.size());
        // Month now counts as answered. R.id.gender, rather than the layout id, gives false while
        // sex is still unset.
        assertTrue(statData.checkReplay(activity, R.id.layoutMonth));
        assertFalse(statData.checkReplay(activity, R.id.gender));

        statData.sex = 1;
        statData.month = 5;
        for (int id : left)
            statData.autoFilling(activity, id);
        // The month already set to 5 stays 5, so autoFilling keeps an answer that was given.
        statData.autoFilling(activity, R.id.layoutMonth);
        assertEquals("160.0 60.0 5", statData.height + " " + statData.weight + " " + statData.month);
        statData.sex = 0;
        // Both go back to unanswered, so sex 0 gets its own defaults, 175 and 77.
        statData.height = statData.weight = -1;
        statData.autoFilling(activity, R.id.layoutHeight);
        statData.autoFilling(activity, R.id.layoutWeight);
        assertEquals("175.0 77.0", statData.height + " " + statData.weight);
    }

    private List<String> textsOf(diagram chart) {
        // With no GraphicsMode on this class, Robolectric's legacy mode applies, and its canvas
        // shadow keeps each drawn text for reading back.
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) texts.add(drawn.getDrawnTextEvent(i).text);
        return texts;
    }

    @Test
    public void heightChartLabelsItsAxisInCmWhateverTheWeightUnit() {
        statData.mode_weight = statData.lb;
        List<String> texts = textsOf(new diagram(activity, 120, 200, 0));
        // With weights in pounds the axis still reads cm, labelled every 20 from 120.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("cm", "120", "140", "160", "180")));
        // A curve of fewer than four points gets a label at each of them.
        texts = textsOf(new diagram(activity, 150, 152, 0));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("cm", "150", "151")));
    }

    @Test
    public void heightAndWeightUnitsConvertAndFormat() {
        // 180 cm is 70.87 inches: that is 5 feet, and the 10.87 inches left round to 10.9.
        assertEquals(5f, statData.getFeet(180), 0);
        assertEquals(10.9f, statData.getInches(180), 0.001f);
        assertEquals(170f, statData.getCm(170.6f), 0);
        assertEquals("5' 10.9''", statData.getHeightValue(activity, statData.ft, 180));
        // 182.8 cm is 71.97 inches, or 5 feet 11.97. The inches round to 12.0, which carries into
        // 6' 0.0''.
        assertEquals("6' 0.0''", statData.getFeetAndInches(activity, 182.8f));
        assertEquals("175.4 cm", statData.getHeightValue(activity, statData.cm, 175.4f));

        statData.mode_weight = statData.lb;
        // 150 lb is 68.04 kg, kept to one decimal as 68.0. getValue(70) gives 154.32 lb within
        // 0.01.
        assertEquals(68.0f, statData.getWeightInKg(150), 0.001f);
        assertEquals(154.32f, statData.getValue(70), 0.01f);
        statData.mode_weight = statData.st;
        assertEquals(63.5f, statData.getWeightInKg(10), 0.001f);
        assertEquals(11.02f, statData.getValue(70), 0.01f);
        statData.mode_weight = statData.kg;
        assertEquals(70.3f, statData.getWeightInKg(70.26f), 0.001f);
        assertEquals(70.3f, statData.getValue(70.26f), 0.001f);

        assertEquals("70.3kg", statData.getWeightValue(activity, statData.kg, 70.25f));
        assertEquals("154.3lb", statData.getWeightValue(activity, statData.lb, 70));
        // 70.3 kg is 154.98 lb, which rounds up to 155.0.
        assertEquals("155.0lb", statData.getWeightValue(activity, statData.lb, 70.3f));
        // 70 kg is 11.02 stone, and the 0.02 stone left is about 0.3 lb.
        assertEquals("11 st 0.3 lb", statData.getWeightValue(activity, statData.st, 70));
        // Under one stone only pounds are shown: 5 kg is 11.02 lb.
        assertEquals("11.0 lb", statData.getWeightValue(activity, statData.st, 5));
    }
}
