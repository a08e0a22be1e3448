/*
 * Downloads ad resources: one zip archive named by the settings, which is md5-checked and unzipped
 * into the resource directory, and the horizontal, vertical and button images of each inner ad
 * config, which are md5-checked and copied into the cache. refresh must run first, since it
 * creates the request map, retry queue and DownQueue that the callbacks use; it keeps live
 * requests whose urls are still configured, cancels the rest and queues new work. DownQueue
 * reports back through onDownSuccess and onDownFail, which move failed requests into retryQueue,
 * from which one delayed task resubmits them.
 */
package com.beldedor.ads.resource;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.network.InnerAdConfig;
import com.beldedor.ads.manager.settings.AdSettings;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.ads.tool.SpHelper;
import com.beldedor.ads.tool.TrackingHelper;
import com.beldedor.ads.tool.down.DownQueue;
import com.beldedor.ads.tool.down.ResQuest;
import com.beldedor.ads.tool.utils.FileReadUtil;
import com.beldedor.ads.tool.utils.Md5Utils;
import com.beldedor.ads.tool.utils.UnZipper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载广告所需要的资源。
 *
 * 广告的资源分为这几类：
 * 1、广告整体解压包；
 * 2、各广告配置的图片资源。
 *
 */
public class ResourceDownloader implements DownQueue.DownCallback {
    private final static int DOWNLOAD_ROUND_1 = 1;

    private Map<String, ResQuest> requests;// 所有下载资源，key=url
    private Map<String, ResQuest> retryQueue;// 下载失败的资源，key=url
    private DownQueue downQueue;
    /**
     * The archive request in flight; onDownSuccess tells the archive apart from images by identity
     * with this object, which holds across retries because the retry task resubmits the same
     * ResQuest.
     */
    private ResQuest resourceQuest;
    private int resRetryCount;// 解压包的重试次数。
    private boolean resourceReady;
    private long lastFinishTime;// 上次下载完成时的时间戳。
    private int downloadRound = DOWNLOAD_ROUND_1;

    private Runnable retryTask;

    private static ResourceDownloader instance;

    public static ResourceDownloader getInstance() {
        if (instance == null) {
            instance = new ResourceDownloader();
        }
        return instance;
    }

    public ResourceDownloader() {
    }

    /**
     * Returns null when refresh has not yet created the map or the url has no request.
     */
    private ResQuest getRequest(String url) {
        ResQuest request = null;
        if (requests != null) {
            if (requests.containsKey(url)) {
                request = requests.get(url);
            }
        }
        return request;
    }

    /**
     * Registers the new request under its url, replacing any earlier one, and routes its callbacks
     * to this object; requests must already exist.
     */
    private ResQuest createRequest(String url, long fileSize, String md5, String savePath) {
        ResQuest quest = new ResQuest();
        quest.fileSize = fileSize;
        quest.md5 = md5;
        quest.processCallback = this;
        quest.savepath = savePath;
        quest.url = url;
        requests.put(url, quest);
        return quest;
    }

    /**
     * Counts one more attempt and queues the request only while the count stays below the
     * configured maximum, e.g. with a maximum of 3 a request at retryTimes 2 becomes 3 and is not
     * queued. It does not schedule the retry itself.
     */
    private void requeueForRetry(ResQuest quest) {
        quest.retryTimes ++;
        if (quest.retryTimes < AdSettings.getInstance().getMaxRetries()) {
            synchronized (retryQueue) {
                if (!retryQueue.containsKey(quest.url)) {
                    retryQueue.put(quest.url, quest);
                }
            }
        }
    }

    private void downloadIfMissing(String url, long fileSize, String md5) {
        if (!ResourceFiles.isCached(url)) {
            String relativePath = ResourceFiles.toRelativePath(url);
            File tmpDir = ResourceFiles.getDownTempDir();
            File tmpFile = new File(tmpDir, relativePath + "tmp");
            ResQuest rq = createRequest(url, fileSize, md5, tmpFile.getAbsolutePath());
            downQueue.addDownResQuest(rq);
        }
    }

    /**
     * Moves a live request from requests into dst so the cleanup pass in refresh does not cancel
     * it.
     */
    private void transferRequest(Map<String, ResQuest> dst, String url) {
        ResQuest rq = getRequest(url);
        if (rq != null) {
            dst.put(url, rq);
            if (requests != null) {
                requests.remove(url);
            }
        }
    }

