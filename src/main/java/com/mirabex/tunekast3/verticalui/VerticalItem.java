package com.mirabex.tunekast3.verticalui;

/**
 * The item a cell shows: its local id (item type x 1000 + its position in its block) and its
 * block's data.
 */
public class VerticalItem {

    private final int localId;
    private final Object blockData;

    public VerticalItem(int localId, Object blockData) {
        this.localId = localId;
        this.blockData = blockData;
    }

    public int getType() {
        return localId;
    }

    public Object getData() {
        return blockData;
    }
}
