package com.norvatro.util.math;

/**
 * A mutable set of flags held in the bits of a long. Flags are given as bit values (1, 2, 4, ...);
 * a value with several bits addresses all of them at once.
 */
public class BitMask {

    private long mask;

    public BitMask(long mask) {
        this.mask = mask;
    }

    /**
     * @return the whole mask
     */
    public long get() {
        return mask;
    }

    /**
     * @return true if every bit of the given value is set in the mask; for example a mask of 9
     *         gives true for 1 and 8, and false for 2 and for 3
     */
    public boolean get(long bits) {
        return (mask & bits) == bits;
    }

    /**
     * Sets (enabled true) or clears (enabled false) the bits of the given value; other bits are
     * left as they are.
     */
    public void set(long bits, boolean enabled) {
        if (enabled) {
            mask |= bits;
        } else {
            mask &= ~bits;
        }
    }

    @Override
    public String toString() {
        return Long.toBinaryString(mask);
    }

}
