/*
 * A process-wide, mutable holder of the last filter choice, shared through one eagerly created
 * instance whose fields callers read and write directly.
 */
package com.zenmerex.filter.state;

/**
 * The one selection state of the filter menu: the tab last picked and what was picked there. The
 * filter views write it before they tell their listener, and the listener reads it.
 */
public class FilterState {
    private static final FilterState INSTANCE = new FilterState();

    // The tab the last choice was made in (0 grade, 1 subject, 2 year, 3 volume and version)
    public int position;
    // The text the tab shows for that choice
    public String positionTitle = "";
    // The version tab's choices: the top grid (volume) and the bottom grid (version)
    public String doubleGridTop = "";
    /**
     * Both fields hold "" for no choice in that grid, as BetterDoubleGridView writes them.
     */
    public String doubleGridBottom = "";

    public static FilterState instance() {
        return INSTANCE;
    }
}
