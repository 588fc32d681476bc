/*
 * Builds the family screen, which has three collapsible sections: how many children the parents
 * have, how many children of one's own (with the child's gender), and which pets are kept. Each
 * picker, radio button and checkbox writes its choice into static fields of statData. It then
 * calls VelvaZo.showResult and statData.setReplay to refresh the result and that section's title.
 * The views and the context live in static fields so that the static setValues, getComment and
 * weight getters can reach them, which means onCreateView must have run before any of them.
 * getComment picks humor text for a section, and the two getPrs methods return percentage weights
 * per picker label, chosen by statData.age.
 */
package com.velvazo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

public class familyFragment extends Fragment
{


    /**
     * Static so that setValues and the listeners can reach them; each onCreateView overwrites them
     * with the views of the latest inflated layout.
     */
    private static TextView
            tvParents,
            tvMyFamily;
    private static TextView tvTitlePets;
    private static NumberPicker npParents,
            npSelf;

    private static RadioGroup rgChild;
    private static CheckBox cbDog,
            cbCat,
            cbFish,
            cbSmallAnimals,
            cbExot,
            cbOthers;

    static Context familyContext;
    /**
     * The three section layouts in the order parents, own family, pets. The whole array goes to
     * every title's onTVClick, and setValues closes each one.
     */
    static LinearLayout[] layouts;

    /**
     * Labels for npParents. Picker index i stands for i + 1 children of the parents, so index 3
     * ("≥ 4") is stored as 4.
     */
    static String brothers[] = {
            "1",
            "2",
            "3",
            ">= 4"
    };
    /**
     * Labels for npSelf. The picker index is stored unchanged as quantity_childs, so index 4 means
     * four or more.
     */
    static String childs[] = {
            "0",
            "1",
            "2",
            "3",
            ">= 4"
    };

    private ImageButton btnStatistics;
    LinearLayout
            layoutParents,
            layoutMyFamily,
            layoutPets;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false, so the caller attaches the returned view.
        final View view = inflater.inflate(
                R.layout.family,
                container,
                false);

        // With no container, the bare layout is returned. No listeners are set, the statics keep
        // their old values, and setValues does not run.
        if (null == container) {
            return view;
        }

        // Stored in a static field because every listener, and setValues through its callers, uses
        // this context.
        familyContext = container.getContext();
        VelvaZo.setTitleResult(familyContext);

        btnStatistics = view.findViewById(R.id.statistics);
        // The statistics button appears only when VelvaZo.bStatisticsMode is set.
        btnStatistics.setVisibility(VelvaZo.bStatisticsMode ? View.VISIBLE : View.GONE);
        btnStatistics.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        LinearLayout mainLayout = view.findViewById(R.id.generalLayout);
                        // A chart from an earlier click sits at child index 1 of generalLayout.
                        // Removing it first means repeated clicks leave only one chart in place.
                        if (null != mainLayout.findViewById(R.id.chartGrid)) {
                            mainLayout.removeViewAt(1);
                        }