    /**
     * At most one retry task is pending at a time; after 5000 ms on the worker thread it clears
     * the field so later failures can schedule again, resubmits every queued request and starts
     * the queue. Requests stay in retryQueue until a success or a final failure removes them.
     */
    private void scheduleRetry() {
        if (retryTask == null) {
            retryTask = new Runnable() {
                @Override
                public void run() {
                    retryTask = null;
                    synchronized (retryQueue) {
                        for (String url : retryQueue.keySet()) {
                            downQueue.addDownResQuest(retryQueue.get(url));
                        }
                    }
                    downQueue.start();
                }
            };
            Helper.runOnWorkThread(retryTask, 5000L);
        }
    }

    /**
     * Brings downloads in line with the current settings; urls no longer configured are cancelled
     * and dropped from the retry queue.
     */
    public void refresh() {
        AdSettings settings = AdSettings.getInstance();
        if (settings == null) return;

        // Cancelling first keeps the delayed task from resubmitting retryQueue while it is being
        // pruned below.
        if (retryTask != null) {
            Helper.removeOnWorkThread(retryTask);
            retryTask = null;
        }

        if (retryQueue == null) {
            retryQueue = new HashMap<>();
        }

        Map<String, ResQuest> nextResRequests = new HashMap<>();

        // 服务器下发的解压包。
        String url = settings.getResourceUrl();
        // The archive url is carried over only if a request for it is still live, so an archive
        // download in progress survives the refresh.
        transferRequest(nextResRequests, url);

        // 广告配置的图片资源。
        ArrayList<InnerAdConfig> adList = settings.getAdapterList();
        if (adList != null && requests != null) {
            for (InnerAdConfig adConfig : adList) {
                transferRequest(nextResRequests, adConfig.imageH);
                transferRequest(nextResRequests, adConfig.imageV);
                transferRequest(nextResRequests, adConfig.button);
            }
        }

        // 删除原来的请求。
        if (requests != null && requests.size() > 0) {

            // 把失败的重试也清除。
            for (String nextUrl : requests.keySet()) {
                // Only urls left in requests reach here, those not carried over; each is removed
                // from the retry queue and from DownQueue.
                synchronized (retryQueue) {
                    retryQueue.remove(nextUrl);
                }
                if (downQueue != null) {
                    downQueue.deleteDownResquest(nextUrl);
                }
            }

            // 清除
            synchronized (requests) {
                requests.clear();
            }
        }
        // The first refresh creates the map here; createRequest below relies on it.
        if (requests == null) {
            requests = new HashMap<>();
        }

        // 添加新的下载请求。
        if (nextResRequests.size() > 0) {
            synchronized (requests) {
                requests.putAll(nextResRequests);
            }
            nextResRequests.clear();
        }

        // 创建下载队列。
        if (downQueue == null) {
            downQueue = new DownQueue();
        }

        // 解压包的下载。
        ResQuest resQuest = getRequest(url);
        // With no live archive request, a new one is made only if the url differs from
        // FINISH_RES_URL_KEY, the url last unzipped successfully; otherwise resourceQuest ends up
        // null and no archive work happens.
        if (resQuest == null) {
            resRetryCount = 0;
            String preFinishUrl = SpHelper.getString(BeldedorAdsSdk.getContext(), "FINISH_RES_URL_KEY");
            if (preFinishUrl == null || !preFinishUrl.equals(url)) {
                File saveDir = ResourceFiles.getDownTempDir();
                // The timestamped name gives each archive download its own temp file.
                File saveFile = new File(saveDir, "adsRes_" + System.currentTimeMillis() + ".ziptmp");
                // getResourceSize() and getResourceMd5() hold the archive's size and md5, as the config
                // gives them in inner_ads_resource_size and inner_ads_resource_md5.
                resQuest = createRequest(url, settings.getResourceSize(), settings.getResourceMd5(), saveFile.getAbsolutePath());
                downQueue.addDownResQuest(resQuest);
            }
        }
        resourceQuest = resQuest;

        // The archive is passed to start on its own before the images are queued.
        if (resourceQuest != null) {
            TrackingHelper.build().setKey("_NEW_SSD_DLD").log();
            downQueue.start(resourceQuest);
        }

        // 其他资源的下载。
        if (adList != null) {
            // Urls carried over from the old map are queued again if still uncached, and
            // createRequest replaces their entry with the new request.
            for (InnerAdConfig ac : adList) {
                downloadIfMissing(ac.imageH, ac.imageHSize, ac.imageHMd5);
                downloadIfMissing(ac.imageV, ac.imageVSize, ac.imageVMd5);
                downloadIfMissing(ac.button, ac.buttonSize, ac.buttonMd5);
            }
        }

        downQueue.start();
    }

