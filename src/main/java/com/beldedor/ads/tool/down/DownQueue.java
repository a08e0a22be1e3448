/*
 * Runs download requests one at a time. Pending requests wait in a first-in, first-out list, with
 * at most one per URL, while a single current DownTask is active. start() or resume() launches the
 * first pending request. When that task ends it calls onDownEnd(), which starts the next request
 * unless the queue-wide stop flag is set. pause() sets that flag and saves the task's progress,
 * and stop() also releases the task and drops every pending request.
 */
package com.beldedor.ads.tool.down;

import android.text.TextUtils;

import com.beldedor.ads.BeldedorBaseSdk;
import com.beldedor.ads.tool.DeviceInfoHelper;
import com.beldedor.ads.tool.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 下载管理器
 * 维护下载队列
 */
public class DownQueue implements DownTask.DownQueueCallback {
    /**
     * Pending requests in arrival order; the request being downloaded is held by curDownTask, not
     * here.
     */
    private Vector<ResQuest> reqestList = new Vector<ResQuest>(4);
    /**
     * The one active task, or null; replaced on each chain step in onDownEnd and kept, stopped,
     * after pause() or stop().
     */
    private DownTask curDownTask = null;
    private DownExecutor executor;
    /**
     * Set by pause() and stop(), cleared by start() and resume(); while set, onDownEnd does not
     * chain to the next request.
     */
    private boolean stop; // 整体停止

    public interface DownCallback {
        public void onDownFail(Exception erro, int errorCode, ResQuest request);

        public void onDownSuccess(ResQuest request);

        public void onReceive(long curlen, long contentLength, long speed);
    }

    public DownQueue() {
        super();
        executor = new DownExecutor();
    }

    /**
     * Drops the request when a pending entry has the same URL, so the first request queued for a
     * URL wins.
     */
    private void insert(ResQuest item) {
        try {
            if (!isExist(item.url)) {
                reqestList.add(item);
            }
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }

    /**
     * Takes the oldest request; remove(0) throws on an empty list, so callers check isHasNext() or
     * the queue size first.
     */
    private ResQuest next() {
        synchronized (reqestList) {
            return reqestList.remove(0);
        }
    }

    /**
     * 添加请求(不执行)
     */
    public void addDownResQuest(ResQuest quest) {
        if (TextUtils.isEmpty(quest.url) || TextUtils.isEmpty(quest.savepath)) {
            throw new IllegalArgumentException("The url or savepath is null or empty.");
        }

        // isExist only looks at pending requests, so a URL that is already running is handled
        // here: the running task's request is swapped, and its later progress and end callbacks go
        // to the new request's callback.
        if (curDownTask != null && curDownTask.request != null) {
            if (quest.url.equals(curDownTask.request.url)) {
                //如果当前任务对应的url被重复下载到不同的路径， 则只保留最后一个下载。
                curDownTask.request = quest;

            } else {
                insert(quest);
            }
        } else {
            insert(quest);
        }

    }

    /**
     * Removes every pending entry with this URL, then releases the running task if it has that
     * URL. Release clears the task's queue callback, so the queue does not advance here; the next
     * pending request waits for start() or resume().
     */
    public void deleteDownResquest(String url) {
        try {
            if (reqestList.size() > 0) {
                List<ResQuest> dellist = new ArrayList<ResQuest>(2);
                for (ResQuest req : reqestList) {
                    if (req != null && req.url != null && req.url.equals(url)) {
                        dellist.add(req);
                    }
                }
                if (dellist.size() > 0) {
                    reqestList.removeAll(dellist);
                }
            }

            if (curDownTask != null && curDownTask.request != null) {
                if (url.equals(curDownTask.request.url)) {
                    curDownTask.release();
                    curDownTask = null;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * True only while a task exists and has not been stopped by pause, release or a failed piece.
     */
    public boolean isDowning() {
        if (curDownTask != null) {
            return !curDownTask.isStopped();
        }
        return false;
    }

    /**
     * Checks pending requests only, not the running task.
     */
    public boolean isExist(String url) {
        boolean ret = false;
        for (int i = reqestList.size() - 1; i >= 0; i--) {
            ResQuest req = reqestList.get(i);
            if (req != null && req.url != null && req.url.equals(url)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public boolean isHasNext() {
        boolean ret = false;
        synchronized (reqestList) {
            ret = reqestList.size() > 0;
        }
        return ret;
    }


    @Override
    public synchronized boolean isNetConnected() {
        return DeviceInfoHelper.isNetworkConnected(BeldedorBaseSdk.getContext());
    }

    public boolean isStoped() {
        return stop;
    }

    /**
     * Called by a task when it ends, on success, on failure with the network up, or when it cannot
     * start; chains straight to the next pending request unless the queue is stopped.
     */
    @Override
    public synchronized void onDownEnd() {
        // Cleared first so that, with nothing pending or the queue stopped, isDowning() reports
        // false.
        curDownTask = null;
        if (!stop && isHasNext()) {
            curDownTask = new DownTask(next());
            curDownTask.callback = this;
            curDownTask.executor = executor;

            curDownTask.startDownload();
        }
    }

    /**
     * Keeps curDownTask so a later start() can resume it from its in-memory piece record.
     */
    public void pause() {
        if (!stop) {
            stop = true;
            if (curDownTask != null) {
                curDownTask.pause();
            }
        }
    }

    /**
     * Acts only when paused or idle. A kept task restarts through startDownload(), which reloads
     * progress from the record file that pause saved; with no task, start() takes the next pending
     * request.
     */
    public void resume() {
        if (stop || curDownTask == null) {
            stop = false;
            if (curDownTask != null) {
                curDownTask.startDownload();
            } else {
                start();
            }
        }
    }

    public synchronized void start() {
        int queueSize = 0;
        synchronized (reqestList) {
            queueSize = reqestList.size();
        }
        Logger.log("===start down queue=== size: " + queueSize);

        // Does nothing when nothing is pending and no task is held.
        if (queueSize > 0 || curDownTask != null) {
            stop = false;

            // 暂停->恢复
            if (curDownTask != null) {
                // A task that is still running is left alone. Callback and executor are attached
                // again because release(), called by stop(), clears both.
                if (curDownTask.isStopped()) {
                    curDownTask.callback = this;
                    curDownTask.executor = executor;
                    curDownTask.start();
                }
            } else if (queueSize > 0) {
                curDownTask = new DownTask(next());
                curDownTask.callback = this;
                curDownTask.executor = executor;
                curDownTask.startDownload();
            }
        }
    }

    public void start(ResQuest request) {
        addDownResQuest(request);
        start();
    }

    /**
     * The task reference is kept after release. A later start() re-runs it through
     * DownTask.start(), which falls back to startDownload() because release also cleared its piece
     * record.
     */
    public void stop() {
        if (!stop) {
            stop = true;

            if (curDownTask != null) {
                curDownTask.release();
            }
            reqestList.clear();
        }
    }
}
