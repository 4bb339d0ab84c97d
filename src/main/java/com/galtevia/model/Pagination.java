/*
 * Holds a paging label, page index and page size. Both ints are 0 until their setters run.
 */
package com.galtevia.model;

public final class Pagination
{
    private String label;

    /**
     * The class fixes neither the start of the index nor any positive-size rule, so callers decide
     * whether page 0 is the first page.
     */
    private int pageIndex;

    private int pageSize;

    public final String getLabel() {
        return label;
    }

    public final void setPageIndex(int value) {
        pageIndex = value;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public final void setPageSize(int value) {
        pageSize = value;
    }
}
