package unnamed;

/**
 * This class represents the parameter and flag settings.
 */
public final class ParameterTable {

    private int[] values;
    private boolean[] flags;

    public ParameterTable() {
        this.values = new int[7];
        this.flags = new boolean[8];

    }

    /**
     * Sets the parameter value determined by the given indexes.
     *
     * @param index determining the position of the parameter.
     * @param value to set for the given parameter index.
     */
    public final void setValue(final int index, final int value) {
        // Indexes are 1-based, 1 to 7, and map to array slots 0 to 6.
        Crypto.checkRange(index, "index", 1, 7);
        this.values[index - 1] = value;
    }

    /**
     * Returns the parameter value determined by the given indexes.
     *
     * @param index determining the position of the parameter.
     */
    public final int getValue(final int index) {
        // Same 1..7 rule as setValue; index 0 or 8 throws IllegalArgumentException.
        if (index > 0 && index <= 7) {
            return this.values[index - 1];
        }

        throw new IllegalArgumentException(
                "Input parameter [index :: " + index + "] was out of bounds :: " + 1 + " >= index =< " + 7
        );
    }

    /**
     * Sets the specific flag on for the given index to the given value.
     *
     * @param flag    Integer value determining which flag to change.
     * @param enabled Boolean value determining whether or not to enable the flag bit in question.
     */
    public final void setFlag(final int flag, final boolean enabled) {

        // Flags are 0-based, 0 to 7, unlike the 1-based values.
        Crypto.checkRange(flag, "flag", 0, 7);
        this.flags[flag] = enabled;
    }

}