    /**
     * The first failure records the request and schedules a retry. Later failures count toward
     * the retry limit, and a request that runs out is dropped.
     */
    @Override
    public void onDownFail(Exception ex, int errorCode, ResQuest quest) {

        // The failed request leaves requests; from here on it is tracked only in retryQueue.
        synchronized (requests) {
            requests.remove(quest.url);
        }
        TrackingHelper.build().setKey("_NEW_SSD_DLDNOK").log();

        // Example with a maximum of 3 and retryTimes at 0: the first failure queues the request
        // without counting, the next three raise it to 1, 2 and 3, and the third retry's failure
        // drops it, so the download is tried four times.
        synchronized (retryQueue) {
            if (!retryQueue.containsKey(quest.url)) {
                retryQueue.put(quest.url, quest);
                scheduleRetry();
            } else {
                quest.retryTimes ++;
                if (quest.retryTimes >= AdSettings.getInstance().getMaxRetries()) {
                    retryQueue.remove(quest.url);
                } else {
                    scheduleRetry();
                }
            }
        }
    }

    @Override
    public void onReceive(long downSize, long fileSize, long downSpeed) {

    }

    @Override
    public void onDownSuccess(ResQuest quest) {
        // 从下载请求和重试队列里面删除。
        synchronized (requests) {
            // A success clears the url from both maps, whether it came from refresh or from a
            // retry.
            requests.remove(quest.url);
        }
        synchronized (retryQueue) {
            if (retryQueue.containsKey(quest.url)) {
                retryQueue.remove(quest.url);
            }
        }
        if (resourceQuest == quest) {
            TrackingHelper.build().setKey("_NEW_SSD_DLDOK").log();
            try {
                // 校验并解压内容。
                File file;
                String resMd5 = Md5Utils.fileMd5(quest.savepath);
                Logger.log("res资源，下载资源md5：" + resMd5);
                Logger.log("res资源，原来资源md5：" + quest.md5);
                // A null expected md5 skips the check.
                if (quest.md5 == null || quest.md5.equals(resMd5)) {
                    resourceQuest = null;
                    lastFinishTime = System.currentTimeMillis();
                    resourceReady = true;
                    String saveDir = ResourceFiles.getResDir().getAbsolutePath();
                    Logger.log("res资源，下载路径：" + quest.savepath);
                    Logger.log("res资源，解压路径：" + saveDir);
                    boolean ret = UnZipper.unzip(quest.savepath, saveDir) == UnZipper.UNZIP_OK;
                    Logger.log("res资源，解压结果：" + ret);
                    // The url is saved only when unzip succeeds, so after a failed unzip the next
                    // refresh downloads the archive again.
                    if (ret) {
                        // 保存结束请求的url，避免重复操作。
                        SpHelper.putString(BeldedorAdsSdk.getContext(), "FINISH_RES_URL_KEY", quest.url);
                    }
                } else {
                    file = new File(quest.savepath);
                    Logger.log("res资源，下载完成后，md5检验失败：" + file.getAbsolutePath());
                    // The corrupt file is deleted and the request requeued, but the retry is
                    // scheduled only once every other request has finished and something is
                    // waiting.
                    file.delete();
                    requeueForRetry(quest);
                    if (requests.size() == 0 && retryQueue.size() > 0) {
                        scheduleRetry();
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        } else {
            // 保存到缓存目录。
            try {
                File file = new File(quest.savepath);
                // Images with a null md5 are accepted unchecked, like the archive.
                if (quest.md5 != null && !quest.md5.equals(Md5Utils.fileMd5(quest.savepath))) {
                    Logger.log("image资源，下载完成后，md5检验失败：" + file.getAbsolutePath());
                    file.delete();
                    requeueForRetry(quest);
                } else {
                    // The cache file mirrors the url path the same way ResourceFiles.isCached
                    // does, so the next refresh skips this url.
                    File cacheFile = new File(ResourceFiles.getCacheDir(), ResourceFiles.toRelativePath(quest.url));
                    boolean copied = FileReadUtil.copyFile(file.getAbsolutePath(), cacheFile.getAbsolutePath());
                    Logger.log("image资源，下载完成后，复制结果：" + copied);
                    Logger.log("image资源，下载完成后，保存路径：" + cacheFile.getAbsolutePath());
                    // 删除临时文件。
                    file.delete();
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            // Scheduling waits until requests is empty, so one delayed pass covers every failure
            // of a batch.
            if (requests.size() == 0 && retryQueue.size() > 0) {
                scheduleRetry();
            }
        }
    }
}
