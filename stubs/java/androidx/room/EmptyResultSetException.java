// Stand-in for room-rxjava2's androidx.room.EmptyResultSetException: the error a Single query gives when no row matched.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
