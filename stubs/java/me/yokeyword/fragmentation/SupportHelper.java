// Stand-in for Fragmentation (me.yokeyword.fragmentation): finds support fragments in a FragmentManager (tagged with their class name when loaded).
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class SupportHelper {

    /** The support fragment added last, which is the one on top. */
    public static ISupportFragment getTopFragment(FragmentManager fragmentManager) {
        return before(fragmentManager.getFragments(), fragmentManager.getFragments().size());
    }

    /** The support fragment added just before the given one in its manager. */
    public static ISupportFragment getPreFragment(Fragment fragment) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager == null) return null;
        List<Fragment> fragments = fragmentManager.getFragments();
        return before(fragments, fragments.indexOf(fragment));
    }

    private static ISupportFragment before(List<Fragment> fragments, int index) {
        for (int i = index - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ISupportFragment) return (ISupportFragment) fragments.get(i);
        }
        return null;
    }

    public static <T extends ISupportFragment> T findFragment(FragmentManager fragmentManager, Class<T> fragmentClass) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentClass.getName());
        return fragmentClass.isInstance(fragment) ? fragmentClass.cast(fragment) : null;
    }
}
