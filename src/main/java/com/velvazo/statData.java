/*
 * Keeps questionnaire answers in static fields, each -1 until answered, and estimates how many
 * people share all answered traits: counting starts from full_sampling, multiplies in one
 * population fraction per answered question and leaves the result in sampling for getSamplingView
 * and getPrsSampling. The same fields feed text summaries, per-answer pie charts and the
 * unanswered-section checks. All readers share these statics, so counting must be rerun after
 * answers change or the shown count goes stale. The remaining methods are shared helpers: unit
 * conversion, rounding, in-layout and window dialogs, view transitions, bitmap scaling and
 * flipping, cache removal and a body-proportion table.
 */
package com.velvazo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayout;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.Explode;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * All members are static and there is no instance state, so the answers, the computed count and
 * the animation state are shared by every caller in the process; the fields are plain statics
 * without synchronization.
 */
public class statData {

    /**
     * Starting population for counting and the denominator for getPrsSampling. Only its long and
     * double forms are read; the value is within long range, so longValue returns it exactly.
     */
    static final BigInteger full_sampling = new BigInteger("7781370000");
    /**
     * Result of the last counting run. counting resets it to full_sampling first and clamps it to
     * at least 1 at the end; before the first run it holds the full count.
     */
    static long sampling = full_sampling.longValue();

    /**
     * Sentinel that the answer fields below start at; the checks in this class compare against the
     * literal -1 rather than this constant, so the two must stay equal.
     */
    static final int unknown = -1;
    /**
     * Beverage codes: tea 0, coffee 1, both (coffee_tee) 2, none 3. setReplay and getChart use
     * these codes as indexes into their tea_coffee label and percent arrays, so the array order
     * has to follow them.
     */
    static final int only_coffe = 1;
    static final int only_tea = 0;
    static final int none = 3;
    /**
     * Smoking codes, used directly as indexes into the two-entry smoking arrays in setReplay: 0
     * non-smoker, 1 smoker.
     */
    static final int no_smok = 0;
    static final int smok = 1;
    static final int second = 1;
    static final int third = 2;
    static final int first = 0;
    static final int fourth = 3;
    static final int three = 3;
    static final int more_than_three = 4;
    static final int plus = 0;
    static final int minus = 1;
    /**
     * Handedness codes; right_handed 0, left_handed 1, ambidexter 2 match the order of the
     * prevailing_hand arrays in setReplay and getChart.
     */
    static final int left_handed = 1;
    static final int right_handed = 0;
    static final int ambidexter = 2;
    /**
     * Display units for weight; weight itself stays in kilograms, as getPounds and getStones
     * divide by kilogram factors, and mode_weight only selects the formatting.
     */
    static final int kg = 0;
    static final int lb = 1;
    static final int st = 2;
    /**
     * Display units for height; height is kept in centimetres and ft switches the output to feet
     * and inches through getFeetAndInches.
     */
    static final int cm = 0;
    static final int ft = 1;
    static final int unicum_1000 = 1;
    static final int unicum_100 = 2;
    static final int unicum_10 = 3;
    static final int unicum_1 = 4;

    static final int unicum = 5;
    static final int only_one = 1;
    /**
     * Hair and eye codes share one numbering: blonde and blue 0, red and green 1, brown 2, dark 3.
     * The two fields are separate, so overlapping values do not clash, and counting and
     * getRareProperties rely on this order, e.g. eyes_color >= 2 meaning brown or dark eyes.
     */
    static final int curly = 1;
    static final int not_curly = 0;
    static final int dark = 3;
    static final int brown = 2;
    static final int green = 1;
    static final int blonde = 0;
    static final int red = 1;
    static final int blue = 0;

    /**
     * Sex and place codes index the two-slice gender and place pies in setReplay and getChart, men
     * first and city first, matching the order of their percent arrays.
     */
    static final int child_boy = 0;
    static final int child_girl = 1;
    static final int sex_male = 0;
    static final int sex_female = 1;
    static final int place_city = 0;
    static final int place_country = 1;
    /**
     * Yes/no codes for allergy, flatfoot, shortsightedness, lactose tolerance and Rh: positive 0,
     * negative 1, matching the plus-then-minus order of the two-slice arrays in setReplay.
     */
    static final int positive = 0;
    static final int negative = 1;
    static final int two = 2;
    /**
     * Used by counting to test hair_curly for the not-curly answer; it has the same value as
     * not_curly.
     */
    static final int nothing = 0;
    /**
     * Alcohol codes 0 to 4, used as indexes into the five-entry alcohol arrays in setReplay and
     * getChart.
     */
    static final int alcohol_never = 0;
    static final int alcohol_long_not_consumed = 1;
    static final int alcohol_seldom = 2;
    static final int alcohol_regularly = 3;
    static final int alcohol_regularly_a_lot = 4;
    /**
     * Five-year age bands 0 to 14; age_70 covers 70 and above. The codes index the fifteen band
     * labels in setReplay and getChart, and counting also compares them as plain numbers, e.g. age
     * below 6 meaning bands up to 25 - 29.
     */
    static final int age_0_4 = 0;
    static final int age_5_9 = 1;
    static final int age_10_14 = 2;
    static final int age_15_19 = 3;
    static final int age_20_24 = 4;
    static final int age_25_29 = 5;
    static final int age_30_34 = 6;
    static final int age_35_39 = 7;
    static final int age_40_44 = 8;
    static final int age_45_49 = 9;
    static final int age_50_54 = 10;
    static final int age_55_59 = 11;
    static final int age_60_64 = 12;
    static final int age_65_69 = 13;
    static final int age_70 = 14;

    static final int coffee_tee = 2;

    /**
     * Answer fields, each -1 until answered. checkAllResponses and checkReplay treat -1 as
     * unanswered, counting skips the factor for it, and getDescription leaves it out.
     */
    static int sex = -1;
    static int place = -1;
    static int age = -1;
    static int month = -1;
    static int quantity_brothers = -1;
    static int quantity_childs = -1;
    static int child_gender = -1;
    /**
     * Pet flags in the order getPetString encodes them; setPet turns them into the pets value.
     */
    static boolean pet_dog = false;
    static boolean pet_cat = false;
    static boolean pet_fish = false;
    static boolean pet_small_Animals = false;
    static boolean pet_exot = false;
    static boolean pet_others = false;
    /**
     * -1 unanswered, 0 no pets, otherwise the binary value of getPetString with dog as the highest
     * bit, so any positive value means at least one flag is set.
     */
    static int pets = -1;
    static int blood = -1;
    static int rh = -1;
    static int handed = -1;
    /**
     * Height in centimetres, -1 until answered; mode_height only chooses cm or feet-and-inches
     * output.
     */
    static float height = -1;
    static int mode_height = cm;
    /**
     * Weight in kilograms, -1 until answered; getWeightInKg converts an entry in the display unit
     * back to kilograms.
     */
    static float weight = -1;
    static int mode_weight = kg;
    static int eyes_color = -1;
    static int hair_color = -1;
    static int hair_curly = -1;
    static int allergy = -1;
    static int flatfoot = -1;
    static int shortsightedness = -1;
    static int lactosaTolerance = -1;
    static int beverages = -1;
    static int drink = -1;
    static int smoking = -1;

    static int unicum_degree = -1;

    /**
     * Whether the smoking, beverage and alcohol questions count as required in checkAllResponses;
     * messageDialog's next button sets it true when idPass is -1.
     */
    static boolean bAdditionalQuestions = false;
    /**
     * Fixed view id given to the message TextView of dialogs built by dialogBuilder.
     */
    static int messageId = 1010101010;

