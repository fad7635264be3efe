package app.rxutil;

public final class MathUtils {

    /**
     * Calculates the next power of two greater than or equal to x.
     * <p>Doesn't check if the value is positive.
     * @param x the value, positive
     * @return the next power of two or x if it is already a power of 2
     */
    public static int nextPowerOfTwo(int x) {
        // x=5: 32-29 gives 1<<3 = 8; x=8 also gives 8; x=1 gives 1<<0 = 1.
        return 1 << (32 - Integer.numberOfLeadingZeros(x - 1));
    }
}
