package com.beldedor.ads.rank;

/**
 * Rank config answer: version and image.
 */
public class RankInfo {

    public String ver;

    public String img;
}