    /**
     * Multiplies sampling by one fraction per answered question, in a fixed order, truncating to
     * long after each step; unanswered questions hit a default branch and leave it unchanged.
     * Example: female (0.4955) in a city (0.54): 7781370000 × 0.4955 = 3855668835, then × 0.54
     * gives 2082061170 after truncation. Because each step truncates, reordering the steps can
     * shift the result by a few units.
     */
    static void counting(){

        // Reset first so repeated calls start from the full count instead of compounding the
        // previous result.
        sampling = full_sampling.longValue();

        // Unanswered sex leaves the full count; the later height, weight and alcohol steps also
        // read sex.
        if(sex_female == sex){
            sampling = (long)(full_sampling.longValue()*0.4955);
        }else if(sex_male == sex){
            sampling = (long)(full_sampling.longValue()*0.5045);
        }

        if(place_city == place){
            sampling = (long)(sampling*0.54);
        }else if(place_country == place){
            sampling = (long)(sampling*0.46);
        }

        // Age band share; an unanswered age (-1) falls to default and applies no factor.
        switch (age){
            case age_0_4:
                sampling = (long)(sampling*0.051);
                break;
            case age_5_9:
                sampling = (long)(sampling*0.045);
                break;
            case age_10_14:
                sampling = (long)(sampling*0.051);
                break;
            case age_15_19:
                sampling = (long)(sampling*0.078);
                break;
            case age_20_24:
                sampling = (long)(sampling*0.089);
                break;
            case age_25_29:
                sampling = (long)(sampling*0.079);
                break;
            case age_30_34:
                sampling = (long)(sampling*0.073);
                break;
            case age_35_39:
                sampling = (long)(sampling*0.067);
                break;
            case age_40_44:
                sampling = (long)(sampling*0.073);
                break;
            case age_45_49:
                sampling = (long)(sampling*0.085);
                break;
            case age_50_54:
                sampling = (long)(sampling*0.076);
                break;
            case age_55_59:
                sampling = (long)(sampling*0.063);
                break;
            case age_60_64:
                sampling = (long)(sampling*0.031);
                break;
            case age_65_69:
                sampling = (long)(sampling*0.052);
                break;
            case age_70:
                sampling = (long)(sampling*0.088);
                break;
            default:
                break;
        }

        // Birth month 0 to 11, January first, as getDescription maps it.
        switch (month){
            case 0:
                sampling = (long)(sampling*0.066);
                break;
            case 1:
                sampling = (long)(sampling*0.102);
                break;
            case 2:
                sampling = (long)(sampling*0.086);
                break;
            case 3:
                sampling = (long)(sampling*0.086);
                break;
            case 4:
                sampling = (long)(sampling*0.07);
                break;
            case 5:
                sampling = (long)(sampling*0.106);
                break;
            case 6:
                sampling = (long)(sampling*0.08);
                break;
            case 7:
                sampling = (long)(sampling*0.093);
                break;
            case 8:
                sampling = (long)(sampling*0.066);
                break;
            case 9:
                sampling = (long)(sampling*0.086);
                break;
            case 10:
                sampling = (long)(sampling*0.068);
                break;
            case 11:
                sampling = (long)(sampling*0.086);
                break;
            default:
                break;
        }

        if(1 <= quantity_brothers){
            // Inside each case the first fraction applies when age is below 6 (bands up to 25 -
            // 29, or -1 for unanswered) and the second otherwise; the age field is compared as a
            // plain number here.
            switch (quantity_brothers){
                case 0:
                    sampling = (6 > age)?(long)(sampling*0.1):(long)(sampling*0.08);
                    break;
                case 1:
                    sampling = (6 > age)?(long)(sampling*0.3):(long)(sampling*0.28);
                    break;
                case 2:
                    sampling = (6 > age)?(long)(sampling*0.44):(long)(sampling*0.44);
                    break;
                case 3:
                    sampling = (6 > age)?(long)(sampling*0.12):(long)(sampling*0.13);
                    break;
                case 4:
                    sampling = (6 > age)?(long)(sampling*0.04):(long)(sampling*0.07);
                    break;
                default:
                    break;
            }
        }
        // Number of own children, with a fraction that depends on pairs of age bands; the default
        // branch covers ages under 15, 55 and over, and an unanswered age. quantity_childs 4 is
        // the top choice, shown as '>4' by getDescription.
        if(0 <= quantity_childs){
            switch (quantity_childs){
                case 0:
                    switch (age){
                        case age_15_19:
                        case age_20_24:
                            sampling = (long)(sampling*0.79);
                            break;
                        case age_25_29:
                        case age_30_34:
                            sampling = (long)(sampling*0.24);
                            break;
                        case age_35_39:
                        case age_40_44:
                            sampling = (long)(sampling*0.09);
                            break;
                        case age_45_49:
                        case age_50_54:
                            sampling = (long)(sampling*0.1);
                            break;
                        default:
                            sampling = (long)(sampling*0.08);
                            break;
                    }
                    break;
                case 1:
                    switch (age){
                        case age_15_19:
                        case age_20_24:
                            sampling = (long)(sampling*0.18);
                            break;
                        case age_25_29:
                        case age_30_34:
                            sampling = (long)(sampling*0.45);
                            break;
                        case age_35_39:
                        case age_40_44:
                            sampling = (long)(sampling*0.35);
                            break;
                        case age_45_49:
                        case age_50_54:
                            sampling = (long)(sampling*0.30);
                            break;
                        default:
                            sampling = (long)(sampling*0.28);
                            break;
                    }
                    // With exactly one child, the child's gender splits the count further; an
                    // unanswered gender (-1) takes the boy share 0.5145.
                    if(child_girl == child_gender){
                        sampling = (long)(sampling*0.4855);
                    }else{
                        sampling = (long)(sampling*0.5145);
                    }
                    break;
                case 2:
                    switch (age){
                        case age_15_19:
                        case age_20_24:
                            sampling = (long)(sampling*0.03);
                            break;
                        case age_25_29:
                        case age_30_34:
                            sampling = (long)(sampling*0.25);
                            break;
                        case age_35_39:
                        case age_40_44:
                            sampling = (long)(sampling*0.42);
                            break;
                        case age_45_49:
                        case age_50_54:
                            sampling = (long)(sampling*0.44);
                            break;
                        default:
                            sampling = (long)(sampling*0.44);
                            break;
                    }
                    break;
                case 3:
                    switch (age){
                        case age_15_19:
                        case age_20_24:
                            sampling = (long)(sampling*0.001);
                            break;
                        case age_25_29:
                        case age_30_34:
                            sampling = (long)(sampling*0.04);
                            break;
                        case age_35_39:
                        case age_40_44:
                            sampling = (long)(sampling*0.08);
                            break;
                        case age_45_49:
                        case age_50_54:
                            sampling = (long)(sampling*0.12);
                            break;
                        default:
                            sampling = (long)(sampling*0.13);
                            break;
                    }
                    break;
                case 4:
                    switch (age){
                        case age_15_19:
                        case age_20_24:
                            sampling = (long)(sampling*0.001);
                            break;
                        case age_25_29:
                        case age_30_34:
                            sampling = (long)(sampling*0.01);
                            break;
                        case age_35_39:
                        case age_40_44:
                            sampling = (long)(sampling*0.06);
                            break;
                        case age_45_49:
                        case age_50_54:
                            sampling = (long)(sampling*0.04);
                            break;
                        default:
                            sampling = (long)(sampling*0.07);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        // pets > 0 means at least one pet flag is set (see setPet), and each set flag multiplies
        // in its own share, so owning a dog and a cat applies 0.26 and then 0.41. pets 0 means no
        // pets and applies 0.43; -1 applies nothing.
        if(0 < pets){
            if(pet_dog){
                sampling = (long)(sampling*0.26);
            }
            if(pet_cat){
                sampling = (long)(sampling*0.41);
            }
            if(pet_fish){
                sampling = (long)(sampling*0.05);
            }
            if(pet_small_Animals){
                sampling = (long)(sampling*0.03);
            }
            if(pet_exot){
                sampling = (long)(sampling*0.007);
            }
            if(pet_others){
                sampling = (long)(sampling*0.57);
            }
        }else if(-1 != pets){
            sampling = (long)(sampling*0.43);
        }
        switch (blood){
            case first:
                sampling = (long)(sampling*0.45);
                break;
            case second:
                sampling = (long)(sampling*0.35);
                break;
            case third:
                sampling = (long)(sampling*0.13);
                break;
            case fourth:
                sampling = (long)(sampling*0.07);
                break;
            default:
                break;
        }
        if(negative == rh){
            sampling = (long)(sampling*0.15);
        }else if(positive == rh){
            sampling = (long)(sampling*0.85);
        }

        // Height share: Gauss takes the variance (dissp squared) and returns a percent density, so
        // summing it at height - 1, height and height + 1 approximates the percent of people
        // within about 1.5 cm of the answer. For a man of 175 cm: 6.65 + 6.56 + 6.56 ≈ 19.8
        // percent, so sampling is multiplied by about 0.198. The step is skipped while sex is
        // unanswered because mean and spread depend on it.
        float med = (sex_male == sex)?175:162;
        float dissp = (float)((sex_male == sex)?6.0:6.48);
        float prs;
        if(0 < height && 0 <= sex){
            prs = (float)Gauss(height - 1, dissp * dissp, med) + (float)Gauss(height, dissp * dissp, med) + (float)Gauss(height + 1, dissp * dissp, med);
            sampling = (long)(sampling*prs/100);
        }
        // Same estimate for weight, with a mean of 77 kg and spread 7.4 for men, 60 kg and 7.992
        // for women; weight is in kilograms whatever the display unit.
        med = (sex_male == sex)?77:60;
        dissp = (float)((sex_male == sex)?7.4:7.992);
        if(0 < weight && 0 <= sex){
            prs = (float)Gauss(weight - 1, dissp * dissp, med) + (float)Gauss(weight, dissp * dissp, med) + (float)Gauss(weight + 1, dissp * dissp, med);
            sampling = (long)(sampling*prs/100);
        }
        // The three handedness factors add up to 1.
        if(ambidexter == handed){
            sampling = (long)(sampling*0.01);
        }else if(left_handed == handed){
            sampling = (long)(sampling*0.15);
        }else if(right_handed == handed){
            sampling = (long)(sampling*0.84);
        }

        // Hair and eye colour: the first three branches catch combinations and divide by a fixed
        // amount, e.g. blonde hair with brown or dark eyes divides by 5000; otherwise a rare hair
        // colour alone divides, and only when none of those matched does eye colour alone
        // multiply. The comparisons rely on blue 0, green 1, brown 2, dark 3.
        if(blonde == hair_color && 2 <= eyes_color){
            sampling /= 5000;
        }else if(red == hair_color && blue == eyes_color){
            sampling /= 10000;
        }else if((brown == hair_color || dark == hair_color) && 2 > eyes_color){
            sampling /= 1000;
        }else if(blonde == hair_color){
            sampling /= 50;
        }else if(red == hair_color){
            sampling /= 100;
        }else if(blue == eyes_color){
            // A compound *= on a long narrows the product back to long, so these branches truncate
            // just like the explicit casts elsewhere.
            sampling *= 0.08;
        }else if(green == eyes_color){
            sampling *= 0.02;
        }else if(brown == eyes_color){
            sampling *= 0.5;
        }else if(dark == eyes_color){
            sampling *= 0.4;
        }

        // nothing equals not_curly (0), so the second branch is the not-curly answer.
        if(curly == hair_curly){
            sampling = (long)(sampling*0.12);
        }else if(nothing == hair_curly){
            sampling = (long)(sampling*0.88);
        }
        // Yes/no questions: positive is 0 and negative 1, so for allergy a yes applies 0.36 and a
        // no 0.64.
        switch (allergy){
            case negative:
                sampling = (long)(sampling*0.64);
                break;
            case positive:
                sampling = (long)(sampling*0.36);
                break;
            default:
                break;
        }
        switch (flatfoot){
            case positive:
                sampling = (long)(sampling*0.37);
                break;
            case negative:
                sampling = (long)(sampling*0.63);
                break;
            default:
                break;
        }
        switch (shortsightedness){
            case positive:
                sampling = (long)(sampling*0.47);
                break;
            case negative:
                sampling = (long)(sampling*0.53);
                break;
            default:
                break;
        }
        switch (lactosaTolerance){
            case positive:
                sampling = (long)(sampling*0.8);
                break;
            case negative:
                sampling = (long)(sampling*0.2);
                break;
            default:
                break;
        }
        // Beverages, alcohol and smoking change the count once answered; they only become required
        // questions when bAdditionalQuestions is set.
        switch (beverages){
            case only_tea:
                sampling = (long)(sampling*0.1);
                break;
            case only_coffe:
                sampling = (long)(sampling*0.1);
                break;
            case coffee_tee:
                sampling = (long)(sampling*0.72);
                break;
            case none:
                sampling = (long)(sampling*0.08);
                break;
            default:
                break;
        }
        // The first two alcohol answers differ by sex; with sex unanswered the midpoint is used:
        // (0.55 + 0.35) / 2 = 0.45 and (0.125 + 0.138) / 2 = 0.1315.
        switch (drink){
            case alcohol_never:
                if(sex_female == sex){
                    sampling = (long)(sampling*0.55);
                }else if(sex_male == sex){
                    sampling = (long)(sampling*0.35);
                }else{
                    sampling = (long)(sampling*0.45);
                }
                break;
            case alcohol_long_not_consumed:
                if(sex_female == sex){
                    sampling = (long)(sampling*0.125);
                }else if(sex_male == sex){
                    sampling = (long)(sampling*0.138);
                }else{
                    sampling = (long)(sampling*0.1315);
                }
                break;
            case alcohol_seldom:
                sampling = (long)(sampling*0.13);
                break;
            case alcohol_regularly:
                sampling = (long)(sampling*0.17);
                break;
            case alcohol_regularly_a_lot:
                sampling = (long)(sampling*0.115);
                break;
            default:
                break;
        }
        switch (smoking){
            case no_smok:
                sampling = (long)(sampling*0.85);
                break;
            case smok:
                sampling = (long)(sampling*0.15);
                break;
            default:
                break;
        }
        // Clamp so truncation can never leave 0; getSamplingView shows the unique-person text
        // exactly when sampling is 1.
        sampling = Math.max(1, sampling);
    }

    /**
     * Builds one line per answered question, as a localized label, a colon and the value, joined
     * through addText; unanswered fields add nothing, so with nothing answered the result is an
     * empty string.
     */
    static String getDescription(Context context){
        String strDescription = "";
        if(sex_female == sex){
            strDescription = addText(strDescription, context.getString(R.string.gender)+": "+context.getString(R.string.female));
        }else if(sex_male == sex){
            strDescription = addText(strDescription, context.getString(R.string.gender)+": "+context.getString(R.string.male));
        }
        if(place_city == place){
            strDescription = addText(strDescription, context.getString(R.string.place)+": "+context.getString(R.string.city));
        }else if(place_country == place){
            strDescription = addText(strDescription, context.getString(R.string.place)+": "+context.getString(R.string.country));
        }
        switch (age){
            case age_0_4:
                strDescription = addText(strDescription, context.getString(R.string.age)+": 0 - 4");
                break;
            case age_5_9:
                strDescription = addText(strDescription, context.getString(R.string.age)+": 5 - 9");
                break;
            case age_10_14:
                strDescription = addText(strDescription, context.getString(R.string.age)+": 10 - 14");
                break;
            case age_15_19:
                strDescription = addText(strDescription, context.getString(R.string.age)+": 15 - 19");
                break;
            case age_20_24:
                strDescription = addText(strDescription, context.getString(R.string.age)+": 20 - 24");
                break;
            case age_25_29:
                strDescription = addText(strDescription, context.getString(R.string.age)+": 25 - 29");
                break;
            case age_30_34:
                strDescription = addText(strDescription, context.getString(R.string.age)+": 30 - 34");
                break;
            case age_35_39:
                strDescription = addText(strDescription, context.getString(R.string.age)+": 35 - 39");
                break;
            case age_40_44:
                strDescription = addText(strDescription, context.getString(R.string.age)+": 40 - 44");
                break;
            case age_45_49:
                strDescription = addText(strDescription, context.getString(R.string.age)+": 45 - 49");
                break;
            case age_50_54:
                strDescription = addText(strDescription, context.getString(R.string.age)+": 50 - 54");
                break;
            case age_55_59:
                strDescription = addText(strDescription, context.getString(R.string.age)+": 55 - 59");
                break;
            case age_60_64:
                strDescription = addText(strDescription, context.getString(R.string.age)+": 60 - 64");
                break;
            case age_65_69:
                strDescription = addText(strDescription, context.getString(R.string.age)+": 65 - 69");
                break;
            case age_70:
                strDescription = addText(strDescription, context.getString(R.string.age)+": >= 70");
                break;
            default:
                break;
        }
        switch (month){
            case 0:
                strDescription = addText(strDescription, context.getString(R.string.birthday)+": "+context.getString(R.string.jan));
                break;
            case 1:
                strDescription = addText(strDescription, context.getString(R.string.birthday)+": "+context.getString(R.string.feb));
                break;
            case 2:
                strDescription = addText(strDescription, context.getString(R.string.birthday)+": "+context.getString(R.string.marth));
                break;
            case 3:
                strDescription = addText(strDescription, context.getString(R.string.birthday)+": "+context.getString(R.string.apr));
                break;
            case 4:
                strDescription = addText(strDescription, context.getString(R.string.birthday)+": "+context.getString(R.string.may));
                break;
            case 5:
                strDescription = addText(strDescription, context.getString(R.string.birthday)+": "+context.getString(R.string.jun));
                break;
            case 6:
                strDescription = addText(strDescription, context.getString(R.string.birthday)+": "+context.getString(R.string.jul));
                break;
            case 7:
                strDescription = addText(strDescription, context.getString(R.string.birthday)+": "+context.getString(R.string.aug));
                break;
            case 8:
                strDescription = addText(strDescription, context.getString(R.string.birthday)+": "+context.getString(R.string.sept));
                break;
            case 9:
                strDescription = addText(strDescription, context.getString(R.string.birthday)+": "+context.getString(R.string.oct));
                break;
            case 10:
                strDescription = addText(strDescription, context.getString(R.string.birthday)+": "+context.getString(R.string.nov));
                break;
            case 11:
                strDescription = addText(strDescription, context.getString(R.string.birthday)+": "+context.getString(R.string.dec));
                break;
            default:
                break;
        }
        if(0 <= quantity_brothers){
            switch (quantity_brothers){
                case 0:
                    strDescription = addText(strDescription, context.getString(R.string.parent_childs_question)+": 0");
                    break;
                case 1:
                    strDescription = addText(strDescription, context.getString(R.string.parent_childs_question)+": 1");
                    break;
                case 2:
                    strDescription = addText(strDescription, context.getString(R.string.parent_childs_question)+": 2");
                    break;
                case 3:
                    strDescription = addText(strDescription, context.getString(R.string.parent_childs_question)+": 3");
                    break;
                case 4:
                    strDescription = addText(strDescription, context.getString(R.string.parent_childs_question)+": >4");
                    break;
                default:
                    break;
            }
        }
        if(0 <= quantity_childs){
            switch (quantity_childs){
                case 0:
                    strDescription = addText(strDescription, context.getString(R.string.your_children)+": 0");
                    break;
                case 1:
                    strDescription = addText(strDescription, context.getString(R.string.your_children)+": 1");
                    if(0 <= child_gender) {
                        // R.string.boy + child_gender picks the boy string for 0 and the resource
                        // id right after it for 1, so the girl text must follow boy in the
                        // generated id order.
                        strDescription = addText(strDescription, context.getString(R.string.boy + child_gender));
                    }
                    break;
                case 2:
                    strDescription = addText(strDescription, context.getString(R.string.your_children)+": 2");
                    break;
                case 3:
                    strDescription = addText(strDescription, context.getString(R.string.your_children)+": 3");
                    break;
                case 4:
                    strDescription = addText(strDescription, context.getString(R.string.your_children)+": >4");
                    break;
                default:
                    break;
            }
        }
        // Pets are listed only when at least one is owned. addText skips text already contained in
        // the result, so the ': ' separator is appended on its own line only when no earlier line
        // contains ': ', and each pet name goes on its own line.
        if(0 < pets){
            strDescription = addText(strDescription, context.getString(R.string.pet_availability));
            strDescription = addText(strDescription, ": ");
            if(pet_dog){
                strDescription = addText(strDescription, context.getString(R.string.dog));
            }
            if(pet_cat){
                strDescription = addText(strDescription, context.getString(R.string.cat));
            }
            if(pet_fish){
                strDescription = addText(strDescription, context.getString(R.string.fish));
            }
            if(pet_small_Animals){
                strDescription = addText(strDescription, context.getString(R.string.small_animals));
            }
            if(pet_exot){
                strDescription = addText(strDescription, context.getString(R.string.exotic_animals));
            }
        }
        switch (blood){
            case first:
                strDescription = addText(strDescription, context.getString(R.string.blood_group)+": I");
                break;
            case second:
                strDescription = addText(strDescription, context.getString(R.string.blood_group)+": II");
                break;
            case third:
                strDescription = addText(strDescription, context.getString(R.string.blood_group)+": III");
                break;
            case fourth:
                strDescription = addText(strDescription, context.getString(R.string.blood_group)+": IV");
                break;
            default:
                break;
        }
        if(negative == rh){
            strDescription = addText(strDescription, context.getString(R.string.rh_factor)+": "+context.getString(R.string.negative));
        }else if(positive == rh){
            strDescription = addText(strDescription, context.getString(R.string.rh_factor)+": "+context.getString(R.string.positive));
        }

        // Height and weight are shown in the units chosen by mode_height and mode_weight.
        if(0 < height){
            strDescription = addText(strDescription, context.getString(R.string.height)+": "+getHeightValue(context, mode_height, height));
        }
        if(0 < weight){
            strDescription = addText(strDescription, context.getString(R.string.weight)+": "+getWeightValue(context, mode_weight, weight));
        }
        // -1 < handed means answered; the label and the hand go on separate lines through addText.
        if(-1 < handed){
            strDescription = addText(strDescription, context.getString(R.string.prevailing_hand)+": ");
            if(ambidexter == handed){
                strDescription = addText(strDescription, context.getString(R.string.ambidexter));
            }else if(left_handed == handed){
                strDescription = addText(strDescription, context.getString(R.string.left_handed));
            }else if(right_handed == handed){
                strDescription = addText(strDescription, context.getString(R.string.right_handed));
            }
        }

        if(blonde == hair_color){
            strDescription = addText(strDescription, context.getString(R.string.hair_color)+": "+context.getString(R.string.blonde));
        }else if(red == hair_color){
            strDescription = addText(strDescription, context.getString(R.string.hair_color)+": "+context.getString(R.string.red_hair));
        }else if(brown == hair_color){
            strDescription = addText(strDescription, context.getString(R.string.hair_color)+": "+context.getString(R.string.brown_hair));
        }else if(dark == hair_color){
            strDescription = addText(strDescription, context.getString(R.string.hair_color)+": "+context.getString(R.string.dark_hair));
        }
        if(curly == hair_curly){
            strDescription = addText(strDescription, context.getString(R.string.type_hair)+": "+context.getString(R.string.curly));
        }else if(not_curly == hair_curly){
            strDescription = addText(strDescription, context.getString(R.string.type_hair)+": "+context.getString(R.string.not_curly));
        }
        if(blue == eyes_color){
            strDescription = addText(strDescription, context.getString(R.string.eyes_color)+": "+context.getString(R.string.blue));
        }else if(green == eyes_color){
            strDescription = addText(strDescription, context.getString(R.string.eyes_color)+": "+context.getString(R.string.green));
        }else if(brown == eyes_color){
            strDescription = addText(strDescription, context.getString(R.string.eyes_color)+": "+context.getString(R.string.brown));
        }else if(dark == eyes_color){
            strDescription = addText(strDescription, context.getString(R.string.eyes_color)+": "+context.getString(R.string.dark));
        }
        // Allergy, flatfoot and shortsightedness appear only when answered yes, as a bare label.
        if(positive == allergy){
            strDescription = addText(strDescription, context.getString(R.string.allergy));
        }
        if(positive == flatfoot){
            strDescription = addText(strDescription, context.getString(R.string.flatfoot));
        }
        if(positive == shortsightedness){
            strDescription = addText(strDescription, context.getString(R.string.shortsightedness));
        }
        if(negative == lactosaTolerance){
            strDescription = addText(strDescription, context.getString(R.string.lactose_tolerance)+": "+context.getString(R.string.no_tolerance));
        }else if(positive == lactosaTolerance){
            strDescription = addText(strDescription, context.getString(R.string.lactose_tolerance)+": "+context.getString(R.string.tolerance));
        }

        return strDescription;
    }

    /**
     * Percent of the full population that sampling represents: sampling × 100 is computed in long
     * arithmetic before the double division, e.g. 77813700 gives 1.0.
     */
    static double getPrsSampling(){
        return sampling*100/full_sampling.doubleValue();
    }

    /**
     * Groups the digits in threes with spaces by peeling off the last three digits while more than
     * three remain; zeros inside a group are kept because substring works on the decimal text.
     * Example 1234567: '567', then '234 567', and finally '1 234 567'. For values up to 999 the
     * loop does not run and the result is the number followed by a space.
     */
    static String onlyNumber(Context context, long sampling){
        String strChifre = "";
        long samplingForView = sampling;
        while (999 < samplingForView){
            String last3 = samplingForView + "";
            if(3 <= last3.length()) {
                last3 = last3.substring(last3.length() - 3);
            }
            if(strChifre.length() > 0){
                strChifre = " " + strChifre;
            }
            strChifre = last3 + strChifre;
            samplingForView /= 1000;
        }
        strChifre = samplingForView + " " + strChifre;
        return strChifre;
    }

    /**
     * A sampling of 1 means nobody else shares the answers, so the unique text replaces the
     * number; otherwise the label and the grouped number go on two lines.
     */
    static String getSamplingView(Context context, long sampling){
        String strSampling = null;
        if(1 == sampling){
            strSampling = context.getString(R.string.unicum);
        }else{
            strSampling = context.getString(R.string.sampling);
            strSampling += "\n";
            strSampling += statData.onlyNumber(context, sampling);
        }
        return strSampling;
    }

    /**
     * Starts from the rare-properties heading and appends one line per rare trait; if nothing was
     * appended the result still equals the heading and null is returned, so callers can tell that
     * no rare trait was found.
     */
    static String getRareProperties(Context context){
        String strRare = context.getString(R.string.rare_properties);
        if(3 <= quantity_brothers){
            strRare = addText(strRare, context.getString(R.string.large_parents_family));
        }
        if (3 <= quantity_childs || (3 <= quantity_childs && 3 <= age && 8 >= age)) {
            strRare = addText(strRare, context.getString(R.string.your_large_family));
        }
        // getPetString ends with the exotic and others flags, so either of them being set counts
        // as rare animals.
        if(0 < pets) {
            String strPets = getPetString();
            if('0' != strPets.charAt(strPets.length()-1) || '0' != strPets.charAt(strPets.length()-2)) {
                strRare = addText(strRare, context.getString(R.string.rare_animals));
            }
        }
        // Group IV is rare on its own; group III only together with negative Rh.
        if(fourth == blood){
            strRare = addText(strRare, context.getString(R.string.blood_group));
        }else if(third == blood && negative == rh){
            strRare = addText(strRare, context.getString(R.string.blood_group)+" "+context.getString(R.string.rh_factor));
        }
        if(left_handed == handed){
            strRare = addText(strRare, context.getString(R.string.prevailing_hand)+": "+context.getString(R.string.left_handed));
        }else if(ambidexter == handed){
            strRare = addText(strRare, context.getString(R.string.prevailing_hand)+": "+context.getString(R.string.ambidexter));
        }
        float prs, med, dissp;
        // Uses the same three-point Gauss sum as counting; a sum under 10 percent marks the height
        // as rare, which for a man means roughly 7 cm or more away from 175 cm.
        if(0 < height && 0 <= sex) {
            med = (sex_male == sex)?175:162;
            dissp = (float)((sex_male == sex)?6.0:6.48);
            prs = (float)Gauss(height - 1, dissp * dissp, med) + (float)Gauss(height, dissp * dissp, med) + (float)Gauss(height + 1, dissp * dissp, med);
            if(0.1 > prs/100) {
                strRare = addText(strRare, context.getString(R.string.rare_height));
            }
        }
        // Weight counts as rare below 10 percent, but for women only when under the mean (med >
        // weight); for men either side counts.
        if(0 < weight && 0 <= sex) {
            med = (sex_male == sex)?77:60;
            dissp = (float)((sex_male == sex)?7.4:7.992);
            prs = (float)Gauss(weight - 1, dissp * dissp, med) + (float)Gauss(weight, dissp * dissp, med) + (float)Gauss(weight + 1, dissp * dissp, med);
            if(0.1 > prs/100 && (med > weight || sex_male == sex)) {
                strRare = addText(strRare, context.getString(R.string.rare_weight));
            }
        }
        // The three combinations that counting divides most strongly are reported as one combined
        // line, added with += rather than addText so it is not checked against existing text;
        // otherwise rare hair colours are named alone.
        if((blonde == hair_color && 2 <= eyes_color) || (red == hair_color && blue == eyes_color) || (((brown == hair_color) || (dark == hair_color)) && 2 > eyes_color)){
            strRare += "\n";
            strRare += context.getString(R.string.rare_combination);
        }else if(blonde == hair_color){
            strRare = addText(strRare, getGenitiveConstruction(context, context.getString(R.string.hair_color), context.getString(R.string.blonde)));
        }else if(red == hair_color){
            strRare = addText(strRare, getGenitiveConstruction(context, context.getString(R.string.hair_color), context.getString(R.string.red_hair)));
        }
        // Blue eyes are reported only with blonde hair, green eyes only with a hair code below 2,
        // which covers blonde and red.
        if(blue == eyes_color && blonde == hair_color){
            strRare = addText(strRare, getGenitiveConstruction(context, context.getString(R.string.eyes_color), context.getString(R.string.blue)));
        }else if(green == eyes_color && 2 > hair_color){
            strRare = addText(strRare, getGenitiveConstruction(context, context.getString(R.string.eyes_color), context.getString(R.string.green)));
        }
        if (context.getString(R.string.rare_properties).equals(strRare)) {
            strRare = null;
        }
        return strRare;
    }

    /**
     * Returns the layout ids of unanswered sections in a fixed order, general data first; an empty
     * list means everything required is answered. The three habit questions are required only
     * after bAdditionalQuestions is set.
     */
    static List<Integer> checkAllResponses(Context context){
        List<Integer> withoutResponse = new ArrayList<>();
        if(-1 == sex){
            withoutResponse.add(R.id.layoutGender);
        }
        if(-1 == place){
            withoutResponse.add(R.id.layoutPlace);
        }
        if(-1 == age){
            withoutResponse.add(R.id.layoutAge);
        }
        if(-1 == month){
            withoutResponse.add(R.id.layoutMonth);
        }
        if(-1 == quantity_brothers){
            withoutResponse.add(R.id.layoutParents);
        }
        if(-1 == quantity_childs){
            withoutResponse.add(R.id.layoutMyFamily);
        }
        if(-1 == pets){
            withoutResponse.add(R.id.layoutPets);
        }
        if(-1 == blood){
            withoutResponse.add(R.id.layoutBlood);
        }
        if(-1 == rh){
            withoutResponse.add(R.id.layoutRH);
        }
        if(-1 == handed){
            withoutResponse.add(R.id.layoutHanded);
        }
        // height and weight are floats; comparing with -1 works because the sentinel is assigned
        // as a whole number.
        if(-1 == height){
            withoutResponse.add(R.id.layoutHeight);
        }
        if(-1 == weight){
            withoutResponse.add(R.id.layoutWeight);
        }
        if(-1 == eyes_color){
            withoutResponse.add(R.id.layoutEyes);
        }
        if(-1 == hair_color){
            withoutResponse.add(R.id.layoutHair);
        }
        if(-1 == hair_curly){
            withoutResponse.add(R.id.layoutHairType);
        }
        if(-1 == allergy){
            withoutResponse.add(R.id.layoutAllergy);
        }
        if(-1 == flatfoot){
            withoutResponse.add(R.id.layoutFlatfoot);
        }
        if(-1 == shortsightedness){
            withoutResponse.add(R.id.layoutShortsightedness);
        }
        if(-1 == lactosaTolerance){
            withoutResponse.add(R.id.layoutLactosa);
        }
        if(bAdditionalQuestions) {
            if (-1 == beverages) {
                withoutResponse.add(R.id.layoutTea_Coffee);
            }
            if (-1 == drink) {
                withoutResponse.add(R.id.layoutAlcohol);
            }
            if (-1 == smoking) {
                withoutResponse.add(R.id.layoutSmoking);
            }
        }
        return withoutResponse;
    }

    /**
     * True when the question behind the given layout id has an answer; unlike checkAllResponses,
     * the habit layouts are checked regardless of bAdditionalQuestions, and an unknown id returns
     * false.
     */
    static boolean checkReplay(Context context, int layoutId){
        boolean bResponse = true;
        switch (layoutId){
            case R.id.layoutParents:
                if(-1 == quantity_brothers) {
                    bResponse = false;
                }
                break;
            case R.id.layoutMyFamily:
                if(-1 == quantity_childs) {
                    bResponse = false;
                }
                break;
            case R.id.layoutPets:
                if(-1 == pets) {
                    bResponse = false;
                }
                break;
                // GENERAL INFORMATION
            case R.id.layoutGender:
                if(-1 == sex) {
                    bResponse = false;
                }
                break;
            case R.id.layoutPlace:
                if(-1 == place) {
                    bResponse = false;
                }
                break;
            case R.id.layoutMonth:
                if(-1 == month) {
                    bResponse = false;
                }
                break;
            case R.id.layoutAge:
                if(-1 == age) {
                    bResponse = false;
                }
                break;
                // HEALTH
            case R.id.layoutSmoking:
                if(-1 == smoking) {
                    bResponse = false;
                }
                break;
            case R.id.layoutTea_Coffee:
                if(-1 == beverages) {
                    bResponse = false;
                }
                break;
            case R.id.layoutAlcohol:
                if(-1 == drink) {
                    bResponse = false;
                }
                break;
            case R.id.layoutAllergy:
                if(-1 == allergy) {
                    bResponse = false;
                }
                break;
            case R.id.layoutFlatfoot:
                if(-1 == flatfoot) {
                    bResponse = false;
                }
                break;
            case R.id.layoutShortsightedness:
                if(-1 == shortsightedness) {
                    bResponse = false;
                }
                break;
            case R.id.layoutLactosa:
                if(-1 == lactosaTolerance) {
                    bResponse = false;
                }
                break;
                // PHYSICS
            case R.id.layoutEyes:
                if(-1 == eyes_color) {
                    bResponse = false;
                }
                break;
            case R.id.layoutHair:
                if(-1 == hair_color) {
                    bResponse = false;
                }
                break;
            case R.id.layoutHairType:
                if(-1 == hair_curly) {
                    bResponse = false;
                }
                break;
            case R.id.layoutBlood:
                if(-1 == blood) {
                    bResponse = false;
                }
                break;
            case R.id.layoutRH:
                if(-1 == rh) {
                    bResponse = false;
                }
                break;
            case R.id.layoutHeight:
                if(-1 == height) {
                    bResponse = false;
                }
                break;
            case R.id.layoutWeight:
                if(-1 == weight) {
                    bResponse = false;
                }
                break;
            case R.id.layoutHanded:
                if(-1 == handed) {
                    bResponse = false;
                }
                break;
            default:
                bResponse = false;
                break;
        }
        return bResponse;
    }

    /**
     * Refreshes an answer's text view: picks the answer value plus pie percents, labels and
     * colours for that question, writes 'title: answer (~percent%)' with the answer in dark green,
     * and when the fragment holding that question is current also redraws the result pie through
     * VelvaZo. In several cases the labels of slices other than the chosen one are blanked so the
     * pie names only the answer. With bWithDrawables a check icon marks answered questions and a
     * triangle unanswered ones.
     */
    static void setReplay(Context context, TextView tv, boolean bWithDrawables){
        float []prs = null;
        String[] strings = null;
        int[] colors = null;
        String strTitle = null;
        String str = null;
        boolean bActualPie = false;
        float value;
        Bitmap bitmap = null;
        switch (tv.getId()){
            case R.id.parent_family:
                // Sibling answers start at 1 (quantity_brothers 1 is brothers[0]), so labels and
                // percents are indexed with value - 1; for 0 or -1 str stays null and the view
                // shows only the title.
                value = quantity_brothers;
                prs = familyFragment.getPrsForParents();
                strings = new String[familyFragment.brothers.length];
                for (int i = 0; i < strings.length; i++){
                    if(value == i+1){
                        strings[i] = familyFragment.brothers[i];
                    }else{
                        strings[i] = "";
                    }
                }
                colors = new int[]{R.color.myColorBrownLight, R.color.myColorGreenLight, R.color.myColorBlueBlue, R.color.myColorGreen};
                strTitle = context.getString(R.string.parent_childs_question);
                if(0 < value){
                    str = strings[(int)value - 1] + " (~" + prs[(int)value - 1] + "%)";
                }
                // The result pie is redrawn only when the current fragment's simple class name is
                // that of the fragment holding this question; the check compares strings, so
                // renaming those classes needs these literals changed too.
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("familyFragment"));
                break;
            case R.id.my_family:
                // Children answers start at 0 and index childs and prs directly; only the chosen
                // entry keeps its label, with its percent appended.
                value = quantity_childs;
                prs = familyFragment.getPrsForMyFamily();
                strings = new String[familyFragment.childs.length];
                for (int i = 0; i < strings.length; i++){
                    if(value == i){
                        strings[i] = familyFragment.childs[i] + ((0 > value)?"":(" (~" + prs[(int)value] + "%)"));
                    }else{
                        strings[i] = "";
                    }
                }
                if(-1 < value) {
                    str = strings[(int) value];
                }
                // One child with a known gender adds boy or girl on a new line.
                if(1 == value && 0 <= child_gender){
                    str = addText(str, (child_boy == child_gender)?context.getString(R.string.boy):context.getString(R.string.girl));
                }
                colors = new int[]{R.color.myColorBlueLight, R.color.myColorBrownLight, R.color.myColorGreenLight, R.color.myColorBlueBlue, R.color.myColorGreen};
                strTitle = context.getString(R.string.your_children);
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("familyFragment"));
                break;
            case R.id.pet_title:
                // With pets, a six-slice pie is built in getPetString order; the last slice
                // (others) is transparent and only owned pets get labels, each also appended as a
                // line of str. With the no-pets answer (0) a two-slice yes/no pie is used and str
                // is its minus entry; -1 leaves everything null.
                value = pets;
                strTitle = context.getString(R.string.pet_availability);
                if(0f < value){
                    prs = new float[]{26, 41, 5, 3, 0.3f, 25};
                    colors = new int[]{R.color.myColorYellowDark, R.color.myColorBrownLight, R.color.myColorBlueLight, R.color.myColorBrown, R.color.myColorRed, android.R.color.transparent};
                    strTitle = context.getString(R.string.pet_availability);
                    str = "";
                    strings = new String[]{"", "", "", "", "", ""};
                    String strPets = getPetString();
                    for (int i = 0; i < strPets.length(); i++) {
                        if ('0' == strPets.charAt(i)) {
                            continue;
                        }
                        switch (i) {
                            case 0:
                                strings[i] = context.getString(R.string.dog) + " (~" + prs[0] + "%)";
                                break;
                            case 1:
                                strings[i] = context.getString(R.string.cat) + " (~" + prs[1] + "%)";
                                break;
                            case 2:
                                strings[i] = context.getString(R.string.fish) + " (~" + prs[2] + "%)";
                                break;
                            case 3:
                                strings[i] = context.getString(R.string.small_animals) + " (~" + prs[3] + "%)";
                                break;
                            case 4:
                                strings[i] = context.getString(R.string.exotic_animals) + " (~" + prs[4] + "%)";
                                break;
                            case 5:
                                strings[i] = context.getString(R.string.others) + " (~" + prs[5] + "%)";
                                break;
                            default:
                                break;
                        }
                        str = addText(str, strings[i]);
                    }
                }else if(-1f < value){
                    prs = new float[]{57, 43};
                    strings = new String[]{context.getString(R.string.plus) + " (~" + prs[0] + "%)", context.getString(R.string.minus) + " (~" + prs[1] + "%)"};
                    colors = new int[]{R.color.myColorGreenDark, R.color.myColorRed};
                    str = strings[1];
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("familyFragment"));
                break;
            // GENERAL INFORMATION
            case R.id.gender:
                value = sex;
                prs = new float[]{50.4f, 49.6f};
                strings = new String[]{context.getString(R.string.men), context.getString(R.string.women)};
                colors = new int[]{R.color.myColorBlue, R.color.myColorRed};
                strTitle = context.getString(R.string.gender);
                if(sex_male == value){
                    str = context.getString(R.string.male) + ((0 > value)?"":(" (~" + prs[0] + "%)"));
                }else if(sex_female == value){
                    str = context.getString(R.string.female) + ((0 > value)?"":(" (~" + prs[1] + "%)"));
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("generalDataFragment"));
                break;
            case R.id.place:
                value = place;
                prs = new float[]{54, 46};
                strings = new String[]{context.getString(R.string.city), context.getString(R.string.country)};
                colors = new int[]{R.color.myColorYellowDark, R.color.myColorGreen};
                strTitle = context.getString(R.string.place);
                if(place_city == value){
                    str = context.getString(R.string.city) + ((0 > value)?"":(" (~" + prs[0] + "%)"));
                }else if(place_country == value){
                    str = context.getString(R.string.country) + ((0 > value)?"":(" (~" + prs[1] + "%)"));
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("generalDataFragment"));
                break;
            case R.id.birthday:
                // Month labels come from generalDataFragment.monthes and percents from
                // getPrsByMonths, both indexed by the month code.
                value = month;
                prs = generalDataFragment.getPrsByMonths();
                strings = new String[12];
                for (int i = 0; i < 12; i++){
                    if(i == value){
                        strings[i] = generalDataFragment.monthes[i];
                    }else{
                        strings[i] = "";
                    }
                }
                colors = new int[]{R.color.colorUpperList, R.color.colorDownList, R.color.myColorYellowLight, R.color.myColorBlueLight, R.color.myColorBrownLight, R.color.myColorGreenLight, R.color.myColorBlueBlue, R.color.myColorBrown, R.color.myColorGreen, R.color.myColorBlueDark, R.color.myColorBrownDark, R.color.myColorGreenDark};
                strTitle = context.getString(R.string.birthday);
                if(value > -1){
                    str = generalDataFragment.monthes[(int)value] + ((0 > value)?"":(" (~" + prs[(int)value] + "%)"));
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("generalDataFragment"));
                break;
            case R.id.age:
                // Band labels are blanked except the chosen one before str is built, so str takes
                // its text from the one entry left intact.
                value = age;
                prs = generalDataFragment.getPrsByAges();
                strings = new String[]{"0 - 4", "5 - 9", "10 - 14", "15 - 19", "20 - 24", "25 - 29", "30 - 34", "35 - 39", "40 - 44", "45 - 49", "50 - 54", "55 - 59", "60 - 64", "65 - 69", " >= 70"};
                for (int i = 0; i < strings.length; i++){
                    if(i != value){
                        strings[i] = "";
                    }
                }
                colors = new int[]{R.color.colorUpperList, R.color.colorDownList, R.color.myColorYellowLight, R.color.myColorBlueLight, R.color.myColorBrownLight, R.color.myColorGreenLight, R.color.myColorBlueBlue, R.color.myColorBrown, R.color.myColorGreen, R.color.myColorBlueDark, R.color.myColorBrownDark, R.color.myColorGreenDark, R.color.myColorBlue, R.color.myColorYellow, R.color.myColorYellowDark};
                strTitle = context.getString(R.string.age);
                if(value > -1) {
                    str = strings[(int) value] + " (~" + prs[(int) value] + "%)";
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("generalDataFragment"));
                break;
            // HEALTH
            case R.id.smoking:
                // For the habit and health questions the answer code is the array index, so each
                // strings array must follow the code order of its field.
                value = smoking;
                prs = new float[]{85, 15};
                strings = new String[]{context.getString(R.string.no_smok) + " (~" + prs[0] + "%)", context.getString(R.string.smok) + " (~" + prs[1] + "%)"};
                colors = new int[]{R.color.myColorGreen, R.color.myColorRed};
                strTitle = context.getString(R.string.smoking);
                if(-1f < value){
                    str = strings[(int)value];
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("habitsFragment"));
                break;
            case R.id.tea_coffee:
                value = beverages;
                prs = new float[]{10, 10, 72, 8};
                strings = new String[]{context.getString(R.string.tea) + " (~" + prs[0] + "%)", context.getString(R.string.coffee) + " (~" + prs[1] + "%)", context.getString(R.string.tea_and_coffee) + " (~" + prs[2] + "%)", context.getString(R.string.none) + " (~" + prs[3] + "%)"};
                colors = new int[]{R.color.myColorGreen, R.color.myColorBrown, R.color.myColorBlueLight, R.color.myColorYellow};
                strTitle = context.getString(R.string.non_alcoholic_drinks);
                if(-1f < value){
                    str = strings[(int)value];
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("habitsFragment"));
                break;
            case R.id.alcohol:
                value = drink;
                prs = new float[]{45, 13.5f, 13, 17, 11.5f};
                strings = new String[]{context.getString(R.string.never_consumed) + " (~" + prs[0] + "%)", context.getString(R.string.more_than_year) + " (~" + prs[1] + "%)", context.getString(R.string.seldom_drinks) + " (~" + prs[2] + "%)", context.getString(R.string.regularly) + " (~" + prs[3] + "%)", context.getString(R.string.regularly_a_lot) + " (~" + prs[4] + "%)"};
                colors = new int[]{R.color.myColorGreen, R.color.myColorBrown, R.color.myColorBlueLight, R.color.myColorYellowDark, R.color.myColorBlack};
                strTitle = context.getString(R.string.alcohol);
                if(-1f < value){
                    str = strings[(int)value];
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("habitsFragment"));
                break;
            case R.id.allergy:
                value = allergy;
                prs = new float[]{36, 64};
                strings = new String[]{context.getString(R.string.plus) + " (~" + prs[0] + "%)", context.getString(R.string.minus) + " (~" + prs[1] + "%)"};
                colors = new int[]{R.color.myColorRed, R.color.myColorGreen};
                strTitle = context.getString(R.string.allergy);
                if(-1f < value){
                    str = strings[(int)value];
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("healthFragment"));
                break;
            case R.id.flatfoot:
                value = flatfoot;
                prs = new float[]{37, 63};
                strings = new String[]{context.getString(R.string.plus) + " (~" + prs[0] + "%)", context.getString(R.string.minus) + " (~" + prs[1] + "%)"};
                colors = new int[]{R.color.myColorRed, R.color.myColorGreen};
                strTitle = context.getString(R.string.flatfoot);
                if(-1f < value){
                    str = strings[(int)value];
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("healthFragment"));
                break;
            case R.id.shortsightedness:
                value = shortsightedness;
                prs = new float[]{47, 53};
                strings = new String[]{context.getString(R.string.plus) + " (~" + prs[0] + "%)", context.getString(R.string.minus) + " (~" + prs[1] + "%)"};
                colors = new int[]{R.color.myColorRed, R.color.myColorGreen};
                strTitle = context.getString(R.string.shortsightedness);
                if(-1f < value){
                    str = strings[(int)value];
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("healthFragment"));
                break;
            case R.id.lactosa:
                value = lactosaTolerance;
                prs = new float[]{80, 20};
                strings = new String[]{context.getString(R.string.plus) + " (~" + prs[0] + "%)", context.getString(R.string.minus) + " (~" + prs[1] + "%)"};
                colors = new int[]{R.color.myColorRed, R.color.myColorGreen};
                strTitle = context.getString(R.string.lactose_tolerance);
                if(-1f < value){
                    str = strings[(int)value];
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("healthFragment"));
                break;
            // PHYSICS
            case R.id.tvEyesColor:
                // str is taken before the other labels are blanked; the blanking compares against
                // eyes_color itself, which equals value.
                value = eyes_color;
                prs = new float[]{8, 2, 48, 42};
                strings = new String[]{context.getString(R.string.blue) + " (~" + prs[0] + "%)", context.getString(R.string.green) + " (~" + prs[1] + "%)", context.getString(R.string.brown) + " (~" + prs[2] + "%)", context.getString(R.string.dark) + " (~" + prs[3] + "%)"};
                if(-1f < value){
                    str = strings[(int)value];
                }
                for (int i = 0; i < strings.length; i++){
                    if(i != eyes_color){
                        strings[i] = "";
                    }
                }
                colors = new int[]{R.color.myColorBlueBlue, R.color.myColorGreen, R.color.myColorBrownLight, R.color.myColorBrownDark};
                strTitle = context.getString(R.string.eyes_color);
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("phenotypeFragment"));
                break;
            case R.id.tvHairColor:
                value = hair_color;
                prs = new float[]{2, 1, 63, 34};
                strings = new String[]{context.getString(R.string.blonde) + " (~" + prs[0] + "%)", context.getString(R.string.red_hair) + " (~" + prs[1] + "%)", context.getString(R.string.brown_hair) + " (~" + prs[2] + "%)", context.getString(R.string.dark_hair) + " (~" + prs[3] + "%)"};
                if(-1f < value){
                    str = strings[(int)value];
                }
                for (int i = 0; i < strings.length; i++){
                    if(i != hair_color){
                        strings[i] = "";
                    }
                }
                colors = new int[]{R.color.myColorBlueBlue, R.color.myColorRed, R.color.myColorBrownLight, R.color.myColorBrownDark};
                strTitle = context.getString(R.string.hair_color);
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("phenotypeFragment"));
                break;
            case R.id.hair_type:
                value = hair_curly;
                prs = new float[]{88, 12};
                strings = new String[]{context.getString(R.string.not_curly) + " (~" + prs[0] + "%)", context.getString(R.string.curly) + " (~" + prs[1] + "%)"};
                colors = new int[]{R.color.myColorYellowDark, R.color.myColorBrownLight};
                strTitle = context.getString(R.string.type_hair);
                if(-1f < value){
                    str = strings[(int)value];
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("phenotypeFragment"));
                break;
            case R.id.blood:
                value = blood;
                prs = new float[]{45, 35, 13, 7};
                strings = new String[]{"I", "II", "III", "IV"};
                colors = new int[]{R.color.myColorYellow, R.color.myColorGreen, R.color.myColorBlueLight, R.color.myColorRed};
                strTitle = context.getString(R.string.blood_group);
                if(value > -1){
                    str = strings[(int)value] + " (~" + prs[(int)value] + "%)";
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("physicsFragment"));
                break;
            case R.id.RH:
                value = rh;
                prs = new float[]{85, 15};
                strings = new String[]{context.getString(R.string.rh_factor) + " +" + " (~" + prs[0] + "%)", context.getString(R.string.rh_factor) + " -" + " (~" + prs[1] + "%)"};
                colors = new int[]{R.color.myColorGreen, R.color.myColorRed};
                strTitle = context.getString(R.string.rh_factor);
                if(value > -1){
                    str = strings[(int)value];
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("physicsFragment"));
                break;
            case R.id.height:
                // Height uses the chart from physicsFragment instead of a pie; the percent shown
                // comes from physicsFragment.getPrsFor, rounded to one decimal.
                value = height;
                bitmap = physicsFragment.getChart(context, VelvaZo.layoutResult, physicsFragment.mode_height);
                strTitle = context.getString(R.string.height);
                if(-1f < value){
                    str = getHeightValue(context, mode_height, value);
                    float prsHeight = physicsFragment.getPrsFor(height, (sex_male == sex)?175:160, (float)((sex_male == sex)?6.0:6.48));
                    prsHeight = rounding(prsHeight, 1);
                    str = str + " (~" + prsHeight + "%)";
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("physicsFragment"));
                break;
            case R.id.weight:
                // The centre for the weight percent is physicsFragment.idealWeight when both
                // weight and height are known, else 77 kg for men and 60 kg otherwise.
                value = weight;
                bitmap = physicsFragment.getChart(context, VelvaZo.layoutResult, physicsFragment.mode_weight);
                strTitle = context.getString(R.string.weight);
                if(-1f < value){
                    str = getWeightValue(context, mode_weight, value);
                    float weightIdeal;
                    if(0 < weight && 0 < height){
                        weightIdeal = physicsFragment.idealWeight(context, weight, height);
                    }else{
                        weightIdeal = (sex_male == sex)?77:60;
                    }
                    float prsWeight = physicsFragment.getPrsFor(weight, weightIdeal, (float)((sex_male == sex)?7.4:7.992));
                    prsWeight = rounding(prsWeight, 1);
                    str = str + " (~" + prsWeight + "%)";
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("physicsFragment"));
                break;
            case R.id.prevailing_hand:
                value = handed;
                prs = new float[]{84, 15, 1};
                strings = new String[]{context.getString(R.string.right_handed) + " (~" + prs[0] + "%)", context.getString(R.string.left_handed) + " (~" + prs[1] + "%)", context.getString(R.string.ambidexter) + " (~" + prs[2] + "%)"};
                colors = new int[]{R.color.myColorGreen, R.color.myColorBlue, R.color.myColorYellowDark};
                strTitle = context.getString(R.string.prevailing_hand);
                if(-1f < value){
                    str = strings[(int)value];
                }
                bActualPie = (null != VelvaZo.currentFragment && VelvaZo.currentFragment.getClass().getSimpleName().equals("physicsFragment"));
                break;
            default:
                break;
        }

