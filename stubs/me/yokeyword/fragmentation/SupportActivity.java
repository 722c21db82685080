// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): a support-library
// FragmentActivity that holds a stack of SupportFragments.
// - loadRootFragment puts the first fragment in a container, with no back stack entry.
// - A back press goes first to the innermost visible SupportFragment's onBackPressedSupport, then
//   to each of its parents; if none handles it, the innermost back stack is popped, and with no
//   back stack left the activity finishes.
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends FragmentActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        FragmentManager fm = getSupportFragmentManager();
        SupportFragment.commit(fm, fm.beginTransaction().add(containerId, to, to.getClass().getName()), false);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        // The chain of visible fragments, outermost first.
        List<SupportFragment> chain = new ArrayList<>();
        Fragment f = SupportFragment.topFragment(getSupportFragmentManager(), 0);
        while (f != null) {
            chain.add((SupportFragment) f);
            f = SupportFragment.topFragment(f.getChildFragmentManager(), 0);
        }
        for (int i = chain.size() - 1; i >= 0; i--) {
            if (chain.get(i).onBackPressedSupport()) {
                return;
            }
        }
        for (int i = chain.size() - 1; i >= 0; i--) {
            FragmentManager fm = chain.get(i).getFragmentManager();
            if (fm != null && fm.getBackStackEntryCount() > 0) {
                SupportFragment.popBackStack(fm, null);
                return;
            }
        }
        ActivityCompat.finishAfterTransition(this);
    }
}
