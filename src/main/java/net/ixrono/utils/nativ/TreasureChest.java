/*
 * Loads a native library when the class initializes and returns the string its native method
 * produces.
 */
package net.ixrono.utils.nativ;

public class TreasureChest {
    private static final String TREASURECHEST = "chest";

    static {
        System.loadLibrary(TREASURECHEST);
    }

    public String testlibKey() {
        return testlib();
    }

    protected static native String testlib();
}