        // The result pie is a square three quarters of ivResult's width; height and weight keep
        // their chart bitmap instead. The caption is built from sampling as it stands, so it
        // reflects the last counting run.
        if(bActualPie) {
            int widthPicture = VelvaZo.ivResult.getWidth() * 3 / 4;
            int heightPicture = widthPicture;
            if (null == bitmap) {
                bitmap = VelvaZo.makePie(context, widthPicture, heightPicture, null, prs, strings, colors, true);
            }
            VelvaZo.setTextAndPie(context, bitmap, new SpannableString(statData.getSamplingView(context, statData.sampling)), strTitle);
        }

        if(null != str){
            // The last argument decides the separator: it is false, so the answer follows the
            // title after a space, only for height or weight while that question's layout is the
            // last one opened; otherwise addColorSpan puts the answer on a new line.
            SpannableStringBuilder span = addColorSpan(context, new SpannableStringBuilder(strTitle+": "), new SpannableStringBuilder(str), true, R.color.myColorGreenDark,
                    (!((tv.getId() == R.id.height) && (generalDataFragment.layoutLastOpened != null) && (generalDataFragment.layoutLastOpened.getId() == R.id.layoutHeight)) && !((tv.getId() == R.id.weight) && (generalDataFragment.layoutLastOpened != null) && (generalDataFragment.layoutLastOpened.getId() == R.id.layoutWeight))));
            tv.setText(span);
            if(bWithDrawables){
                // getCompoundDrawables returns left, top, right, bottom, so index 3 keeps the
                // existing bottom image, rescaled by increasedImage, while the left slot gets the
                // check icon.
                Drawable[] drawables = tv.getCompoundDrawables();
                tv.setCompoundDrawablesWithIntrinsicBounds(getDrawable(context, R.drawable.ic_done), null, null, increasedImage(context, drawables[3]));
            }
        }else{
            tv.setText(strTitle);
            if(bWithDrawables){
                Drawable[] drawables = tv.getCompoundDrawables();
                // Unanswered: the title alone, with a triangle on the right and the bottom image
                // kept.
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(context, R.drawable.triangle), increasedImage(context, drawables[3]));
            }
        }
    }

    /**
     * Builds the full chart for an answer's text view, with every slice labelled and a title, for
     * the chart grid. Height, weight and both family ids take physicsFragment.getChart instead of
     * a pie; for ids not listed, prs, strings and colors stay null when passed to makePie.
     */
    @SuppressLint("InlinedApi")
    static Bitmap getChart(Context context, int tvId){
        String strTitle = null;
        float []prs = null;
        String[] strings = null;
        int[] colors = null;
        Bitmap bitmap = null;

        switch (tvId){
            case R.id.parent_family:
            case R.id.my_family:
                bitmap = physicsFragment.getChart(context, VelvaZo.layoutResult, -1);
                strings = new String[familyFragment.brothers.length];
                for (int i = 0; i < strings.length; i++){
                    strings[i] = familyFragment.brothers[i];
                }
                break;
            case R.id.pet_title:
                prs = new float[]{26, 41, 5, 3, 0.3f, 25};
                colors = new int[]{R.color.myColorYellowDark, R.color.myColorBrownLight, R.color.myColorBlueLight, R.color.myColorBrown, R.color.myColorRed, R.color.myColorGreen};
                String[] pet = new String[]{"", "", "", "", "", ""};
                String strPets = getPetString();
                // Unlike setReplay, every pet slice is labelled here whatever the flags, since the
                // loop runs over all six positions of getPetString.
                for (int i = 0; i < strPets.length(); i++){
                    switch (i){
                        case 0:
                            pet[i] = context.getString(R.string.dog);
                            break;
                        case 1:
                            pet[i] = context.getString(R.string.cat);
                            break;
                        case 2:
                            pet[i] = context.getString(R.string.fish);
                            break;
                        case 3:
                            pet[i] = context.getString(R.string.small_animals);
                            break;
                        case 4:
                            pet[i] = context.getString(R.string.exotic_animals);
                            break;
                        case 5:
                            pet[i] = context.getString(R.string.others);
                            break;
                        default:
                            break;
                    }
                }
                strings = pet.clone();
                strTitle = context.getString(R.string.pet_availability);
                break;
                // GENERAL INFORMATION
            case R.id.gender:
                prs = new float[]{50.4f, 49.6f};
                strings = new String[]{context.getString(R.string.men), context.getString(R.string.women)};
                colors = new int[]{R.color.myColorBlue, R.color.myColorRed};
                strTitle = context.getString(R.string.gender);
                break;
            case R.id.place:
                prs = new float[]{54, 46};
                strings = new String[]{context.getString(R.string.city), context.getString(R.string.country)};
                colors = new int[]{R.color.myColorYellowDark, R.color.myColorGreen};
                strTitle = context.getString(R.string.place);
                break;
            case R.id.birthday:
                prs = generalDataFragment.getPrsByMonths();
                strings = new String[12];
                for (int i = 0; i <= 11; i++) {
                    strings[i] = generalDataFragment.monthes[i];
                }
                colors = new int[]{R.color.colorUpperList, R.color.colorDownList, R.color.myColorYellowLight, R.color.myColorBlueLight, R.color.myColorBrownLight, R.color.myColorGreenLight, R.color.myColorBlueBlue, R.color.myColorBrown, R.color.myColorGreen, R.color.myColorBlueDark, R.color.myColorBrownDark, R.color.myColorGreenDark};
                strTitle = context.getString(R.string.birthday);
                break;
            case R.id.age:
                prs = generalDataFragment.getPrsByAges();
                strings = new String[]{"0 - 4", "5 - 9", "10 - 14", "15 - 19", "20 - 24", "25 - 29", "30 - 34", "35 - 39", "40 - 44", "45 - 49", "50 - 54", "55 - 59", "60 - 64", "65 - 69", " >= 70"};
                colors = new int[]{R.color.colorUpperList, R.color.colorDownList, R.color.myColorYellowLight, R.color.myColorBlueLight, R.color.myColorBrownLight, R.color.myColorGreenLight, R.color.myColorBlueBlue, R.color.myColorBrown, R.color.myColorGreen, R.color.myColorBlueDark, R.color.myColorBrownDark, R.color.myColorGreenDark, R.color.myColorBlue, R.color.myColorYellow, R.color.myColorYellowDark};
                strTitle = context.getString(R.string.age);
                break;
            // HEALTH
            case R.id.smoking:
                prs = new float[]{85, 15};
                strings = new String[]{context.getString(R.string.no_smok), context.getString(R.string.smok)};
                colors = new int[]{R.color.myColorGreen, R.color.myColorRed};
                strTitle = context.getString(R.string.smoking);
                break;
            case R.id.tea_coffee:
                prs = new float[]{10, 10, 72, 8};
                strings = new String[]{context.getString(R.string.tea), context.getString(R.string.coffee), context.getString(R.string.tea_and_coffee), context.getString(R.string.none)};
                colors = new int[]{R.color.myColorGreen, R.color.myColorBrown, R.color.myColorBlueLight, R.color.myColorYellow};
                strTitle = context.getString(R.string.non_alcoholic_drinks);
                break;
            case R.id.alcohol:
                prs = new float[]{45, 13.5f, 13, 17, 11.5f};
                strings = new String[]{context.getString(R.string.never_consumed), context.getString(R.string.more_than_year), context.getString(R.string.seldom_drinks), context.getString(R.string.regularly), context.getString(R.string.regularly_a_lot)};
                colors = new int[]{R.color.myColorGreen, R.color.myColorBrown, R.color.myColorBlueLight, R.color.myColorYellowDark, R.color.myColorBlack};
                strTitle = context.getString(R.string.alcohol);
                break;
            case R.id.allergy:
                prs = new float[]{36, 64};
                strings = new String[]{context.getString(R.string.plus), context.getString(R.string.minus)};
                colors = new int[]{R.color.myColorRed, R.color.myColorGreen};
                strTitle = context.getString(R.string.allergy);
                break;
            case R.id.flatfoot:
                prs = new float[]{37, 63};
                strings = new String[]{context.getString(R.string.plus), context.getString(R.string.minus)};
                colors = new int[]{R.color.myColorRed, R.color.myColorGreen};
                strTitle = context.getString(R.string.flatfoot);
                break;
            case R.id.shortsightedness:
                prs = new float[]{47, 53};
                strings = new String[]{context.getString(R.string.plus), context.getString(R.string.minus)};
                colors = new int[]{R.color.myColorRed, R.color.myColorGreen};
                strTitle = context.getString(R.string.shortsightedness);
                break;
            case R.id.lactosa:
                prs = new float[]{80, 20};
                strings = new String[]{context.getString(R.string.plus), context.getString(R.string.minus)};
                colors = new int[]{R.color.myColorRed, R.color.myColorGreen};
                strTitle = context.getString(R.string.lactose_tolerance);
                break;
            // PHYSICS
            case R.id.tvEyesColor:
                prs = new float[]{8, 2, 48, 42};
                colors = new int[]{R.color.myColorBlueBlue, R.color.myColorGreen, R.color.myColorBrownLight, R.color.myColorBrownDark};
                strings = new String[]{context.getString(R.string.blue), context.getString(R.string.green), context.getString(R.string.brown), context.getString(R.string.dark)};
                strTitle = context.getString(R.string.eyes_color);
                break;
            case R.id.tvHairColor:
                prs = new float[]{2, 1, 63, 34};
                strings = new String[]{context.getString(R.string.blonde), context.getString(R.string.red_hair), context.getString(R.string.brown_hair), context.getString(R.string.dark_hair)};
                colors = new int[]{R.color.myColorBlueBlue, R.color.myColorRed, R.color.myColorBrownLight, R.color.myColorBrownDark};
                strTitle = context.getString(R.string.hair_color);
                break;
            case R.id.hair_type:
                prs = new float[]{88, 12};
                strings = new String[]{context.getString(R.string.not_curly), context.getString(R.string.curly)};
                colors = new int[]{R.color.myColorYellowDark, R.color.myColorBrownLight};
                strTitle = context.getString(R.string.type_hair);
                break;
            case R.id.blood:
                prs = new float[]{45, 35, 13, 7};
                strings = new String[]{"I", "II", "III", "IV"};
                colors = new int[]{R.color.myColorYellow, R.color.myColorGreen, R.color.myColorBlueLight, R.color.myColorRed};
                strTitle = context.getString(R.string.blood_group);
                break;
            case R.id.RH:
                prs = new float[]{85, 15};
                strings = new String[]{context.getString(R.string.rh_factor) + " +", context.getString(R.string.rh_factor) + " -"};
                colors = new int[]{R.color.myColorGreen, R.color.myColorRed};
                strTitle = context.getString(R.string.rh_factor);
                break;
            case R.id.height:
                bitmap = physicsFragment.getChart(context, VelvaZo.layoutResult, physicsFragment.mode_height);
                strTitle = context.getString(R.string.height);
                break;
            case R.id.weight:
                bitmap = physicsFragment.getChart(context, VelvaZo.layoutResult, physicsFragment.mode_weight);
                strTitle = context.getString(R.string.weight);
                break;
            case R.id.prevailing_hand:
                prs = new float[]{84, 15, 1};
                strings = new String[]{context.getString(R.string.right_handed), context.getString(R.string.left_handed), context.getString(R.string.ambidexter)};
                colors = new int[]{R.color.myColorGreen, R.color.myColorBlue, R.color.myColorYellowDark};
                strTitle = context.getString(R.string.prevailing_hand);
                break;
            default:
                break;
        }


        // The picture side is the display width, halved on devices isTablet treats as tablets;
        // unwrap must reach an Activity for getWindowManager.
        WindowManager wm = statData.unwrap(context).getWindowManager();
        int heightPicture;
        if (isTablet(context)) {
            heightPicture = wm.getDefaultDisplay().getWidth() / 2;
        }else {
            heightPicture = wm.getDefaultDisplay().getWidth();
        }
        if (null == bitmap) {
            bitmap = VelvaZo.makePie(context, heightPicture, heightPicture, strTitle, prs, strings, colors, false);
        }
        return bitmap;
    }

    /**
     * Explanation text shown under each chart in getViewCharts and passed to the enlarged-chart
     * listener; both family ids share one text, and unknown ids give null, which hides the
     * description.
     */
    static String getStringById(Context context, int tvId) {
        String str;
        switch (tvId) {
            case R.id.parent_family:
            case R.id.my_family:
                str = context.getString(R.string.stat_family);
                break;
            case R.id.pet_title:
                str = context.getString(R.string.stat_pet);
                break;
            case R.id.gender:
                str = context.getString(R.string.stat_gender);
                break;
            case R.id.place:
                str = context.getString(R.string.stat_place);
                break;
            case R.id.birthday:
                str = context.getString(R.string.stat_birthday);
                break;
            case R.id.age:
                str = context.getString(R.string.stat_age);
                break;
            case R.id.smoking:
                str = context.getString(R.string.stat_smoking);
                break;
            case R.id.tea_coffee:
                str = context.getString(R.string.stat_coffee_tea);
                break;
            case R.id.alcohol:
                str = context.getString(R.string.stat_alcohol);
                break;
            case R.id.allergy:
                str = context.getString(R.string.stat_allergy);
                break;
            case R.id.flatfoot:
                str = context.getString(R.string.stat_flatfoot);
                break;
            case R.id.shortsightedness:
                str = context.getString(R.string.stat_shortsightedness);
                break;
            case R.id.lactosa:
                str = context.getString(R.string.stat_lactosa);
                break;
            case R.id.tvEyesColor:
                str = context.getString(R.string.stat_eyes);
                break;
            case R.id.tvHairColor:
                str = context.getString(R.string.stat_hair);
                break;
            case R.id.hair_type:
                str = context.getString(R.string.stat_curly);
                break;
            case R.id.blood:
                str = context.getString(R.string.stat_blood);
                break;
            case R.id.RH:
                str = context.getString(R.string.stat_rh);
                break;
            case R.id.height:
                str = context.getString(R.string.stat_height);
                break;
            case R.id.weight:
                str = context.getString(R.string.stat_weight);
                break;
            case R.id.prevailing_hand:
                str = context.getString(R.string.stat_hand);
                break;
            default:
                str = null;
                break;
        }
        return str;
    }

    /**
     * Icon resource for a chart's description; -1 means none and is checked before getDrawable is
     * called, which also maps -1 to null.
     */
    static int getDrawableId(Context context, int tvId) {
        int idDrawable = -1;
        switch (tvId) {
            case R.id.parent_family:
            case R.id.my_family:
                idDrawable = R.drawable.ic_children;
                break;
            case R.id.pet_title:
                idDrawable = R.drawable.ic_pets;
                break;
            // GENERAL INFORMATION
            case R.id.gender:
                idDrawable = R.drawable.ic_gender;
                break;
            case R.id.place:
                idDrawable = R.drawable.ic_place;
                break;
            case R.id.birthday:
                idDrawable = R.drawable.ic_month;
                break;
            case R.id.age:
                idDrawable = R.drawable.ic_age;
                break;
            // HEALTH
            case R.id.smoking:
                idDrawable = R.drawable.ic_smok;
                break;
            case R.id.tea_coffee:
                idDrawable = R.drawable.ic_coffee_tea;
                break;
            case R.id.alcohol:
                idDrawable = R.drawable.ic_drink_very_rare;
                break;
            case R.id.allergy:
                idDrawable = R.drawable.ic_allergy;
                break;
            case R.id.flatfoot:
                idDrawable = R.drawable.ic_flatfoot;
                break;
            case R.id.shortsightedness:
                idDrawable = R.drawable.ic_shortsightedness;
                break;
            case R.id.lactosa:
                idDrawable = R.drawable.ic_lactose;
                break;
            // PHYSICS
            case R.id.tvEyesColor:
                idDrawable = R.drawable.ic_eyes;
                break;
            case R.id.tvHairColor:
                idDrawable = R.drawable.ic_hair;
                break;
            case R.id.hair_type:
                idDrawable = R.drawable.ic_hair_type;
                break;
            case R.id.blood:
                idDrawable = R.drawable.ic_blood;
                break;
            case R.id.RH:
                idDrawable = R.drawable.ic_rh_factor;
                break;
            case R.id.height:
                idDrawable = R.drawable.ic_height;
                break;
            case R.id.weight:
                idDrawable = R.drawable.ic_weights;
                break;
            case R.id.prevailing_hand:
                idDrawable = R.drawable.ic_handed;
                break;
            default:
                break;
        }
        return idDrawable;
    }

    /**
     * Inflates the charts layout and fills its grid with one cell per chart; returns null when no
     * chart bitmap was produced, so the caller has nothing to attach. Each cell has the image, a
     * click listener that opens a larger chart, and the description and icon for the id at the
     * same position in tvIds.
     */
    static View getViewCharts(Context context, int[] tvIds){
        View view = View.inflate(context, R.layout.charts, null);
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < tvIds.length; i++) {
            Bitmap bitmap = getChart(context, tvIds[i]);
            if (null != bitmap) {
                bitmaps.add(bitmap);
            }
        }
        if (0 == bitmaps.size()) {
            view = null;
        } else {
            final View view1 = view;
            ImageButton ibClose = view.findViewById(R.id.ibClose);
            // Closing detaches the whole charts view from wherever it was added; view1 is a final
            // copy so the anonymous listener can capture it.
            ibClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewGroup vg = (ViewGroup) view1.getParent();
                    if (vg != null) {
                        vg.removeView(view1);
                    }
                }
            });
            GridLayout grid = view.findViewById(R.id.chartGrid);
            for (int i = 0; i < bitmaps.size(); i++) {
                if (null != bitmaps.get(i)) {
                    View insert = View.inflate(context, R.layout.item_view, null);
                    ImageView iv = insert.findViewById(R.id.image);
                    iv.setImageBitmap(bitmaps.get(i));
                    TextView tvDescription = insert.findViewById(R.id.description);
                    String str = getStringById(context, tvIds[i]);
                    iv.setOnClickListener(new VelvaZo.onBigChart(context, str));
                    // The description is hidden when getStringById has no text for the id.
                    tvDescription.setVisibility((null != str && str.length() > 0)?View.VISIBLE:View.GONE);
                    tvDescription.setText(str);
                    int idDrw = getDrawableId(context, tvIds[i]);
                    if (-1 != idDrw) {
                        tvDescription.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(context, idDrw), null, null);
                    }
                    grid.addView(insert);
                }
            }
        }
        return view;
    }

    /**
     * Fills defaults for an unanswered section: one sibling, no children, no pets, January, 20 -
     * 24, group I, and height or weight by sex. Height and weight stay -1 while sex is unanswered,
     * and layouts not listed are left untouched.
     */
    @SuppressLint("InlinedApi")
    static void autoFilling(Context context, int layoutId) {
        switch (layoutId) {
            case R.id.layoutParents:
                if(-1 == quantity_brothers) {
                    quantity_brothers = 1;
                }
                break;
            case R.id.layoutMyFamily:
                if(-1 == quantity_childs) {
                    quantity_childs = 0;
                }
                break;
            case R.id.layoutPets:
                if(-1 == pets) {
                    pets = 0;
                }
                break;
            case R.id.layoutMonth:
                if(-1 == month) {
                    month = 0;
                }
                break;
            case R.id.layoutAge:
                if(-1 == age) {
                    age = age_20_24;
                }
                break;
            case R.id.layoutBlood:
                if(-1 == blood) {
                    blood = first;
                }
                break;
            case R.id.layoutHeight:
                if(-1f == height) {
                    height = (sex_male == sex)?175:(sex_female == sex)?160:(-1);
                }
                break;
            case R.id.layoutWeight:
                if(-1f == weight) {
                    weight = (sex_male == sex)?77:(sex_female == sex)?60:(-1);
                }
                break;
        }

    }

    /**
     * Loads a drawable by id, using the Resources call before API 23 and Context.getDrawable from
     * 23 on; -1 returns null so callers can pass getDrawableId's result straight in.
     */
    @SuppressLint("NewApi")
    static Drawable getDrawable(Context context, int idDrawable){
        return (-1 != idDrawable)?((Build.VERSION.SDK_INT < Build.VERSION_CODES.M)?context.getResources().getDrawable(idDrawable):context.getDrawable(idDrawable)):null;
    }

    /**
     * Resolves a colour resource; on API 23 and later non-positive values are returned unchanged
     * instead of being looked up.
     */
    @SuppressLint("NewApi")
    static int getColor(Context context, int idColor){
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)?context.getResources().getColor(idColor):((idColor > 0)?context.getColor(idColor):idColor);
    }

    /**
     * Rounds to numberAfter decimals through roundDecimals' text and parses it back, e.g. 19.7649
     * with 1 gives 19.8f; if the text cannot be parsed, the unrounded value is returned as a
     * float.
     */
    static float rounding(double d, int numberAfter){
        String strNumber = statData.roundDecimals(d, numberAfter);
        float f;
        try {
            f = (float) Double.parseDouble(strNumber);
        }catch (NumberFormatException ex){
            f = (float)d;
        }
        return f;
    }

    /**
     * Builds a DecimalFormat pattern '#.' plus one '#' per decimal; with 0 decimals the bare '#.'
     * becomes '#'. DecimalFormat rounds half-even and uses the default locale's separator, so 2.25
     * with one decimal gives '2.2', and the text is reparsed as a double, turning '2' into '2.0'.
     * Zero short-cuts to '0'.
     */
    static String roundDecimals(double d, int afterComma){
        String strFormat = "#.";
        if(0 == d){
            return "0";
        }
        for (int iN = 1; iN <= afterComma; iN++) {
            strFormat += "#";
        }
        if(strFormat.endsWith(".")) {
            strFormat = "#";
        }
        DecimalFormat dFormat = new DecimalFormat(strFormat);
        try {
            return "" + Double.valueOf(dFormat.format(d));
        }catch (NumberFormatException ex){
            String strD = d + "";
            if(-1 != strD.indexOf('.')) {
                if (strD.length() > (strD.indexOf('.') + afterComma + 1)) {
                    strD = strD.substring(0, strD.indexOf('.') + afterComma + 1);
                }
            }
            if (strD.endsWith(".")) {
                strD = strD.substring(0, strD.length()-1);
            }
            return  strD + "";
        }
    }

    /**
     * Converts a weight typed in the current display unit to kilograms with one decimal: 150 lb ×
     * 0.4536 = 68.04, giving 68.0; 11 st × 6.3503 = 69.8533, giving 69.9; kilograms are only
     * rounded.
     */
    static float getWeightInKg(float value){
        return (lb == mode_weight)?rounding(value*0.4536, 1):(st == mode_weight)?rounding(value*6.3503, 1):rounding(value, 1);
    }

    /**
     * Normal density with the variance, not the standard deviation, as dissp, scaled by 100 to a
     * percent, using 2.71828 as the base of the exponent. Example: x = mediana = 175 and dissp =
     * 36 give 100 / (6 × 2.5066) ≈ 6.65.
     */
    static double Gauss(double x, double dissp, double mediana){
        double degr = -1 * ( Math.pow(x - mediana, 2) /(2 * dissp) );
        double y = ( 1 / (Math.sqrt(dissp) * Math.sqrt(2 * Math.PI) ) ) * Math.pow(2.71828, degr);
        return y*100;
    }

    /**
     * Floor of a centimetre value: Math.round, then one down if it rounded up, so both 170.6 and
     * 170.4 give 170.
     */
    static float getCm(float value){
        float valueCm;
        valueCm = Math.round(value);
        if(value < valueCm){
            valueCm -= 1;
        }
        return valueCm;
    }

    /**
     * Whole feet in a centimetre value, floored the same way: 180 / 30.48 = 5.91 rounds to 6,
     * which is above, so 5.
     */
    static float getFeet(float value){
        float valueFeet;
        valueFeet = Math.round(value/30.48);
        if(value/30.48 < valueFeet){
            valueFeet -= 1;
        }
        return valueFeet;
    }

    /**
     * Inches left after the whole feet, to one decimal: 180 cm leaves 0.906 ft, × 12 = 10.9 in.
     * When rounding reaches 12 the inches drop by 12; the foot carry only changes a local
     * variable, since only inches are returned.
     */
    static float getInches(float value){
        float valueIns;
        float valueFeet = Math.round(value/30.48);
        if(value/30.48 < valueFeet){
            valueFeet -= 1;
        }
        float rest = (float)(value/30.48 - valueFeet);
        valueIns = rounding(rest*30.48/2.54, 1);
        if(12 <= valueIns){
            valueFeet += 1;
            valueIns -= 12;
        }
        return valueIns;
    }

    /**
     * Same split as getFeet and getInches, formatted as feet' inches''. 180 cm gives 5' 10.9'';
     * 182.8 cm gives 5 ft and 11.97 in, which rounds to 12.0 and carries to 6' 0.0''.
     */
    static String getFeetAndInches(Context context, float value){
        float valueIns;
        String strFeet = "";
        float valueFeet = Math.round(value/30.48);
        if(value/30.48 < valueFeet){
            valueFeet -= 1;
        }
        float rest = (float)(value/30.48 - valueFeet);
        valueIns = rounding(rest*30.48/2.54, 1);
        if(12 <= valueIns){
            valueFeet += 1;
            valueIns -= 12;
        }
        strFeet += (int)valueFeet + "'";
        strFeet += " " + valueIns + "''";
        return strFeet;
    }

    /**
     * Converts kilograms to the current display unit; only the kilogram case is rounded here.
     */
    static float getValue(float value){
        return (lb == mode_weight)?getPoundsFloat(value):(st == mode_weight)?getStonesFloat(value):rounding(value, 1);
    }

    /**
     * Kilograms to pounds at 0.4536 kg per pound: 70 kg gives about 154.32.
     */
    static float getPoundsFloat(float value){
        return (float)(value/0.4536);
    }

    /**
     * Kilograms to stones at 6.35 kg per stone: 70 kg gives about 11.02.
     */
    static float getStonesFloat(float value){
        return (float)(value/6.35);
    }

    /**
     * Walks down the support ContextThemeWrapper chain until an Activity is found; other wrapper
     * types stop the walk, and a non-Activity at the end makes the cast throw ClassCastException.
     */
    static Activity unwrap(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextThemeWrapper)
            context = ((ContextThemeWrapper) context).getBaseContext();
        return (Activity) context;
    }

    /**
     * Shows a message card inside parent rather than in a window and returns it, or null when
     * parent is null. drawables holds the title icon at 0 and the message's top, right and bottom
     * images at 1 to 3; the description button, shown only for a non-empty strDescription, opens
     * it in messageAbout. idPass chooses what next does: a layout id jumps to that unanswered
     * question, -1 switches on the habit questions.
     */
    @SuppressLint("NewApi")
    static View messageDialog(final Context context, String strTitle, String strMessage, final ViewGroup parent, final Drawable[] drawables, final SpannableString strDescription, final int idPass) {
        View dialogView = null;
        if(null == parent){
            return null;
        }
        // The alert layout is inflated without a parent so its layout parameters can be chosen per
        // parent type below.
        dialogView = View.inflate(context, R.layout.alert, null);
        TextView tvTitle = dialogView.findViewById(R.id.title);

        // A non-empty title reads drawables[0], so drawables must be non-null whenever a title is
        // given.
        if(null != strTitle && 0 < strTitle.length()) {
            tvTitle.setText(strTitle);
            tvTitle.setTextAppearance(R.style.EgoTitleText);
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], null, null, null);
        }else{
            tvTitle.setVisibility(View.GONE);
        }
        final View view1 = dialogView;

        ImageButton button_description = dialogView.findViewById(R.id.button_description);
        button_description.setVisibility((null != strDescription && 0 < strDescription.length())?View.VISIBLE:View.GONE);
        button_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                statData.messageAbout(context, null, strDescription, (null == drawables)?null:drawables[1]);
            }
        });

        TextView tvMessage = dialogView.findViewById(R.id.message);
        tvMessage.setTextAppearance(R.style.EgoText);
        if(null != strMessage && 0 < strMessage.length()) {
            tvMessage.setText(strMessage);
            tvMessage.setCompoundDrawablesWithIntrinsicBounds(null, (null == drawables)?null:drawables[1], (null == drawables)?null:drawables[2], (null == drawables)?null:drawables[3]);
        }else{
            tvMessage.setVisibility(View.GONE);
        }
        // The separator is hidden only for a null title or message; an empty string still keeps
        // it.
        if (null == strTitle || null == strMessage) {
            dialogView.findViewById(R.id.separator).setVisibility(View.GONE);
        }
        // Placement depends on the parent type: in a LinearLayout the card goes at index 1, or 0
        // while the parent is empty, centred; in a RelativeLayout it is centred; otherwise it is
        // appended.
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            dialogView.setLayoutParams(params);
            parent.addView(dialogView, Math.min(parent.getChildCount(), 1));
        }else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            parent.addView(dialogView, params);
        }else{
            parent.addView(dialogView);
        }

        // Scrolling is posted so it runs after the new view is laid out, when the scroll range is
        // known; it brings the end of the message into view.
        final ScrollView scroll = dialogView.findViewById(R.id.scroll);
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });

        ImageButton buttonNext = dialogView.findViewById(R.id.button_next);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(view1);
                if(-1 != idPass) {// просто идем дальше
                    generalDataFragment.selectTabForMissResponse(context, idPass);
                }else{// идем в привычки
                    // bAdditionalQuestions is set before checkTabs so checkAllResponses treats the
                    // habit questions as required; then the habits tab is selected and its first
                    // question opened by a simulated click.
                    statData.bAdditionalQuestions = true;
                    VelvaZo.checkTabs(context);
                    if (null != VelvaZo.habitsTab) {
                        VelvaZo.habitsTab.select();
                        if (null != habitsFragment.layouts && habitsFragment.layouts.length > 0) {
                            habitsFragment.layouts[0].performClick();
                        }
                    }
                }
            }
        });

        ImageButton buttonClose = dialogView.findViewById(R.id.button_close);
        // The close button is made visible only for the -1 case; otherwise its visibility stays as
        // inflated.
        if(-1 == idPass) {// не с вопроса
            buttonClose.setVisibility(View.VISIBLE);
        }
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(view1);
            }
        });

        return dialogView;
    }

    /**
     * Shows the shared VelvaZo.alDialog, dismissing any earlier one first so only one is open. It
     * closes only through OK.
     */
    public static void messageAbout(final Context context, String strTitle, SpannableString strMessage, Drawable drawable) {
        // Dismissal goes through dismissDialog, which first checks that the activity is still
        // alive.
        if (VelvaZo.alDialog != null && VelvaZo.alDialog.isShowing()) {
            statData.dismissDialog(statData.unwrap(context), VelvaZo.alDialog);
        }
        AlertDialog.Builder builder = dialogBuilder(context, strTitle, strMessage, drawable);
        builder.setCancelable(false).setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (VelvaZo.alDialog != null && VelvaZo.alDialog.isShowing()) {
                    statData.dismissDialog(statData.unwrap(context), VelvaZo.alDialog);
                }
            }
        });
        // The new dialog replaces the shared reference that the OK handler and getIncreaseChart's
        // close button dismiss.
        VelvaZo.alDialog = builder.create();
        VelvaZo.alDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        VelvaZo.alDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the dialog window take focus
        // and interact with the input method.
        VelvaZo.alDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        VelvaZo.alDialog.show();
        // getButton returns the button only after show(), so it is styled afterwards; the tablet
        // size is given in sp.
        Button buttonPositive = VelvaZo.alDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (buttonPositive != null){
            buttonPositive.setBackgroundColor(context.getResources().getColor(R.color.myColorBlueLight));
        }
        if (statData.isTablet(context)){
            buttonPositive.setTextSize(35);
        }
    }

    /**
     * Like messageAbout, but uses VelvaZo.humorDialog, is cancellable, and optionally reads the
     * message aloud.
     */
    public static void humorMessage(final Context context, String strTitle, SpannableString strMessage, Drawable drawable, boolean bWithVoice) {
        if (VelvaZo.humorDialog != null && VelvaZo.humorDialog.isShowing()) {
            statData.dismissDialog(statData.unwrap(context), VelvaZo.humorDialog);
        }
        AlertDialog.Builder builder = dialogBuilder(context, strTitle, strMessage, drawable);
        // Unlike messageAbout it can be cancelled, e.g. with back, and the cancel listener also
        // dismisses the shared reference through dismissDialog.
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (VelvaZo.humorDialog != null && VelvaZo.humorDialog.isShowing()) {
                    statData.dismissDialog(statData.unwrap(context), VelvaZo.humorDialog);
                }
            }
        });
        VelvaZo.humorDialog = builder.create();
        VelvaZo.humorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        VelvaZo.humorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        VelvaZo.humorDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        VelvaZo.humorDialog.show();
        // The spoken text is the plain text of the message, without its spans.
        if(bWithVoice) {
            VelvaZo.Voice(context, strMessage.toString());
        }
    }
    /**
     * Builds the common dialog: an optional custom title and a centred, scrollable message, styled
     * through a ContextThemeWrapper with dialogAlert while the builder itself uses the plain
     * context. Null or empty texts are left out, and the builder starts non-cancelable, so callers
     * choose buttons and cancel behaviour.
     */
    @SuppressLint({"InflateParams", "NewApi"})
    public static AlertDialog.Builder dialogBuilder(Context context, String strTitle, SpannableString strMessage, Drawable drawable) {
        ContextThemeWrapper cw = new ContextThemeWrapper(context, R.style.dialogAlert);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (null != strTitle && 0 < strTitle.length()) {
            TextView title = new TextView(cw);
            title.setText(strTitle);
            title.setTextAppearance(R.style.EgoTitleText);
            title.setBackgroundColor(getColor(context, R.color.myColorBlueBlue));
            builder.setCustomTitle(title);
        }
        if (null != strMessage && 0 < strMessage.length()) {
            TextView message = new TextView(cw);
            message.setId(messageId);
            message.setText(strMessage);
            message.setGravity(Gravity.CENTER);
            message.setTextAppearance(R.style.EgoText);
            message.setMovementMethod(new ScrollingMovementMethod());
            message.setMinLines(3);
            message.setBackground(getDrawable(context, R.drawable.pushable));
            message.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            builder.setView(message);
        }
        builder.setCancelable(false);
        return builder;
    }

    /**
     * Parses the first one or two characters of the release string as a float: '8.1' gives '8.' =
     * 8.0, '10' gives 10, '4.4' gives 4.0. Unparsable text or an empty string gives 1.
     */
    public static float getAPIVerison() {
        float f = 1;
        try
        {
            StringBuilder strBuild = new StringBuilder();
            if(2 <= Build.VERSION.RELEASE.length()){
                strBuild.append(Build.VERSION.RELEASE.substring(0,2));
            }else if(1 <= Build.VERSION.RELEASE.length()){
                strBuild.append(Build.VERSION.RELEASE.substring(0,1));
            }
            if (strBuild.length() > 0) {
                f = Float.valueOf(strBuild.toString());
            }
        }
        catch (NumberFormatException ex)
        {
            f = 1;
        }
        return f;
    }

    /**
     * Treats a display with a physical diagonal of 6 inches or more as a tablet, using pixels over
     * dpi per axis; e.g. 1080 × 1920 at 420 dpi is 2.57 × 4.57 in, about 5.2 in, so not a tablet.
     * A context that is not an Activity throws on the cast and is reported as not a tablet.
     */
    public static boolean isTablet(Context context) {
        boolean bDevice = false;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float screenWidth  = metrics.widthPixels / metrics.xdpi;
            float screenHeight = metrics.heightPixels / metrics.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            bDevice = (size >= 6);
        } catch(Throwable t) {
            // возможно стоить обработать исключение или сообщить об ошибке
        }
        return bDevice;
    }

    //строим правильное словосочетание

    public static String getGenitiveConstruction(Context context, String strMainWord, String strGenitive) {
        // Locale.ENGLISH.toString() is 'en', so under English the modifier word comes before the
        // main word; other languages put the main word first.
        Locale locale = Locale.getDefault();
        return Locale.ENGLISH.toString().equals(locale.getLanguage())?strGenitive + " " + strMainWord:strMainWord + " " + strGenitive;
    }

    /**
     * Builds the enlarged-chart view: optional explanation text and a copy of prototype's image
     * scaled to three times its on-screen size; returns null when there is neither an image view
     * nor text. Close dismisses VelvaZo.alDialog if it is showing.
     */
    static View getIncreaseChart(final Context context, ImageView prototype, CharSequence strExplanation){
        View view = null;
        if (null != prototype || (null != strExplanation && 0 < strExplanation.length())){
            view = View.inflate(context, R.layout.increase_chart, null);
            if(null != strExplanation) {
                ((TextView)view.findViewById(R.id.explanation)).setText(strExplanation);
                ((TextView)view.findViewById(R.id.explanation)).setMovementMethod(new ScrollingMovementMethod());
            }else{
                ((TextView)view.findViewById(R.id.explanation)).setVisibility(View.GONE);
            }
            ImageButton ibClose = view.findViewById(R.id.ibClose);
            ibClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VelvaZo.alDialog != null && VelvaZo.alDialog.isShowing()) {
                        statData.dismissDialog(unwrap(context), VelvaZo.alDialog);
                    }
                }
            });
            if (null != prototype) {
                ImageView ivChart = view.findViewById(R.id.chart_increase);
                ivChart.setImageBitmap(null);
                Bitmap newBitmap = null, bitmap = drawableToBitmap(prototype.getDrawable());

                int width = prototype.getWidth() * 3;
                int height = prototype.getHeight() * 3;
                try {
                    // Scaling fails with a RuntimeException, e.g. for a null image or a zero scale
                    // from a prototype of zero size; then the original bitmap, if any, is shown
                    // and the image view is expanded through resize instead.
                    newBitmap = statData.getResizedBitmap(bitmap, width, height);
                }catch (RuntimeException ex){
                    newBitmap = null;
                }
                if(null != newBitmap) {
                    ivChart.setImageBitmap(newBitmap);
                }else if(null != bitmap){
                    ivChart.setImageBitmap(bitmap);
                    resize(ivChart, true);
                    drawableToBitmap(ivChart.getDrawable());
                }
            }
        }
        return view;
    }

    /**
     * Clickable span that forwards clicks to a listener, used by addLink to cover the whole text.
     */
    static class InternalURLSpan extends ClickableSpan {
        View.OnClickListener mListener;

        public InternalURLSpan(View.OnClickListener listener){
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }
    }

    /**
     * Parses HTML into a span and makes the entire text one clickable area; a click opens postView
     * with the first link's URL as the 'mail' extra and dontAdd true, and does nothing when the
     * text has no link. The span is final so the listener can read its URLSpans at click time.
     */
    static SpannableString addLink(final Context context, String strHtml){
        final SpannableString span = new SpannableString(Html.fromHtml(strHtml));
        span.setSpan(new InternalURLSpan(new View.OnClickListener() {
            public void onClick(View widget) {
                Intent intentLink = new Intent(context, postView.class);
                URLSpan[] urls = span.getSpans(0, span.length(), URLSpan.class);
                if(null != urls && urls.length > 0) {
                    intentLink.putExtra("mail", urls[0].getURL());
                    intentLink.putExtra("dontAdd", true);
                    context.startActivity(intentLink);
                }
            }
        }), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Appends strAdd on a new line unless it already occurs anywhere in str as a substring; no
     * newline is inserted when str is empty or already ends with one. 'Gender: Female' plus
     * 'Place: City' gives two lines, and adding 'Female' again changes nothing. A null str simply
     * becomes strAdd.
     */
    static String addText(String str, String strAdd) {
        if(null == str){
            str = strAdd;
        }
        if (null != str && !str.contains(strAdd)) {
            if (str.length() > 0 && '\n' != str.charAt(str.length() - 1)) {
                str += "\n";
            }
            str += strAdd;
        }
        return str;
    }

    /**
     * Colours all of spannableString with aColor and appends it to mainSpan, created when null. It
     * is skipped if mainSpan already contains its text, unless bWithRepetition. With bWithCtrlTab
     * false a space separates the parts; with true a newline is added unless either side already
     * has one at the joint.
     */
    static SpannableStringBuilder addColorSpan(Context context, SpannableStringBuilder mainSpan, SpannableStringBuilder spannableString, boolean bWithRepetition, int aColor, boolean bWithCtrlTab) {
        if (null != spannableString) {
            if (null == mainSpan) {
                mainSpan = new SpannableStringBuilder("");
            }
            if (null == mainSpan || bWithRepetition || !(mainSpan.toString().contains(spannableString.toString()))) {
                if(!bWithCtrlTab) {
                    mainSpan.append(" ");
                }else if (mainSpan.length() > 0 && '\n' != mainSpan.toString().charAt(mainSpan.length()-1) && '\n' != spannableString.toString().charAt(0)) {
                    mainSpan.append("\n");
                }
                if(spannableString.length() > 0) {
                    // setSpan failures from bad ranges are ignored, and the text is then appended
                    // uncoloured.
                    try {
                        spannableString.setSpan(new ForegroundColorSpan(statData.getColor(context, aColor)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IndexOutOfBoundsException ex) {
                    }
                }
                mainSpan.append(spannableString);
            }
        }
        return mainSpan;
    }

    /**
     * Centimetre output keeps one decimal from rounding, so 175 prints as '175.0' followed by the
     * cm string.
     */
    static String getHeightValue(Context context, int height_mode, float height){
        return (statData.ft == height_mode)?getFeetAndInches(context, height):statData.rounding(height, 1) + " " + context.getString(R.string.cm);
    }

    /**
     * Kilograms to 'pounds.tenth' text: 70 kg gives 154.32, rounded to 154.3, split into 154 and
     * tenth 3.
     */
    static String getPounds(Context context, float value){
        float valuePounds = rounding(getPoundsFloat(value), 1);
        int iPounds = (int)valuePounds;
        int rest = Math.round((valuePounds - iPounds) * 10);
        return iPounds + "." + rest + context.getString(R.string.lb);
    }

    /**
     * Kilograms to stones plus pounds: 70 kg is 11.024 st, and the 0.024 st fraction is 0.15 kg,
     * about 0.3 lb, giving '11 st 0.3 lb'; under one stone only the pounds are shown.
     */
    static String getStones(Context context, float value){
        String strStones = "";
        float valueStones = getStonesFloat(value);
        float rest = valueStones - (int)valueStones;
        rest = getPoundsFloat((float)(rest*6.35));
        strStones = ((int)valueStones != 0)?((int)valueStones + " " + context.getString(R.string.st) + " " + rounding(rest, 1) + " " + context.getString(R.string.lb)):(rounding(rest, 1) + " " + context.getString(R.string.lb));
        return strStones;
    }

    /**
     * Kilogram text is built as whole kilograms, a dot and the rounded tenth: 70.46 gives '70.5'.
     */
    static String getWeightValue(Context context, int weight_mode, float weight){
        String str;
        if(statData.lb == weight_mode){
            str = getPounds(context, weight);
        }else if(statData.st == weight_mode){
            str = getStones(context, weight);
        }else{
            int iKg = (int)weight;
            int rest = Math.round((weight - iKg) * 10);
            str = iKg + "." + rest + context.getString(R.string.kg);
        }
        return str;
    }

    /**
     * Mirrors a bitmap horizontally, vertically or both by filling a per-pixel table of source
     * coordinates and letting offsetFilterAbs copy through it; with width 100 and bHorz,
     * destination x 0 reads source x 99. One Point is allocated per pixel, so memory grows with
     * the image area.
     */
    static Bitmap Flip(Bitmap bitmap, boolean bHorz, boolean bVert) {
        //Создаем массив точек размером с нашу картинку.
        Point[][] ptFlip = new Point[bitmap.getWidth()][bitmap.getHeight()];
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        //Заполняем массив.
        for (int x=0; x < width; x++) {
            for (int y=0; y < height; y++) {
                ptFlip[x][y] = new Point();
                ptFlip[x][y].x = x;
                ptFlip[x][y].y = y;
            }
        }
        //Проводим замену координат.
        for (int x=0; x < width; x++) {
            for (int y=0; y < height; y++) {
                ptFlip[x][y].x = (bHorz)?width - (x+1):x;
                ptFlip[x][y].y = (bVert)?height - (y+1):y;
            }
        }
        //Теперь обрабатываем нашу картинку.
        return offsetFilterAbs(bitmap, ptFlip);
    }

    /**
     * Copies bitmap into a mutable ARGB_8888 bitmap and sets each pixel from the source coordinate
     * offset[x][y]; offset must be indexed [x][y] and cover the whole image. Pixels whose offset
     * falls outside the image keep their copied original, and per-pixel failures are ignored.
     */
    static Bitmap offsetFilterAbs(Bitmap bitmap, Point[][] offset) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int nWidth = copy.getWidth(), nHeight = copy.getHeight();

        int xOffset, yOffset;

        for (int y = 0; y < nHeight; y++)
            for (int x = 0; x < nWidth; x++) {
                //Получаем смещение в направлении X и Y;
                xOffset = offset[x][y].x;
                yOffset = offset[x][y].y;

                if ((yOffset >= 0) && (nHeight > yOffset) && (xOffset >= 0) && (nWidth > xOffset)) {
                    try {
                        //Применяем рассчитанное смещение для текущего пикселя.
                        copy.setPixel(x, y, bitmap.getPixel(xOffset, yOffset));
                    } catch (Exception ex) {
                    }
                }
            }
        return copy;
    }

    /**
     * Enlarges layout to 1.5 times its width and height and shrinks its siblings by the same
     * factor; compound assignment truncates back to int, so 200 px becomes 300 and 301 px becomes
     * 200. Children are matched by id, and every sibling must carry LinearLayout.LayoutParams.
     */
    static void increaseLayout(Context context, LinearLayout layout){
        ViewGroup vg = (ViewGroup)layout.getParent();
        if(null != vg){
            for(int j = 0; j < vg.getChildCount(); j++){
                if(null != layout && vg.getChildAt(j).getId() == layout.getId()){
                    LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams)layout.getLayoutParams());
                    params.width *= 1.5;
                    params.height *= 1.5;
                    layout.setLayoutParams(params);
                }else{
                    LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams)vg.getChildAt(j).getLayoutParams());
                    params.width /= 1.5;
                    params.height /= 1.5;
                    vg.getChildAt(j).setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Switches a view between filling its parent and wrapping its content, animating the bounds
     * change over one second on API 23 and later; an ImageView also switches to CENTER_CROP when
     * expanded and FIT_CENTER otherwise. The view's parent must be a ViewGroup for the transition.
     */
    @SuppressLint("NewApi")
    static void resize(View v, boolean bExpand){
        if(Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            TransitionManager.beginDelayedTransition((ViewGroup)v.getParent(),
                 new TransitionSet().addTransition(new ChangeBounds()).addTransition(new ChangeImageTransform()).setDuration(1000));
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = bExpand?ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = bExpand?ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT;
        v.setLayoutParams(params);
        if(v instanceof ImageView){
            ((ImageView)v).setScaleType(bExpand?ImageView.ScaleType.CENTER_CROP:ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Sets visibility on each child of aGrid except viewCurrent, matched by id. A child that is
     * already INVISIBLE stays INVISIBLE, and with bIncreaseLayout a GONE request becomes INVISIBLE
     * so the hidden children keep their space. On API 23 and later each change runs a 500 ms
     * Explode transition centred on that child's on-screen rectangle.
     */
    @SuppressLint("NewApi")
    static void allChildToDo(Context context, LinearLayout aGrid, int visibility, View viewCurrent, boolean bIncreaseLayout){
        for(int j = 0; j < aGrid.getChildCount(); j++){
            if(null == viewCurrent || aGrid.getChildAt(j).getId() != viewCurrent.getId()) {
                int childVisibility = View.INVISIBLE == aGrid.getChildAt(j).getVisibility()?View.INVISIBLE:(bIncreaseLayout && visibility == View.GONE)?View.INVISIBLE:visibility;
                if(Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                    final Rect rect = new Rect();
                    aGrid.getChildAt(j).getGlobalVisibleRect(rect);
                    Transition explode = new Explode();
                    explode.setEpicenterCallback(new Transition.EpicenterCallback() {
                        @Override
                        public Rect onGetEpicenter(Transition arg0) {
                            return rect;
                        }
                    });
                    explode.setDuration(500);
                    TransitionManager.beginDelayedTransition(aGrid, explode);
                }
                aGrid.getChildAt(j).setVisibility(childVisibility);
            }
        }
    }

    /**
     * Parses a string of 0 and 1 characters as a binary number: '000101' gives 5. Leading zeros
     * are dropped while the loop runs, keeping at least one character, and Integer.parseInt in
     * radix 2 reads any that remain the same way; an empty string gives 0, and any other character
     * makes parseInt throw NumberFormatException.
     */
    static int StringFromBinaryToInt(String str) {
        if (str.length() > 0) {
            for (int i = 0; i < str.length(); i++) {
                if (('0' == str.charAt(0)) && (1 < str.length())) {
                    str = str.substring(1);
                } else {
                    break;
                }
            }
            return Integer.parseInt(str, 2);
        }
        return 0;
    }

    /**
     * Six flags as characters, dog first and others last, so dog is the highest bit once setPet
     * parses it: dog and others give '100001', which is 33.
     */
    static String getPetString() {
        //dog cat fish small_animals exot other
        String strPet = "";
        strPet += (pet_dog) ? "1" : "0";
        strPet += (pet_cat) ? "1" : "0";
        strPet += (pet_fish) ? "1" : "0";
        strPet += (pet_small_Animals) ? "1" : "0";
        strPet += (pet_exot) ? "1" : "0";
        strPet += (pet_others) ? "1" : "0";
        return strPet;
    }

    /**
     * pets becomes the binary value of the flags: 0 when none is set, which counting, setReplay
     * and getRareProperties read as the no-pets answer.
     */
    static void setPet(){
        String strPet = getPetString();
        if (null == strPet) {
            pets = -1;
        } else {
            pets = StringFromBinaryToInt(strPet);
        }
    }

    /**
     * Removes the app cache directory and all its contents, the directory included; failures are
     * printed and otherwise ignored.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first, since a directory must be empty before File.delete succeeds, and stops
     * at the first failure, leaving the rest in place. Returns false for null or a path that is
     * neither a file nor a directory.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * On API 19 and later asks ActivityManager to clear all of the app's user data; older versions
     * return false without doing anything.
     */
    public static boolean clearUserData(Context context) {// clear data
        if(Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            ActivityManager am = (ActivityManager) statData.unwrap(context).getSystemService(Context.ACTIVITY_SERVICE);
            return am.clearApplicationUserData();
        }
        return false;
    }

    /**
     * True only when the Play services check returns SUCCESS; any other status, including ones the
     * user could resolve, gives false.
     */
    static boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * Plays the default notification sound once; any failure, such as no ringtone being available,
     * is swallowed.
     */
    static void Beep(Context context){
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        }catch (Exception e) {
        }
    }

    /**
     * sRandom is shared by the spin animation; lastAngle is the end angle of the last spin, or -1
     * after resetImage or before any spin.
     */
    public static final Random sRandom = new Random();
    private static int lastAngle = -1;

    /**
     * Rotates the view about its centre from the previous end angle to a random angle from 360 to
     * 3599 degrees over 2.5 s; nextInt(3240) + 360 gives that range, and fillAfter keeps the final
     * rotation on screen so the next spin can start from it.
     */
    static void spinImage(View view) {
        int angle = sRandom.nextInt(360 * 9) + 360;
        float x = (view.getWidth() / 2);
        float y = (view.getHeight() / 2);
        RotateAnimation ra = new RotateAnimation(((-1 == lastAngle)?0:lastAngle), angle, x, y);
        lastAngle = angle;
        ra.setDuration(2500);
        ra.setFillAfter(true);
        view.startAnimation(ra);
    }

    /**
     * Rotates back from the last end angle to 0 over 2 s and forgets the angle, so the next spin
     * starts from 0.
     */
    static void resetImage(View view){
        float x = (view.getWidth() / 2);
        float y = (view.getHeight() / 2);
        RotateAnimation ra = new RotateAnimation(((-1 == lastAngle)?0:lastAngle), 0, x, y);
        lastAngle = -1;
        ra.setDuration(2000);
        ra.setFillAfter(true);
        view.startAnimation(ra);
    }

    /**
     * Rescales a BitmapDrawable to a size derived from the display: width / 10 and height / 15 on
     * phones, both / 30 on tablets, so 1080 × 1920 gives 108 × 128. Other drawable types fail the
     * cast; null is returned as is.
     */
    static Drawable increasedImage(Context context, Drawable drawable){
        if(null != drawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            WindowManager windowManager = statData.unwrap(context).getWindowManager();
            int width = windowManager.getDefaultDisplay().getWidth() / (isTablet(context)?30:10);
            int height = windowManager.getDefaultDisplay().getHeight() / (isTablet(context)?30:15);
            drawable = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
        }
        return drawable;
    }

    /**
     * Same as increasedImage with smaller fractions: width / 16 and height / 24 on phones, both /
     * 45 on tablets, so 1080 × 1920 gives 67 × 80.
     */
    static Drawable decreasedImage(Context context, Drawable drawable){
        if(null != drawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            WindowManager windowManager = statData.unwrap(context).getWindowManager();
            int width = windowManager.getDefaultDisplay().getWidth() / (isTablet(context)?45:16);
            int height = windowManager.getDefaultDisplay().getHeight() / (isTablet(context)?45:24);
            drawable = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
        }
        return drawable;
    }

    /**
     * Returns a BitmapDrawable's own bitmap without copying; other drawables are drawn into a new
     * ARGB_8888 bitmap at their bounds, or at intrinsic size if the bounds are empty, with at
     * least 1 × 1. Drawing resets the drawable's bounds to the bitmap size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable){
        if(null == drawable){
            return null;
        }
        if(drawable instanceof BitmapDrawable){
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = !drawable.getBounds().isEmpty()?drawable.getBounds().width():drawable.getIntrinsicWidth();
        int height = !drawable.getBounds().isEmpty()?drawable.getBounds().height():drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap((width <= 0)?1:width, (height <= 0)?1:height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales by a separate factor per axis with a matrix, without filtering: 100 × 50 to 300 × 150
     * scales by 3 on both.
     */
    static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight){
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    /**
     * Random integer with both ends included: (2, 5) calls nextInt(4) and adds 2, giving 2 to 5.
     * lastNumber below firstNumber makes the bound non-positive and nextInt throws
     * IllegalArgumentException.
     */
    static int getRandomNumber(int firstNumber, int lastNumber){
        Random r = new Random();
        return r.nextInt(lastNumber + 1 - firstNumber) + firstNumber;
    }

    /**
     * Dismisses only while the activity is alive, using isDestroyed from API 17 and isFinishing
     * before; an IllegalArgumentException, as thrown when the dialog's window is no longer
     * attached, is ignored.
     */
    static void dismissDialog(Activity activity, Dialog dialog){
        try {
            boolean bAlive = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)?!activity.isDestroyed():!activity.isFinishing();
            if (bAlive && null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        }catch (IllegalArgumentException ex){
        }
    }

    /**
     * Returns a random entry of the string array; an empty array leads to getRandomNumber(0, -1),
     * which throws.
     */
    static String getRandomHumor(Context context, int idArray){
        String[] humors = context.getResources().getStringArray(idArray);
        return humors[getRandomNumber(0, humors.length - 1)];
    }

    /**
     * Shrinks the text to fit: diagram.getCorrectWidth gets the target width (desiredWidth, or the
     * view's width if smaller and already measured) and a Paint at the current size. A positive
     * result never enlarges the text, and it is divided by scaledDensity because
     * TextView.setTextSize(float) takes sp.
     */
    static void correctWidth(Context context, TextView textView, int desiredWidth){
        if(0 < desiredWidth) {
            String text = textView.getText().toString();
            if(0 < text.length()) {
                Paint paint = new Paint();
                paint.setTextSize(textView.getTextSize());
                float size = diagram.getCorrectWidth((0 >= textView.getWidth())?desiredWidth:Math.min(desiredWidth, textView.getWidth()), paint, text);
                if(0 < size) {
                    size = Math.min(textView.getTextSize(), size);
                    size /= context.getResources().getDisplayMetrics().scaledDensity;
                    textView.setTextSize(size);
                }
            }
        }
    }

    /**
     * Measured body proportions, indexed like physicsFragment.getIdealProportions;
     * getIdealSizesView seeds it with the ideal values on first use, and OnSizeClick and
     * getDeviationFromClassicalCanons read it.
     */
    static float[] real = null;

    /**
     * Click handler for one proportion row: id is the index into real, and -1 disables it. It
     * removes NumberPickers found inside the LinearLayouts under the row's grandparent, then adds
     * a new picker to the clicked view's parent.
     */
    static class OnSizeClick implements View.OnClickListener{
        int id = -1;

        public OnSizeClick(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View view) {
            if (-1 != id) {
                ViewGroup vg = (ViewGroup) view.getParent();
                ViewGroup mainVg = (ViewGroup) vg.getParent();
                for (int i = 0; i < mainVg.getChildCount(); i++) {
                    if (mainVg.getChildAt(i) instanceof LinearLayout) {
                        for (int j = 0; j < ((LinearLayout) mainVg.getChildAt(i)).getChildCount(); j++) {
                            if(((LinearLayout) mainVg.getChildAt(i)).getChildAt(j) instanceof NumberPicker) {
                                ((LinearLayout) mainVg.getChildAt(i)).removeView(((LinearLayout) mainVg.getChildAt(i)).getChildAt(j));
                            }
                        }
                    }
                }
                float value = statData.real[id];
                final float[] ideal = physicsFragment.getIdealProportions(statData.sex, statData.height);
                NumberPicker np = new NumberPicker(view.getContext());
                // The picker covers whole numbers from half to double the current value, e.g. 90.4
                // gives 45 to 180, 136 entries; each label is the number split through its ×10
                // text, so 85 shows as '85.0'.
                np.setMinValue((int) value / 2);
                np.setMaxValue((int) value * 2);
                String[] displayedValues = new String[(int) value * 2 - (int) value / 2 + 1];
                for (int i = 0; i < displayedValues.length; i++) {
                    int aValue = ((int) (value / 2)) + i;
                    String strValue = "" + (aValue * 10);
                    strValue = strValue.substring(0, strValue.length() - 1) + "." + strValue.substring(strValue.length() - 1);
                    displayedValues[i] = strValue;
                }
                np.setValue((int) value);
                np.setDisplayedValues(displayedValues);
                np.setSaveFromParentEnabled(false);
                np.setSaveEnabled(true);
                np.setFormatter(formatter);
                // The ideal proportions are recomputed from the current sex and height at each
                // click and handed to the value listener together with this handler.
                np.setOnValueChangedListener(new SizeValueChangeListener(this, ideal));
                np.setSaveFromParentEnabled(false);
                np.setSaveEnabled(true);

                vg.addView(np);
            }
        }
    }

    /**
     * Holds the total_deviation text view of the most recently built ideal-sizes table.
     */
    static TextView tvTotal = null;

    /**
     * Formats picker values like the displayed values: iValue × 10 as text with a dot before the
     * last digit, so 7 gives '7.0' and 0 gives '.0'.
     */
    private static NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
        @Override
        public String format(int iValue) {
            String strValue = "" + (iValue * 10);
            return strValue.substring(0, strValue.length() - 1) + "." + strValue.substring(strValue.length() - 1);
        }
    };

    /**
     * Builds the proportions table: each row shows the measured value from real and, when it
     * differs, the ideal in red brackets on a new line, in centimetres or feet and inches by
     * mode_height. real is seeded from the ideal values when null, so on first use no row shows an
     * ideal. Rows and their containers open an OnSizeClick picker.
     */
    static View getIdealSizesView(final Context context){
        View table = View.inflate(context, R.layout.ideal, null);
        tvTotal = table.findViewById(R.id.total_deviation);
        if (null == real) {
            real = physicsFragment.getIdealProportions(sex, height);
        }
        float []ideal = physicsFragment.getIdealProportions(sex, height);
        if (null != real) {
            int[] ids = {R.id.chest, R.id.bosom, R.id.waist, R.id.neck, R.id.wrist, R.id.head, R.id.leg, R.id.hand, R.id.elbow, R.id.palm, R.id.foot, R.id.head_circum};
            for(int i = physicsFragment.i_chest; i <= physicsFragment.i_head; i++){
                // ids[i - 1] pairs each text view with proportion index i, so the ids array order
                // must follow physicsFragment's indexes starting at i_chest.
                final TextView tv = table.findViewById(ids[i-1]);
                String strValueReal = "" + ((statData.cm == statData.mode_height)?Math.round(real[i]):getFeetAndInches(context, real[i]));
                String strValueIdeal = "" + ((statData.cm == statData.mode_height)?Math.round(ideal[i]):getFeetAndInches(context, ideal[i]));
                // Values under one foot drop the 0' prefix: 16 cm formats as 0' 6.3'' and is shown
                // from the third character on, 6.3'' with a leading space.
                if(null != real && strValueReal.indexOf("0'") == 0) {
                    strValueReal = strValueReal.substring(2);
                }
                if(null != ideal && strValueIdeal.indexOf("0'") == 0) {
                    strValueIdeal = strValueIdeal.substring(2);
                }
                if(null != tv) {
                    tv.setText(getStringFor(tv) + " " + strValueReal + " " + ((statData.cm == statData.mode_height)?context.getString(R.string.cm):""));
                    if(null != ideal && null != real && ideal[i] != real[i]) {
                        SpannableStringBuilder mainSpan = new SpannableStringBuilder(tv.getText());
                        SpannableStringBuilder spannableString = new SpannableStringBuilder("(" + strValueIdeal + " " + ((statData.cm == statData.mode_height)?context.getString(R.string.cm):"") + ")");
                        mainSpan = statData.addColorSpan(context, mainSpan, spannableString, true, R.color.myColorRed, true);
                        tv.setText(mainSpan);
                    }
                    tv.setClickable(true);
                    tv.setOnClickListener(new OnSizeClick(getNumberFor(tv)));
                    // The row container forwards its clicks to the text view, so tapping anywhere
                    // on the row opens the picker.
                    ViewGroup vg = (ViewGroup)tv.getParent();
                    vg.setClickable(true);
                    vg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            tv.performClick();
                        }
                    });
                }
            }
            return table;
        }
        return table;
    }

    /**
     * Mean absolute percentage difference between ideal and real over every entry of the ideal
     * array: ideal 100 with real 90 is 10 percent, ideal 50 with real 55 is 10 percent, averaging
     * 10. Returns 0 while real has not been set.
     */
    static float getDeviationFromClassicalCanons(Context context){
        float f = 0;
        if(null != real) {
            float[] anIdeal = physicsFragment.getIdealProportions(sex, height);
            float summ = 0;
            for (int i = 0; i < anIdeal.length; i++) {
                float dev = anIdeal[i] - real[i];
                float prs = dev / (anIdeal[i] / 100);
                if(0 > dev) {
                    prs*=-1;
                }
                summ += prs;
            }
            f = summ / anIdeal.length;
            return f;
        }
        return f;
    }

    /**
     * Maps a row's view id to its proportion index, 0 for an unknown id; head maps to
     * i_head_length and head_circum to i_head.
     */
    private static int getNumberFor(View view) {
        int id = 0;
        switch (view.getId()) {
            case R.id.chest:
                id = physicsFragment.i_chest;
                break;
            case R.id.bosom:
                id = physicsFragment.i_bosom;
                break;
            case R.id.waist:
                id = physicsFragment.i_waist;
                break;
            case R.id.neck:
                id = physicsFragment.i_neck;
                break;
            case R.id.wrist:
                id = physicsFragment.i_wrist;
                break;
            case R.id.head:
                id = physicsFragment.i_head_length;
                break;
            case R.id.head_circum:
                id = physicsFragment.i_head;
                break;
            case R.id.leg:
                id = physicsFragment.i_leg_length;
                break;
            case R.id.hand:
                id = physicsFragment.i_hand_length;
                break;
            case R.id.elbow:
                id = physicsFragment.i_elbow_length;
                break;
            case R.id.palm:
                id = physicsFragment.i_palm_length;
                break;
            case R.id.foot:
                id = physicsFragment.i_foot;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Label for a proportions row by view id, null for an unknown id.
     */
    static String getStringFor(View view){
        String str = null;
        switch (view.getId()){
            case R.id.chest:
                str = view.getContext().getString(R.string.ideal_chest);
                break;
            case R.id.bosom:
                str = view.getContext().getString(R.string.ideal_bosom);
                break;
            case R.id.waist:
                str = view.getContext().getString(R.string.ideal_waist);
                break;
            case R.id.neck:
                str = view.getContext().getString(R.string.ideal_neck);
                break;
            case R.id.wrist:
                str = view.getContext().getString(R.string.ideal_wrist);
                break;
            case R.id.head:
                str = view.getContext().getString(R.string.ideal_hat);
                break;
            case R.id.head_circum:
                str = view.getContext().getString(R.string.ideal_head);
                break;
            case R.id.leg:
                str = view.getContext().getString(R.string.ideal_leg);
                break;
            case R.id.hand:
                str = view.getContext().getString(R.string.ideal_hand);
                break;
            case R.id.elbow:
                str = view.getContext().getString(R.string.ideal_elbow);
                break;
            case R.id.palm:
                str = view.getContext().getString(R.string.ideal_palm);
                break;
            case R.id.foot:
                str = view.getContext().getString(R.string.ideal_foot);
                break;
            default:
                break;
        }
        return str;
    }
}
