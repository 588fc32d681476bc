package com.velvazo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the launcher activity for each test, as the user does. The app keeps its state in static
 * fields, so they are put back to their first values before each start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final Class<?>[] STATEFUL = {statData.class, VelvaZo.class, intermidiate.class,
        generalDataFragment.class, familyFragment.class, physicsFragment.class, phenotypeFragment.class,
        healthFragment.class, habitsFragment.class, infoFragment.class, tabsAdapter.class, gifPlay.class};
    private static Map<Field, Object> initial;

    protected VelvaZo activity;

    @Before
    public void launch() throws Exception {
        restoreStatics();
        activity = Robolectric.buildActivity(VelvaZo.class).setup().get();
        // The app's handler ends the JVM on an uncaught exception; tests let JUnit report it.
        Thread.setDefaultUncaughtExceptionHandler(null);
        idle();
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets worker threads (the result countdown) post for a while, running each post. */
    protected static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20))
            idle();
        idle();
    }

    /** The text of the TextView with that id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected View page() {
        return VelvaZo.currentFragment.getView();
    }

    /** Turns a picker as a user scroll ends: the value, then the listener the app set. */
    protected static void pick(NumberPicker picker, int value) throws Exception {
        int old = picker.getValue();
        picker.setValue(value);
        Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        f.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) f.get(picker)).onValueChange(picker, old, value);
    }

    /** Runs the main looper until the result countdown threads (VelvaZo.showResult) have ended. */
    protected static void countedDown() throws InterruptedException {
        for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream()
            .anyMatch(t -> t.getClass().getEnclosingClass() == VelvaZo.class); i++)
            settle(20);
        // What the last post started (a beep, a dialog) gets its own turns too.
        settle(100);
    }

    private static void restoreStatics() throws Exception {
        boolean first = initial == null;
        if (first) initial = new HashMap<>();
        for (Class<?> c : STATEFUL)
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                if (first) initial.put(f, copy(f.get(null)));
                else f.set(null, copy(initial.get(f)));
            }
    }

    private static Object copy(Object value) {
        if (value == null || !value.getClass().isArray()) return value;
        int n = Array.getLength(value);
        Object copy = Array.newInstance(value.getClass().getComponentType(), n);
        for (int i = 0; i < n; i++) Array.set(copy, i, copy(Array.get(value, i)));
        return copy;
    }
}
