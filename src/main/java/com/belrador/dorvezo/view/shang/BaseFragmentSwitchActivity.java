/*
 * Activity that shows one fragment at a time inside a container, chosen by index. Each fragment is
 * tagged "tab" plus its index, and on every switch the list is refilled from the fragment manager
 * by those tags, so instances the manager already holds are shown again rather than recreated. mId
 * records the selected index for getCurrentFragment.
 */
package com.belrador.dorvezo.view.shang;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belrador.dorvezo.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentSwitchActivity extends BaseActivity {

    public List<Fragment> fragments = new ArrayList<Fragment>();
    protected int mId = -1;

    public void switchActivity(int i, Class<? extends Fragment> fragmentClass,
                               int containerId, boolean addBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The list is never grown here, so a subclass must size it to the tab count beforehand
        // (for example with nulls); an index past its size throws.
        for (int j = 0; j < fragments.size(); j++) {
            fragments.set(j, fm.findFragmentByTag("tab" + j));
        }

        if (addBackStack) {
            // The back stack entry is always named "tab0", whatever index is shown.
            ft.addToBackStack("tab0");
        }

        hide(ft, fragments);
        if (fragments.get(i) == null) {

            try {
                fragments.set(i, fragmentClass.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The "tab" + i tag is what the lookup above uses to find this fragment on the next
            // switch.
            ft.add(containerId, fragments.get(i), "tab" + i);
        } else {
            ft.show(fragments.get(i));
        }
        mId = i;
        ft.commit();
    }

    Fragment mCurrentFragment;

    /**
     * Returns null before any switch (mId -1) or when mId is past the list; the cast assumes the
     * fragment extends BaseFragment.
     */
    public BaseFragment<BaseFragmentSwitchActivity> getCurrentFragment() {
        if (fragments != null && fragments.size() > mId && mId != -1)
            return (BaseFragment<BaseFragmentSwitchActivity>) fragments
                    .get(mId);
        return null;
    }

    /**
     * The fragment is not put into the list; the next switchActivity picks it up by its tag,
     * provided the list has a slot at that index.
     */
    public void addFragment(int i, Fragment fragment, int containerId) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(containerId, fragment, "tab" + i);
            mId = i;
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hiding every present fragment before the target is shown in the same transaction leaves only
     * the target visible.
     */
    private void hide(FragmentTransaction transaction, List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }
}
