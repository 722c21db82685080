// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): the global set-up that
// App.onCreate installs. The stack view is a debugging aid that this stand-in does not draw, so
// the chosen mode is only kept.
package me.yokeyword.fragmentation;

public class Fragmentation {

    public static final int BUBBLE = 1;

    private final int mStackViewMode;

    private Fragmentation(int stackViewMode) {
        mStackViewMode = stackViewMode;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        private int mStackViewMode;

        public FragmentationBuilder stackViewMode(int mode) {
            mStackViewMode = mode;
            return this;
        }

        /**
         * Unlike the library's install(), this keeps no global instance for getDefault().
         */
        public Fragmentation install() {
            return new Fragmentation(mStackViewMode);
        }
    }
}
