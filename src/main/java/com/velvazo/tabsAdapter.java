/*
 * Pager adapter over a fixed list of eight tab fragments, each paired with an on/off flag kept at
 * the same index. The pager sees only enabled tabs: getCount counts set flags, and instantiateItem
 * maps a visible position back to the full-list index before the base class runs. setEnabled
 * changes a flag and refreshes the pager. indexForFragment works on the full list, while
 * indexForVisibleFragment and getVisibleItem work on the enabled subset.
 */
package com.velvazo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class tabsAdapter extends FragmentPagerAdapter
{
    public final ArrayList<Fragment> fragments;
    /**
     * Parallel to fragments; addFragment appends to both lists so index i always refers to the
     * same tab.
     */
    private List<AtomicBoolean> flags = null;
    private Context context;
    public FragmentManager fragmentManager;
    /**
     * Static, so each new adapter overwrites the value seen by all code reading it.
     */
    static public boolean bModeLargeScreen = false;

    public tabsAdapter(Context context, FragmentManager fm, boolean bModeLarge)
    {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        fragments = new ArrayList<>();
        bModeLargeScreen = bModeLarge;

        flags = new ArrayList<>();
        addFragment(intermidiate.class, null, true);
        addFragment(generalDataFragment.class, null, true);
        addFragment(familyFragment.class, null, true);
        addFragment(physicsFragment.class, null, true);
        addFragment(phenotypeFragment.class, null, true);
        addFragment(healthFragment.class, null, true);
        // The habits tab starts enabled only if additional questions were on when the adapter was
        // built; it can be toggled later with setEnabled.
        addFragment(habitsFragment.class, null, statData.bAdditionalQuestions);
        addFragment(infoFragment.class, null, true);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    public void addFragment(Class<?> aClass, Bundle params, boolean enabled)
    {
        // A fragment already held under the class name is removed and the removal run at once
        // before a fresh instance is made, so the stale one does not linger in the manager.
        Fragment oldFragment = fragmentManager.findFragmentByTag(aClass.getName());
        if (oldFragment != null)
        {
            fragmentManager.beginTransaction().remove(oldFragment).commit();
            fragmentManager.executePendingTransactions();
            fragments.add(Fragment.instantiate(context, oldFragment.getClass().getName(), params));
        } else
        {
            fragments.add(Fragment.instantiate(context, aClass.getName(), params));
        }
        flags.add(new AtomicBoolean(enabled));
    }

    public boolean isEnabled(int position)
    {
        return flags.get(position).get();
    }

    public void setEnabled(int position, boolean isEnabled)
    {
        flags.get(position).set(isEnabled);
        notifyDataSetChanged();
    }

    /**
     * Returns the position in the full list, enabled or not, or -1 if no simple name matches.
     */
    public int indexForFragment(String sName)
    {
        int i = -1;
        for (Fragment f : fragments)
        {
            i++;

            if (f.getClass().getSimpleName().equals(sName))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Position among enabled tabs only; with habitsFragment disabled, infoFragment is 7 in the
     * full list but 6 here.
     */
    public int indexForVisibleFragment(String sFragmentName)
    {
        int i = -1;
        List<Fragment> visible = getEnabledFragments();
        for (Fragment f : visible)
        {
            ++i;

            if (f.getClass().getSimpleName().equals(sFragmentName))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Throws if position is at or past the number of enabled tabs.
     */
    public Fragment getVisibleItem(final int position)
    {
        return getEnabledFragments().get(position);
    }

    private List<Fragment> getEnabledFragments()
    {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < this.fragments.size(); i++)
        {
            if (flags.get(i).get())
            {
                fragments.add(this.fragments.get(i));
            }
        }
        return fragments;
    }

    /**
     * Builds a new instance from a simple class name without touching the adapter's lists; an
     * unknown name gives null.
     */
    public Fragment getNewFragmentByName(String sName)
    {
        return "intermidiate".equals(sName) ?  new intermidiate() :
               "generalDataFragment".equals(sName) ?  new generalDataFragment() :
               "familyFragment".equals(sName) ?  new familyFragment() :
               "physicsFragment".equals(sName) ?  new physicsFragment() :
               "phenotypeFragment".equals(sName) ?  new phenotypeFragment() :
               "healthFragment".equals(sName) ?  new healthFragment() :
               "habitsFragment".equals(sName) ?  new habitsFragment() :
               "infoFragment".equals(sName) ?  new infoFragment() : null;
    }

    @Override
    public int getCount()
    {
        int iEnabled = 0;
        for (AtomicBoolean flag : flags)
        {
            if (flag.get())
            {
                iEnabled++;
            }
        }

        return iEnabled;
    }

    /**
     * Called from the constructor and from setEnabled, so an exception here does not stop either
     * of them.
     */
    @Override
    public void notifyDataSetChanged()
    {
        try
        {
            super.notifyDataSetChanged();
        } catch (Exception exception)
        {
            // Could not notifyDataSetChanged(), ignoring it...
        }
    }

    /**
     * With habitsFragment disabled, visible position 6 is infoFragment, whose full-list index 7 is
     * passed on; the base class then asks getItem for 7, which matches the fragments list.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Fragment fragment = getEnabledFragments().get(position);
        int internalPosition = fragments.indexOf(fragment);
        return super.instantiateItem(container, internalPosition);
    }
}
