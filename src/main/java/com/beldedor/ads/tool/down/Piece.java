package com.beldedor.ads.tool.down;

/**
 * A byte range of a download; start moves forward as bytes arrive, end is inclusive.
 */
public class Piece {

    /**
     * The range is inclusive, so start equal to end still leaves one byte.
     */
    public long start;

    public long end;

    public int index;
}
