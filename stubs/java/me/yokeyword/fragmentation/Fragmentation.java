// Stand-in for Fragmentation (me.yokeyword.fragmentation): the global setup builder; its options (stack view, debug) only matter to the library's debug tools.
package me.yokeyword.fragmentation;

public class Fragmentation {

    private static Fragmentation instance;
    private final int stackViewMode;
    private final boolean debug;

    Fragmentation(Builder builder) {
        stackViewMode = builder.stackViewMode;
        debug = builder.debug;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int stackViewMode;
        private boolean debug;

        public Builder stackViewMode(int mode) {
            stackViewMode = mode;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Fragmentation install() {
            instance = new Fragmentation(this);
            return instance;
        }
    }
}
