package uk.co.senab.photoview;

public final class R {
    private R() {
    }

    public final static class string {
        private string() {
        }

        public static final int hello_world = 2131886344;
    }

    public final static class dimen {
        private dimen() {
        }

        public static final int activity_horizontal_margin = 2131165263;
        public static final int activity_vertical_margin = 2131165264;
    }
}
