/*
 * Mutable holder that pairs a page request, given by its offset and force-update flag, with the
 * list of items loaded for it; the page size defaults to 20.
 */
package com.fentevio.appMain.core;

import java.util.ArrayList;
import java.util.List;

public class PaginationStreamContainer<T> implements IBaseStreamContainer {
    public List<T> dataList = new ArrayList<T>();
    public int inputOffset;
    public boolean inputForceUpdate;
    public int loadListLimit = 20;

    public PaginationStreamContainer() {}
    public PaginationStreamContainer(int inputOffset, boolean inputForceUpdate) {
        this.inputOffset = inputOffset;
        this.inputForceUpdate = inputForceUpdate;
    }

    /**
     * Replaces the list reference instead of copying it and returns this for chaining; passing
     * null leaves dataList null.
     */
    public PaginationStreamContainer<T> setDataList(List<T> dataList) {
        this.dataList = dataList;
        return this;
    }

}
