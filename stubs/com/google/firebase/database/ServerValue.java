/* Stand-in for Firebase's ServerValue: an increment adds to the number stored where it is written. */
package com.google.firebase.database;

public class ServerValue {

    public static Object increment(long delta) {
        return new Increment(delta);
    }

    static final class Increment {
        final long delta;

        Increment(long delta) {
            this.delta = delta;
        }
    }
}
