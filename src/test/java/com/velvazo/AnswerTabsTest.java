/*
 * Drives the tabs through their real views. It uses performClick on answers and titles and pick
 * for number pickers, then countedDown, so the result countdown threads end and their posts run
 * before the asserts. Each test sets the answers its tab depends on straight in statData. It then
 * follows the order in which each answer opens the next question, through to the tab that comes
 * after.
 */
package com.velvazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.NumberPicker;


import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * General, family and physics tabs answered as the user does, question after question. The pie
 * legend fits its text by measuring it, which needs real text metrics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnswerTabsTest extends AppTest {
    private static int opened() {
        // Read from the one static field of generalDataFragment, whichever tab is shown.
        return generalDataFragment.layoutLastOpened.getId();
    }

    /** The shown number has counted down to the new sampling. */
    private void assertResultShown() {
        assertEquals(statData.getSamplingView(activity, statData.sampling), VelvaZo.tvResult.getText().toString());
    }

    @Test
    public void generalTabAnswersNarrowTheResultAndLeadToTheFamilyTab() throws Exception {
        VelvaZo.generalTab.select();
        idle();
        assertEquals(R.id.layoutGender, opened());

        page().findViewById(R.id.male).performClick();
        countedDown();
        // The result text shows the count with its digits in groups of three, split by spaces.
        assertEquals(3925701164L, statData.sampling);
        assertTrue(VelvaZo.tvResult.getText().toString().endsWith("3 925 701 164"));
        assertNotNull(VelvaZo.ivResult.getDrawable());
        assertEquals(R.id.layoutPlace, opened());

        page().findViewById(R.id.country).performClick();
        countedDown();
        assertEquals(1805822535L, statData.sampling);
        assertEquals(R.id.layoutMonth, opened());

        // Closing the month unanswered fills in January and opens the age.
        page().findViewById(R.id.birthday).performClick();
        countedDown();
        assertEquals(0, statData.month);
        assertTrue(text(page(), R.id.birthday).contains("January (~6.6%)"));
        assertEquals(R.id.layoutAge, opened());

        pick((NumberPicker) page().findViewById(R.id.npAge), 6);
        countedDown();
        assertResultShown();
        // The age answer multiplies the count so far by 0.073, truncated to long.
        assertEquals((long) (119184287L * 0.073), statData.sampling);

        // Tapping the age title closes it: the humor text for that answer shows in a dialog, and
        // the family tab opens at the parents question.
        page().findViewById(R.id.age).performClick();
        idle();
        assertEquals(activity.getString(R.string.age_30_years_men_humor),
            text(VelvaZo.humorDialog.getWindow().getDecorView(), statData.messageId));
        assertEquals(familyFragment.class, VelvaZo.currentFragment.getClass());
        assertEquals(R.id.layoutParents, opened());
    }

    @Test
    public void familyTabChildrenBeforeBrothersThenPetsAndParents() throws Exception {
        statData.sex = 0;
        statData.age = 6;
        VelvaZo.familyTab.select();
        idle();
        page().findViewById(R.id.my_family).performClick();
        // One child makes the child gender choice appear.
        pick((NumberPicker) page().findViewById(R.id.npChilds), 1);
        assertEquals(View.VISIBLE, page().findViewById(R.id.rgChild).getVisibility());
        page().findViewById(R.id.girl).performClick();
        countedDown();
        assertEquals(1, statData.child_gender);
        // The title keeps the count with its share, and the child's gender goes on its own line.
        assertTrue(text(page(), R.id.my_family).endsWith("1 (~45.0%)\nGirl"));
        assertResultShown();
        assertEquals(R.id.layoutPets, opened());

        long before = statData.sampling;
        page().findViewById(R.id.cats).performClick();
        countedDown();
        // pets is a set of flags: cat is 16, and adding dog sets 32 as well, giving 48.
        assertEquals(16, statData.pets);
        assertTrue(text(page(), R.id.pet_title).endsWith("\nCat (~41.0%)"));
        page().findViewById(R.id.dogs).performClick();
        countedDown();
        assertEquals(48, statData.pets);
        // Each pet's factor truncates in turn, the dog's 0.26 first, although the cat was picked
        // first.
        assertEquals((long) ((long) (before * 0.26) * 0.41), statData.sampling);
        assertTrue(text(page(), R.id.pet_title).endsWith("Dog (~26.0%)\nCat (~41.0%)"));

        // Nothing follows the pets; the brothers question is still open to answer.
        page().findViewById(R.id.pet_title).performClick();
        idle();
        assertEquals(familyFragment.class, VelvaZo.currentFragment.getClass());
        page().findViewById(R.id.parent_family).performClick();
        pick((NumberPicker) page().findViewById(R.id.npBrothers), 2);
        countedDown();
        // The stored count is one more than the picker value: 2 gives 3.
        assertEquals(3, statData.quantity_brothers);
        assertResultShown();
        page().findViewById(R.id.parent_family).performClick();
        idle();
        // Closing the brothers question, with the children and pets answered, moves on to the
        // physics tab at blood type.
        assertEquals(physicsFragment.class, VelvaZo.currentFragment.getClass());
        assertEquals(R.id.layoutBlood, opened());
    }

    @Test
    public void physicsTabInFeetAndPoundsLeadsToThePhenotypeTab() throws Exception {
        statData.sex = 0;
        VelvaZo.physicsTab.select();
        idle();
        page().findViewById(R.id.blood).performClick();
        pick((NumberPicker) page().findViewById(R.id.npBlood), 2);
        countedDown();
        // With sex 0 set, the first blood answer gives the full count times 0.5045 and 0.13,
        // truncated once at the end.
        assertEquals((long) (7781370000L * 0.5045 * 0.13), statData.sampling);
        assertTrue(text(page(), R.id.blood).endsWith("III (~13.0%)"));
        page().findViewById(R.id.blood).performClick();
        assertEquals(R.id.layoutRH, opened());

        page().findViewById(R.id.negative).performClick();
        countedDown();
        assertEquals(1, statData.rh);
        assertResultShown();
        assertEquals(R.id.layoutHeight, opened());

        page().findViewById(R.id.ft).performClick();
        NumberPicker feet = page().findViewById(R.id.npHeight);
        // In feet the picker shows 3' to 8' in its first six places.
        assertEquals("3' .. 8'", feet.getDisplayedValues()[0] + " .. " + feet.getDisplayedValues()[5]);
        pick(feet, 6);
        pick((NumberPicker) page().findViewById(R.id.npCm), 1);
        countedDown();
        // Feet 6 and inches 1 are stored as 6 * 30.48 + 2.54 = 185.42 cm.
        assertEquals(6 * 30.48f + 2.54f, statData.height, 0.001f);
        page().findViewById(R.id.height).performClick();
        assertTrue(text(page(), R.id.height).contains("6' 1.0''"));
        assertEquals(R.id.layoutWeight, opened());

        page().findViewById(R.id.lb).performClick();
        pick((NumberPicker) page().findViewById(R.id.numberPickerGr), 0);
        // 155 lb with no fraction is stored as 70.3 kg.
        pick((NumberPicker) page().findViewById(R.id.numberPickerKg), 155);
        countedDown();
        assertEquals(70.3f, statData.weight, 0.001f);
        assertResultShown();
        page().findViewById(R.id.weight).performClick();
        assertTrue(text(page(), R.id.weight).contains("155.0lb"));
        assertEquals(R.id.layoutHanded, opened());

        page().findViewById(R.id.left_handed).performClick();
        countedDown();
        assertEquals(1, statData.handed);
        // The handedness answer ends the physics tab and opens the phenotype tab.
        assertEquals(phenotypeFragment.class, VelvaZo.currentFragment.getClass());
    }
}
