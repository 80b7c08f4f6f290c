package tooltip;

/**
 * How a shown PopupTip floats: it moves up and down by distance pixels, one way in duration ms.
 */
public final class TipAnimation {

    public static final Companion Companion = new Companion();

    final int distance;
    final long duration;

    public TipAnimation(int distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public static final class Companion {

        private Companion() {
        }

        public TipAnimation getDefault() {
            return new TipAnimation(8, 400);
        }
    }
}
