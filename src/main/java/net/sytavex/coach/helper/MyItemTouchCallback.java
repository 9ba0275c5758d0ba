package net.sytavex.coach.helper;

public class MyItemTouchCallback {

    /**
     * An adapter whose rows can be moved and swiped away.
     */
    public interface ItemTouchAdapter {
        void onMove(int srcPosition, int targetPosition);

        void onSwiped(int position);
    }
}
