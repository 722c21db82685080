// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): what the navigation calls
// of SupportFragment and SupportActivity accept. Only SupportFragment implements it.
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {

    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    /** Called once, the first time the fragment becomes visible, before onSupportVisible. */
    void onLazyInitView(Bundle savedInstanceState);

    /** Called each time the fragment becomes visible to the user. */
    void onSupportVisible();

    void onSupportInvisible();

    /** Returns true when it has handled the back press. */
    boolean onBackPressedSupport();

    /** Sets what the fragment that started this one with startForResult receives on pop. */
    void setFragmentResult(int resultCode, Bundle bundle);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);
}
