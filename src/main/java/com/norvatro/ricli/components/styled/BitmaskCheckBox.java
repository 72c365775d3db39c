package com.norvatro.ricli.components.styled;

/**
 * A checkbox that supports holding of an internal bit value and an object.
 * @param <ValueType> The type of the object this box is holding.
 */
public class BitmaskCheckBox<ValueType> extends DefaultCheckBox {

    /**
     * The data and value of the checkbox.
     */
    private long bitmaskValue;
    private ValueType value;

    public BitmaskCheckBox() {
        // With no bit given, the box uses bit 1.
        this(1L);
    }

    public BitmaskCheckBox(long bitmaskValue) {
        this.bitmaskValue = bitmaskValue;
    }

    public BitmaskCheckBox(String text) {
        this(text, 1);
    }

    public BitmaskCheckBox(String text, ValueType value) {
        // The text-and-object form also uses bit 1.
        this(text, 1);
        this.value = value;
    }

    public BitmaskCheckBox(String text, int bitmaskValue) {
        super(text);
        this.bitmaskValue = bitmaskValue;
    }

    /**
     * Returns 0 when unselected, so OR-ing several boxes yields the mask. For example, bits 2 and
     * 8 selected give 10.
     */
    public long getValue() {
        if (this.isSelected()) {
            return bitmaskValue;
        }
        return 0;
    }

    public void setSelected(final long bitmask) {
        // Selected only when every bit of this box is set in the mask. For example, a box of 6
        // with mask 4 stays unselected.
        setSelected((bitmask & this.bitmaskValue) == this.bitmaskValue);


    }

    public ValueType getObject() {
        return this.value;
    }

}
