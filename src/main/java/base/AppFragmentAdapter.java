/*
 * Pager adapter over fragments added by the caller: getItem and getCount read the list, and each
 * addFragment notifies the pager. When the pager instantiates a page, the fragment it returns
 * replaces the list entry, so lookups by position or class match what is on screen.
 */
package base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : ViewPager 的 Fragment 适配器
 */
public final class AppFragmentAdapter<F extends Fragment> extends FragmentPagerAdapter {

    private final List<F> mFragments = new ArrayList<>();

    public AppFragmentAdapter(FragmentActivity activity) {
        // With this behavior only the page on screen reaches the resumed state.
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(F fragment) {
        mFragments.add(fragment);
        notifyDataSetChanged();
    }

    public F getFragment(int position) {
        return mFragments.get(position);
    }

    /**
     * 这个类的 Fragment 所在的位置，没有时为 -1
     */
    public int getFragmentIndex(Class<? extends Fragment> clazz) {
        if (clazz == null) {
            return -1;
        }
        for (int i = 0; i < mFragments.size(); i++) {
            // Matches the exact class name, so an instance of a subclass of clazz is not found,
            // and the first match wins.
            if (clazz.getName().equals(mFragments.get(i).getClass().getName())) {
                return i;
            }
        }
        return -1;
    }

    /** After a state restore the pager shows the fragments the FragmentManager kept: those are the ones to hand out. */
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        F fragment = (F) super.instantiateItem(container, position);
        // set needs the position to exist already, so fragments must be added before the pager
        // asks for that page.
        mFragments.set(position, fragment);
        return fragment;
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
