// Small replacement for androidx.navigation: what a navigate pops off the back stack first.
package androidx.navigation;

/**
 * Holds only pop-up-to settings; androidx's NavOptions also holds single-top and animations.
 */
public class NavOptions {
    final int popUpTo;
    final boolean popUpToInclusive;

    NavOptions(int popUpTo, boolean popUpToInclusive) {
        this.popUpTo = popUpTo;
        this.popUpToInclusive = popUpToInclusive;
    }

    public static class Builder {
        private int popUpTo;
        private boolean inclusive;

        public Builder setPopUpTo(int destinationId, boolean inclusive) {
            this.popUpTo = destinationId;
            this.inclusive = inclusive;
            return this;
        }

        public NavOptions build() {
            return new NavOptions(popUpTo, inclusive);
        }
    }
}