                        // The ids of the parents title and the pets title are passed to
                        // getViewCharts. A null result adds nothing, so the old chart is removed
                        // and no new one takes its place.
                        View viewChart =
                                statData.getViewCharts(familyContext,
                                        new int[]{
                                                R.id.parent_family,
                                                R.id.pet_title
                                        });
                        if (null != viewChart) {
                            LinearLayout.LayoutParams layoutLinear =
                                    new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                            viewChart.setLayoutParams(layoutLinear);
                            // Inserted at index 1, the same slot that the check above clears.
                            mainLayout.addView(viewChart, 1);
                        }
                    }
                });

        layoutParents = view.findViewById(R.id.layoutParents);
        layoutMyFamily = view.findViewById(R.id.layoutMyFamily);
        layoutPets = view.findViewById(R.id.layoutPets);
        layouts = new LinearLayout[]{
                layoutParents,
                layoutMyFamily,
                layoutPets
        };

        // Every section layout gets the shared click handler from generalDataFragment, built with
        // the layout itself.
        for (LinearLayout layout : layouts) {
            layout.setOnClickListener(
                    new generalDataFragment.onLayoutClick(
                            familyContext,
                            layout
                    )
            );
        }

        tvParents = view.findViewById(R.id.parent_family);
        tvParents.setClickable(true);
        // Tapping the title passes its own layout together with all three layouts to the shared
        // handler.
        tvParents.setOnClickListener(
                new generalDataFragment.onTVClick(familyContext, layoutParents,layouts));

        npParents =
                view.findViewById(R.id.npBrothers);
        npParents.setMinValue(0);
        // The range 0..3 matches the four labels, so a picker index can always be used to index
        // brothers.
        npParents.setMaxValue(
                brothers.length - 1);
        npParents.setDisplayedValues(brothers);
        npParents.setOnValueChangedListener(onValueChangeParentsListener);
        // The picker is left out of the parent's state save and restore but keeps its own saving.
        // The value shown is set from statData in setValues anyway.
        npParents.setSaveFromParentEnabled(
                false);
        npParents.setSaveEnabled(true);

        tvMyFamily = view.findViewById(R.id.my_family);
        tvMyFamily.setClickable(true);
        tvMyFamily.setOnClickListener(
                new generalDataFragment.onTVClick(familyContext, layoutMyFamily,layouts));

        npSelf = view.findViewById(R.id.npChilds);
        npSelf.setMinValue(0);
        npSelf.setMaxValue(childs.length - 1);
        npSelf.setDisplayedValues(childs);
        npSelf.setOnValueChangedListener(onValueChangeSelfListener);
        npSelf.setSaveFromParentEnabled(false);
        npSelf.setSaveEnabled(true);
        rgChild =
                view.findViewById(R.id.rgChild);
        rgChild.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(
                            RadioGroup rg,
                            int rbId) {
                        // Only the boy and girl ids change child_gender. Any other id keeps the
                        // old gender, yet the result and title below still refresh.
                        switch (rbId) {
                            case R.id.boy:
                                statData.child_gender = statData.child_boy;
                                break;
                            case R.id.girl:
                                statData.child_gender = statData.child_girl;
                                break;
                        }
                        // Unlike the picker and pet listeners, which pass null, this call passes
                        // the own-family layout to showResult.
                        VelvaZo.showResult(familyContext, layoutMyFamily);
                        statData.setReplay(familyContext, tvMyFamily, false);
                    }
                });
        // The own-family section is hidden while statData.age is below 3; for example age 2 hides
        // it and age 3 shows it. INVISIBLE keeps the space it takes in the layout.
        if (3 > statData.age) {
            layoutMyFamily.setVisibility(View.INVISIBLE);
        } else {
            layoutMyFamily.setVisibility(View.VISIBLE);
        }

        tvTitlePets = view.findViewById(R.id.pet_title);
        tvTitlePets.setClickable(true);
        tvTitlePets.setOnClickListener(
                new generalDataFragment.onTVClick(
                        familyContext, layoutPets,layouts));

        // The six pet checkboxes below all follow one pattern. Each copies its checked state into
        // the matching statData flag, calls setPet so statData can update its pet data, refreshes
        // the result without a layout, and updates the pets title.
        cbDog = view.findViewById(R.id.dogs);
        cbDog.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statData.pet_dog = cbDog.isChecked();
                        statData.setPet();
                        VelvaZo.showResult(familyContext, null);
                        statData.setReplay(
                                familyContext,
                                tvTitlePets,
                                false);
                    }
                });
        cbCat = view.findViewById(R.id.cats);
        cbCat.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statData.pet_cat = cbCat.isChecked();
                        statData.setPet();
                        VelvaZo.showResult(familyContext, null);
                        statData.setReplay(
                                familyContext,
                                tvTitlePets,
                                false);
                    }
                });
        cbFish = view.findViewById(R.id.fishes);
        cbFish.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statData.pet_fish = cbFish.isChecked();
                        statData.setPet();
                        VelvaZo.showResult(familyContext, null);
                        statData.setReplay(
                                familyContext,
                                tvTitlePets,
                                false);
                    }
                });
        cbSmallAnimals = view.findViewById(R.id.small_animals);
        cbSmallAnimals.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statData.pet_small_Animals = cbSmallAnimals.isChecked();
                        statData.setPet();
                        VelvaZo.showResult(familyContext, null);
                        statData.setReplay(
                                familyContext,
                                tvTitlePets,
                                false);
                    }
                });
        cbExot = view.findViewById(R.id.exots);
        cbExot.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statData.pet_exot = cbExot.isChecked();
                        statData.setPet();
                        VelvaZo.showResult(familyContext, null);
                        statData.setReplay(
                                familyContext,
                                tvTitlePets,
                                false);
                    }
                });
        cbOthers = view.findViewById(R.id.others);
        cbOthers.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statData.pet_others = cbOthers.isChecked();
                        statData.setPet();
                        VelvaZo.showResult(familyContext, null);
                        statData.setReplay(
                                familyContext,
                                tvTitlePets,
                                false);
                    }
                });
        // Runs last because setValues reads every static view and the layouts array, and all of
        // them must already be assigned.
        setValues(familyContext);
        return view;
    }

    //Устанавливаем текущие значения полей в котором находимся, при переходе между собирали фрагментами.
    static void setValues(Context context)
    {
        // All three sections start closed each time the values are restored.
        for (LinearLayout layout : layouts) {
            generalDataFragment.closeQuest(context, layout);
        }

        //устанавливаем кадаптативное значение возвратной надписи,
        //помогающей вернутся на соотведствующую страницу
        TextView[] tvs = {
                tvParents,
                tvMyFamily,
                tvTitlePets
        };
        // true is passed here, while the listeners pass false when the user changes a value.
        for (TextView tv : tvs) {
            statData.setReplay(context, tv, true);
        }
        // The gender choice is hidden here whatever the stored child count is. Only
        // onValueChangeSelfListener shows it again, when the picker moves to index 1.
        rgChild.setVisibility(View.INVISIBLE);

        //Устанавливаем значение количества братьев.
        if (-1 == statData.quantity_brothers) {
            // -1 means nothing chosen yet, so the picker shows its first label, "1".
            npParents.setValue(0);
        }
        else {
            // Turns the stored count back into a picker index; for example a count of 3 gives
            // index 2, which shows label "3".
            npParents.setValue(statData.quantity_brothers - 1);
        }
        //Устанавливаем значение количества собственных детей.
        if (-1 == statData.quantity_childs) {
            // -1 means nothing chosen yet, and index 0 shows "0".
            npSelf.setValue(0);
        }
        else {
            // The stored count is the picker index, so 2 shows label "2".
            npSelf.setValue(statData.quantity_childs);
        }

        //инициируем состояния питомцев.
        cbDog.setChecked(false);
        // All boxes are cleared first so that only the pets marked in the pet string end up
        // checked.
        cbCat.setChecked(false);
        cbFish.setChecked(false);
        cbSmallAnimals.setChecked(false);
        cbExot.setChecked(false);
        cbOthers.setChecked(false);

        // getPetString is read only when pets is above zero. Its first six characters are read, so
        // it must have at least six; any character other than '0' counts as a chosen pet.
        if (0 < statData.pets) {
            String strValue = "";
            String strPets = statData.getPetString();
            // Position i follows checkbox order: 0 dog, 1 cat, 2 fish, 3 small animals, 4 exotic,
            // 5 others. For example "100001" checks dog and others, and i is also added to the
            // base string id to fetch each pet's name.
            for (int i = 0; i < 6; i++) {
                if ('0' != strPets.charAt(i)) {
                    //собираем список питомцев в строку (строки питомцев идут подряд в ресурсах).
                    strValue = statData.addText(strValue, context.getString((2131296434 + i)));

                    //устанавливаем "чек"  питомца в случае наличия такового.
                    switch (i) {
                        case 0:
                            cbDog.setChecked(true);
                            break;
                        case 1:
                            cbCat.setChecked(true);
                            break;
                        case 2:
                            cbFish.setChecked(true);
                            break;
                        case 3:
                            cbSmallAnimals.setChecked(true);
                            break;
                        case 4:
                            cbExot.setChecked(true);
                            break;
                        // Reached only for i = 5, the others box.
                        default:
                            cbOthers.setChecked(true);
                            break;
                    }
                }
            }
        }
    }

    //Получаем текущий PickerValue количества братьев и в зависимости от него устанавливаем возвратную надпись.
    //Вызывается при изменении значения в PickerValue.
    NumberPicker.OnValueChangeListener onValueChangeParentsListener =
            new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(
                        NumberPicker picker,
                        int valueOld,
                        int valueNew) {
                    Context context = familyContext;
                    // The index is read from the picker rather than taken from valueNew. Adding 1
                    // turns it into the count, so index 0 ("1") stores 1 and index 3 (">= 4")
                    // stores 4.
                    int value = picker.getValue();
                    statData.quantity_brothers = value + 1;
                    VelvaZo.showResult(context, null);
                    statData.setReplay(context, tvParents, false);
                }

            };
    //Получаем текущий PickerValue количества собственных детей и в зависимости от него устанавливаем
    //видимость выбора пола ребенка.
    //Вызывается при изменении значения в PickerValue.
    NumberPicker.OnValueChangeListener onValueChangeSelfListener =
            new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(
                        NumberPicker picker,
                        int valueOld,
                        int valueNew) {
                    Context context = familyContext;
                    int value = picker.getValue();
                    // Stored unchanged, so index 4 (">= 4") stores 4.
                    statData.quantity_childs = value;
                    // The gender choice is shown only for exactly one child (index 1); indexes 0,
                    // 2, 3 and 4 hide it.
                    rgChild.setVisibility((1 == value ? View.VISIBLE : View.INVISIBLE));
                    VelvaZo.showResult(context, null);
                    statData.setReplay(context, tvMyFamily, false);
                }

            };

    /**
     * Only the own-family and parents ids are checked. Any other id, or either of those two when
     * its condition fails, falls through to the pet text. For example, the parents id with
     * quantity_brothers at 2 still gets pet humor. The first two branches return a random entry
     * from a string array. The pet branch joins strings with addText and can return null, so
     * callers must handle a null result.
     */
    static String getComment(Context context, int idResLayout)
    {
        //получаем строку юмора в зависимости от детей, братьев или наличия питомцев.
        String strComment = "";

        if (R.id.layoutMyFamily == idResLayout && 0 < statData.quantity_childs) {
            //Смешное предложение при наличии детей.
            strComment = statData.getRandomHumor(context, R.array.family_humor);
        }
        else if (R.id.layoutParents == idResLayout && 3 <= statData.quantity_brothers) {
            //Смешное предложение после 3-х братьев.
            strComment = statData.getRandomHumor(context, R.array.family_parents_humor);
        }
        else
        {
            // && binds tighter than ||, so all_animals is chosen either when dog, cat, fish and
            // others are all set, or when exotic and others are set with at least one of dog, cat
            // or fish. Exotic plus others plus cat matches; exotic plus others alone does not.
            if (statData.pet_dog  && statData.pet_cat  && statData.pet_fish  && statData.pet_others ||
                statData.pet_exot && statData.pet_others && (statData.pet_dog || statData.pet_cat || statData.pet_fish))
            {
                //Смешное предложение, когда отмечено много разных животных.
                strComment = statData.addText(strComment, context.getString(R.string.all_animals));
            }
            else {
                // Dog and cat together give one combined line instead of two separate ones.
                if (statData.pet_dog && statData.pet_cat) {
                    strComment = statData.addText(strComment, context.getString(R.string.dog_cat_humor));
                } else if (statData.pet_dog) {
                    strComment = statData.addText(strComment, context.getString(R.string.dog_humor));
                } else if (statData.pet_cat) {
                    strComment = statData.addText(strComment, context.getString(R.string.cat_humor));
                }

                // The fish line is added only when statData.sex equals sex_male and age is 3 or
                // more.
                if (statData.sex_male == statData.sex && 3 <= statData.age && statData.pet_fish) {
                    strComment = statData.addText(strComment, context.getString(R.string.fish_humor));
                }
                if (statData.pet_exot) {
                    strComment = statData.addText(strComment, context.getString(R.string.exots_humor));
                }
                if (statData.pet_others) {
                    strComment = statData.addText(strComment, context.getString(R.string.other_animals_humor));
                }
                // An empty result becomes null. The all_animals branch above always returns text.
                strComment = (0 >= strComment.length() ? null : strComment);
            }
        }

        return strComment;
    }

    //в зависимости от возраста получаем "вес" каждого значения PickerValue в процентах.
    static float[] getPrsForParents()
    {
        float[] prValues=null;
        // Null until a count has been chosen. Otherwise there are four weights in the order of the
        // brothers labels, one table for age under 6 and another for age 6 and over.
        if (-1 == statData.quantity_brothers) {
            prValues = null;
        }
        else if (statData.age < 6) {
            prValues = new float[]{
                30,//"1"
                44, //"2"
                12,//"3"
                4 //">=4"
            };
        } else {
            prValues = new float[]{
                28,//"1"
                44, //"2"
                13,//"3"
                7 //">=4"
            };
        }
        return prValues;
    }

    //в зависимости от возраста получаем "вес" каждого значения PickerValue в процентах.
    static float[] getPrsForMyFamily()
    {
        // Weights per children label, in label order. Null while quantity_childs is -1. Age
        // bands are 3–4, 5–6, 7–8 and 9–10, and any other age, including below 3, uses the last
        // table.
        float[] prValues=null;
        if (-1 == statData.quantity_childs) {
            prValues = null;
        }
        else if (statData.age >= 3 && statData.age <= 4) {
            // There are five values, one per childs label, so weight i belongs to picker index i.
            prValues = new float[]{
                79, //"0"
                18,//"1"
                3, //"2"
                0.1f,//"3"
                0.01f //">=4"
            };
        } else if (statData.age >= 5 && statData.age <= 6) {
            prValues = new float[]{
                24, //"0"
                45,//"1"
                25, //"2"
                4,//"3"
                0.01f //">=4"
            };
        } else if (statData.age >= 7 && statData.age <= 8) {
            prValues = new float[]{
                9, //"0"
                35,//"1"
                42, //"2"
                8,//"3"
                6 //">=4"
            };
        } else if (statData.age >= 9 && statData.age <= 10) {
            prValues = new float[]{
                10, //"0"
                30,//"1"
                44, //"2"
                12,//"3"
                4 //">=4"
            };
        } else {
            // For example, age 11 or age 2 ends up here.
            prValues = new float[]{
                8, //"0"
                28,//"1"
                44, //"2"
                13,//"3"
                7 //">=4"
            };
        }
        return prValues;
    }
}
