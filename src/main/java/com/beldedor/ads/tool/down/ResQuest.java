package com.beldedor.ads.tool.down;

/**
 * One download: the url, where to save it, its expected size and md5, and who hears about it.
 */
public class ResQuest {

    public String url;

    public String savepath;

    /**
     * Expected md5 of the finished file; null skips the check.
     */
    public String md5;

    /**
     * Expected length in bytes; the download is split into pieces by it.
     */
    public long fileSize;

    public int retryTimes;

    public DownQueue.DownCallback processCallback;
}
