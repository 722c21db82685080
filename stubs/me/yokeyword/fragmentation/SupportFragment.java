// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): a support-library Fragment
// with stack navigation on top of FragmentManager.
// - start/startForResult add the new fragment to the container this fragment lives in, hide the
//   fragment on top of that container and put the step on the back stack. pop closes this
//   fragment together with any started above it (a fragment not started with start pops the top
//   step), so two pages that both pop on the same event both close, in either order.
// - loadMultipleRootFragment/showHideFragment work on the child FragmentManager.
// - onLazyInitView runs the first time the fragment is visible, then onSupportVisible each time it
//   becomes visible: resumed, not hidden, not being closed, user-visible and inside a visible
//   parent. It turns invisible (onSupportInvisible) when hidden, paused or closed.
// - startForResult: when the started fragment leaves the stack, the starter's onFragmentResult
//   gets what it passed to setFragmentResult (RESULT_CANCELED and null if it passed nothing).
// Every call but pop completes before it returns; pop runs once the main thread is free. Calls made from inside onLazyInitView,
// onSupportVisible, onSupportInvisible or onFragmentResult are queued instead, since the
// FragmentManager is busy then; it runs them as soon as it has finished its current step, which is
// normally still before the call that caused the callback returns (if not: idle the main looper).
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.UUID;

public class SupportFragment extends Fragment implements ISupportFragment {

    /** Argument naming the back stack step that started the fragment. */
    private static final String KEY_STACK_NAME = "fragmentation_stack_name";

    /** Depth of visibility and result callbacks under way; navigation in them is committed later. */
    private static int sDispatching;

    protected FragmentActivity _mActivity;

    private boolean mResumed;
    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private boolean mClosing;
    private Bundle mSavedState;
    private int mResultCode = RESULT_CANCELED;
    private Bundle mResultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded()) {
            updateVisibility();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLazyInitDone = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Fragment target = getTargetFragment();
        // Leaving the stack (pop or back press) answers a startForResult.
        if (isRemoving() && target instanceof ISupportFragment) {
            sDispatching++;
            try {
                ((ISupportFragment) target).onFragmentResult(getTargetRequestCode(), mResultCode, mResultData);
            } finally {
                sDispatching--;
            }
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    public final boolean isSupportVisible() {
        return mSupportVisible;
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** Pushes toFragment over the top fragment of the container this fragment is in. */
    public void start(ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        if (to.getArguments() == null) {
            to.setArguments(new Bundle());
        }
        String stackName = to.getClass().getName() + "#" + UUID.randomUUID();
        to.getArguments().putString(KEY_STACK_NAME, stackName);
        FragmentManager fm = getFragmentManager();
        // No transition animation is set, while the library's start animates the push by default.
        FragmentTransaction ft = fm.beginTransaction().add(getId(), to, to.getClass().getName());
        Fragment top = topFragment(fm, getId());
        if (top != null) {
            ft.hide(top);
        }
        ft.addToBackStack(stackName);
        commit(fm, ft, true);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        ((Fragment) toFragment).setTargetFragment(this, requestCode);
        start(toFragment);
    }

    /** Closes this fragment and any started above it; does nothing once it has been closed. */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm == null || fm.getBackStackEntryCount() == 0) {
            return;
        }
        String stackName = getArguments() != null ? getArguments().getString(KEY_STACK_NAME) : null;
        if (stackName != null) {
            // This fragment and those added after it close together; none of them shows on the way.
            List<Fragment> fragments = fm.getFragments();
            for (int i = Math.max(fragments.indexOf(this), 0); i < fragments.size(); i++) {
                if (fragments.get(i) instanceof SupportFragment) {
                    ((SupportFragment) fragments.get(i)).mClosing = true;
                }
            }
        }
        // Like a back press, the pop runs once the main thread is free: the caller may still use
        // its fragment (strings, startActivity) after pop() returns.
        fm.popBackStack(stackName, stackName != null ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /** Adds all fragments to containerId in the child FragmentManager; only the one at showPosition is shown. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment f = (Fragment) toFragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        commit(fm, ft, false);
    }

    /** Shows showFragment and hides hideFragment, both children of this fragment. */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) showFragment);
        // A null hideFragment hides nothing here, while the library's showHideFragment then hides
        // every other child fragment.
        if (hideFragment != null && hideFragment != showFragment) {
            ft.hide((Fragment) hideFragment);
        }
        commit(fm, ft, false);
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return findFragment(getChildFragmentManager(), fragmentClass);
    }

    public void hideSoftInput() {
        if (_mActivity == null) {
            return;
        }
        View view = getView() != null ? getView() : _mActivity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void updateVisibility() {
        Fragment parent = getParentFragment();
        boolean parentVisible = parent == null
                || (parent instanceof SupportFragment ? ((SupportFragment) parent).mSupportVisible : parent.isVisible());
        boolean visible = mResumed && !isHidden() && !isRemoving() && !mClosing && getUserVisibleHint() && parentVisible;
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        sDispatching++;
        try {
            if (visible) {
                if (!mLazyInitDone) {
                    mLazyInitDone = true;
                    onLazyInitView(mSavedState);
                }
                onSupportVisible();
            } else {
                onSupportInvisible();
            }
            if (getHost() != null) {
                for (Fragment child : getChildFragmentManager().getFragments()) {
                    if (child instanceof SupportFragment) {
                        ((SupportFragment) child).updateVisibility();
                    }
                }
            }
        } finally {
            sDispatching--;
        }
    }

    // Shared with SupportActivity.

    static void commit(FragmentManager fm, FragmentTransaction ft, boolean backStack) {
        if (sDispatching > 0) {
            ft.commitAllowingStateLoss();
        } else if (backStack) {
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        } else {
            ft.commitNowAllowingStateLoss();
        }
    }

    /** Pops down to and including the step named stackName, or the top step when it is null. */
    static void popBackStack(FragmentManager fm, String stackName) {
        int flags = stackName != null ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0;
        if (sDispatching > 0) {
            fm.popBackStack(stackName, flags);
        } else {
            fm.popBackStackImmediate(stackName, flags);
        }
    }

    /** The last added, shown fragment in containerId; with containerId 0, the last shown SupportFragment. */
    static Fragment topFragment(FragmentManager fm, int containerId) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()
                    && (containerId == 0 ? f instanceof SupportFragment : f.getId() == containerId)) {
                return f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T findFragment(FragmentManager fm, Class<T> fragmentClass) {
        Fragment f = fm.findFragmentByTag(fragmentClass.getName());
        if (fragmentClass.isInstance(f)) {
            return (T) f;
        }
        for (Fragment each : fm.getFragments()) {
            if (fragmentClass.isInstance(each)) {
                return (T) each;
            }
        }
        return null;
    }
}
