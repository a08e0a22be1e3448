/*
 * Stores analytics events and key/value settings in a local SQLite database, serves them through
 * URI-matched query, insert, update and delete methods, and uploads due events to a server in
 * batches. initProvider must run first: it registers the URI routes, creates the database helper,
 * a single background handler thread and a connectivity receiver, then posts message 100, whose
 * handling registers the receiver, resets the sending state, starts the advertising-id loop and
 * trims the stored data. All background work is driven by integer message codes posted through
 * sendDelayed, which keeps only the latest pending message of each code; an insert carrying a
 * "call" value is how callers post those codes. The receiver on the main thread and the handler
 * thread share configExpired and waitingNetwork to restart config fetches and sends when the
 * network returns. Successful uploads delete the sent rows and record a checkin time and a
 * server-minus-local clock offset in the settings store.
 */
package com.beldedor.channel;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.beldedor.ads.BeldedorBaseSdk;
import com.beldedor.ads.tool.AdvertisingIdHelper;
import com.beldedor.ads.tool.Logger;
import com.beldedor.channel.crypto.Crypto;
import com.beldedor.channel.utils.BeldedorLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Save and send record
 *
 */

public class ChannelProvider {

    /**
     * Created in initProvider; until routes are added there, matchTable returns -1 for every URI,
     * so the CRUD methods never reach this field.
     */
    private DbHelper dbHelper;
    /**
     * Parsed from the "keys" field of the last config applied; null until applyConfig first
     * succeeds, and handed out as-is by getConfigKeys.
     */
    private HashMap<String, String> configKeys;
    /**
     * Set when a config fetch finds no network or when the receiver sees that the 24-hour refresh
     * window has passed; the receiver clears it and posts message 300 once the network is
     * available. While it is true, "call_get_key_config" posts nothing.
     */
    private boolean configExpired;
    /**
     * Set only by sendWithPending when it finds no network, and reset at the start of every such
     * call; the receiver posts an immediate send on reconnect only while it is true.
     */
    private boolean waitingNetwork;
    /**
     * In-memory guard so sendInstall schedules message 500 at most once per process; the
     * persistent guard is the "is_send_install" setting.
     */
    private boolean installSent = false;
    /**
     * Index into retryDelays, incremented before each lookup, so the first retry uses entry 1
     * (30000 ms) and the first attempt's 10-second delay comes from sendInstall. After the ninth
     * failed attempt the count reaches 9, the array length, and no further retry is posted. It is
     * never reset.
     */
    private int retryCount = 0;
    private static ChannelProvider instance = null;
    /**
     * Null until createHandler runs; sendDelayed does nothing while it is null.
     */
    private Handler handler = null;
    private static final String LOG_TAG = "AdsChannel_Provider";
    /**
     * The position in this array is the match code registered in initProvider, and the CRUD
     * methods use that code directly as an index into it.
     */
    private static final String[] tableNames = {
            "EventTable",
            "FileDataTable",
            "TestTable"
    };
    /**
     * Install-report retry delays in milliseconds: 10 s, 30 s, 30 s, 2 min, 5 min, 20 min, 1 h, 6
     * h and 24 h.
     */
    private static final Long[] retryDelays = {
            10000L, 30000L, 30000L, 120000L, 300000L,
            1200000L, 3600000L, 3600000L*6L, 3600000L*24L };
    /**
     * Server-corrected time of the first EventTable insert in this process; it anchors every
     * record's shoudSendTime schedule and is set only once.
     */
    private long baseTime;

    private ChannelProvider() {}

    /**
     * Returns the UriMatcher code only when it lies in 0 to 5, twice the table count, and -1 for
     * no match or an exception; the CRUD callers narrow the range further before indexing
     * tableNames.
     */
    private int matchTable(Uri uri) {
        try {
            int index = uriMatcher.match(uri);
            if (index >= 0 && index < tableNames.length * 2) {
                return index;
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Maps a call name to a handler message code and delay; unknown names post nothing, and the
     * result is always null.
     */
    private Bundle handleCall(String value, String extra) {
        if (BeldedorConfig.debug) {
            BeldedorLog.debug(LOG_TAG, "ChannelProvider callMethod:" + value);
        }
        if ("call_user_id".equals(value)) {
            sendDelayed(400, 100);
        } else if ("call_send_immediately".equals(value)) {
            sendDelayed(900, 100);
        } else if ("call_handler_time".equals(value)) {
            sendDelayed(200, 5000);
        } else if ("call_appsflyer".equals(value)) {
            sendInstall();
        } else if ("call_get_key_config".equals(value)) {
            // When the config is already marked expired, the receiver posts the fetch on reconnect
            // instead.
            if (!configExpired) {
                sendDelayed(300, 100);
            }
        }
        return null;
    }

    /**
     * Concatenates one formatted entry per event, reading "ext_key" from the settings store once
     * for the whole batch.
     */
    private String buildDataString(List<EventRecord> events) {
        StringBuilder sb = new StringBuilder();
        String extKey = EventStore.getFileData(BeldedorBaseSdk.getContext(), "ext_key");
        for (EventRecord info : events) {
            sb.append(Util.getDataFormat(info.getEventNet(), info.getEventType(), info.getDate(), info.getKey(), info.getValue(), extKey));
        }
        return sb.toString();
    }

    private void sendDelayed(int type, long delay) {
        if (handler != null) {
            // Removing first coalesces repeated requests: two "call_send_immediately" calls 50 ms
            // apart leave a single send 100 ms after the second.
            handler.removeMessages(type);
            handler.sendEmptyMessageDelayed(type, delay);
        }
    }

    /**
     * Builds a type-4 "_UR" event with the encoded result and tries to send it along with the
     * pending stored events. When that path reports no success, because the device is offline or
     * the first upload failed, the event goes to SendManager instead.
     */
    private void recordUrEvent(Context context, String result) {
        EventRecord info = new EventRecord();
        info.setEventType(4);
        info.setDate(System.currentTimeMillis());
        info.setKey("_UR");
        info.setValue(Crypto.encode(result));
        info.setEventNet(Util.getNetwork(context));
        if (!sendWithPending(context, info)) {
            SendManager.getInstance().sendData(context, info.getDate(), "_UR", info.getValue(), 0L, 4, 9);
        }
    }

    /**
     *
     * @param correctedTime 校准后的当前时间
     * @param hasCheckin  是否此时需要checkin
     */
    private boolean uploadEvents(Context context, long correctedTime, boolean hasCheckin, List<EventRecord> events) {
        // A null or empty list makes no network call and returns false.
        int size = events == null ? 0 : events.size();
        boolean isOk = false;
        if (size > 0) {
            if (BeldedorConfig.debug) {
                BeldedorLog.verbose(LOG_TAG, "sendData size:" + size);
            }
            String str = buildDataString(events) ;
            StringBuilder sb = new StringBuilder();
            // The WHERE clause lists the ids of every record in the batch, for example "ID IN (
            // 7,8,9 )", so only the records just sent are deleted after the server accepts them.
            sb.append("ID").append(" IN ( ");
            for (int i=0; i<size; i++) {
                EventRecord ev = events.get(i);
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(String.valueOf(ev.getId()));
            }
            sb.append(" )");
            String where = sb.toString();
            if (BeldedorConfig.debug) {
                BeldedorLog.info(LOG_TAG, "sendData where:" + where);
            }
            // The reply is expected to be JSON with a "content" field and, on success, a numeric
            // "date" field holding server time.
            String result = AdsChannelHttp.sendData(context, str);
            if (!TextUtils.isEmpty(result)) {
                long serverTime = 0;
                try {
                    JSONObject json = new JSONObject(result);
                    String content = json.getString("content");
                    if (BeldedorConfig.debug) {
                        BeldedorLog.info(LOG_TAG, "sendData result:" + content);
                    }
                    // Only the exact content "ok" counts as accepted; any other value leaves the
                    // records stored for a later attempt.
                    if ("ok".equals(content)) {
                        isOk = true;
                        serverTime = json.getLong("date");
                    } else {
                        isOk = false;
                    }
                } catch(Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (isOk) {
                        //删除已经发送的事件
                        int num = EventStore.deleteEvents(context, where, null);
                        if (BeldedorConfig.debug) {
                            BeldedorLog.info(LOG_TAG, "sendData deleteSend num :" + num);
                        }
                        long now = System.currentTimeMillis();
                        // The checkin time is stored as raw local time, while sendWithPending
                        // compares it against server-corrected time.
                        if (hasCheckin) {
                            EventStore.setFileData(context, "checkin_time", String.valueOf(now));
                        }
                        //得到服务器与本机的时间查
                        if (serverTime != 0) {
                            // The offset is server time minus raw local time; a server date 5000
                            // ms ahead of the device stores "5000".
                            EventStore.setFileData(context, "sql_offset_time", String.valueOf(serverTime - now));
                        }
                    }
                }
            }
        }
        return isOk;
    }

    /**
     * Lazy singleton with double-checked locking; the private constructor leaves this as the only
     * way to get an instance.
     */
    public static ChannelProvider getInstance() {
        if (instance == null) {
            synchronized (ChannelProvider.class) {
                if (instance == null) {
                    instance = new ChannelProvider();
                }
            }
        }
        return instance;
    }

    private void trimData(Context context) {
        int count = EventStore.countRecords(context);
        if (BeldedorConfig.debug) {
            BeldedorLog.info(LOG_TAG, "delMoreUselessData " + count);
        }
        // At 12000 or more stored records, EventStore.deleteSpecialEvents decides what to remove.
        if (count >= 12000) {
            EventStore.deleteSpecialEvents(context);
        }
    }

    //组装待发送数据，然后发送到服务器，同时判断是否需要checkin
    private synchronized boolean sendWithPending(Context context, EventRecord oneEvent) {
        // True when at least one batch was accepted, even if a later batch fails.
        boolean isSuccess = false;
        try {
            int count = EventStore.countRecords(context);
            // The same 12000-record trim as trimData runs before every send.
            if (count >= 12000) {
                EventStore.deleteSpecialEvents(context);
            }
            waitingNetwork = false;
            if (!Util.isNetworkAvailable(context)) {
                waitingNetwork = true;
                if (BeldedorConfig.debug) {
                    BeldedorLog.info(LOG_TAG, "sendData fail, wait network to be conneted .... ");
                }
                return false;
            }
            if (BeldedorConfig.debug) {
                BeldedorLog.info(LOG_TAG, "sendData .... ");
            }
            List<EventRecord> events = new ArrayList<EventRecord>();
            // Due events are selected with server-corrected time and with the minimum network
            // level taken from BeldedorConfig.minSendNets for the current network type.
            long td = Util.getCorrectionTime(context);
            //和服务器校准后的时间
            long now = System.currentTimeMillis() + td;
            //取出需要发送的事件
            List<EventRecord> earlyEvents = EventStore.queryEvents(context, now, BeldedorConfig.minSendNets[Util.getNetwork(context)]);
            if (earlyEvents == null) {
                earlyEvents = new LinkedList<EventRecord>();
            }
            //本次是否需要checkin
            boolean needCheckin = false;
            String checkinKey = null;
            // 21600000 ms is six hours. When that much time has passed since the last checkin and
            // a checkin key exists, an extra type-4 record carrying the corrected time is placed
            // first so it rides in the first batch.
            if (now - Util.parseLong(EventStore.getFileData(context, "checkin_time")) > 21600000L) {
                checkinKey = ChannelManager.getInstance().getCheckinKey(context);
                if (!TextUtils.isEmpty(checkinKey)) {
                    needCheckin = true;
                    long curTime = System.currentTimeMillis() + td;
                    EventRecord info = new EventRecord();
                    info.setEventType(4);
                    info.setDate(curTime);
                    info.setKey(checkinKey);
                    info.setValue(Crypto.encode(String.valueOf(now)));
                    info.setEventNet(Util.getNetwork(context));
                    events.add(info);
                }
            }
            //首先把当前这条记录插入到列表中
            if (oneEvent != null){
                // The single event, like the checkin record, exists only in memory and goes out
                // with the first batch.
                events.add(oneEvent);
            }
            if (earlyEvents != null && earlyEvents.size() > 0) {
                //开始发送
                boolean sendOk = false;
                int sendLen = 0;
                int allSize = 0;
                for (EventRecord event : earlyEvents) {
                    int len = event.getDataLength();
                    // The running size includes the current record before the limit check, so the
                    // record that pushes the total to 131072 or more triggers the flush. With
                    // records of 100000 and 40000 bytes, the first is added, the second raises the
                    // total to 140000, the first batch is sent, and the second starts a new batch
                    // with size 40000. The checkin and single event are not counted in the byte
                    // total but do count toward the 512-record limit.
                    sendLen += len;
                    if (BeldedorConfig.debug) {
                        allSize++;
                        BeldedorLog.verbose(LOG_TAG, "sendData list key:" + event.getKey() + " , " + event.getValue());
                    }

                    // The batch is capped at 131072 bytes of data and 512 records. The record that
                    // crosses the limit is not added to the batch that goes out; it starts the next
                    // batch. An empty batch always takes the record, however large.
                    if (events.isEmpty() || (sendLen < 131072 && events.size() < 512)) {
                        events.add(event);
                    }  else {
                        if (BeldedorConfig.debug) {
                            BeldedorLog.info(LOG_TAG, "sendData num: " + events.size() + ", left num:" + (earlyEvents.size() -allSize) + ", size:" + sendLen);
                        }
                        sendOk = uploadEvents(context, now, needCheckin, events);
                        if (sendOk) {
                            // Only the first accepted batch carries the checkin record, so the
                            // flag is cleared for later batches.
                            needCheckin = false;
                            isSuccess = true;
                            events.clear();
                            events.add(event);
                            sendLen = len;
                        } else {
                            //如果发送失败，那么就过段时间再发吧
                            return isSuccess;
                        }
                    }
                }
            }
            //最后剩下的记录，一次发送
            if (events != null && events.size() > 0) {
                boolean sendOk = uploadEvents(context, now, needCheckin, events);
                if (sendOk) {
                    isSuccess = true;
                    events.clear();
                }
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    private boolean applyConfig(Context context, String txt) {
        if (BeldedorConfig.debug) {
            BeldedorLog.debug(LOG_TAG, "config:" + txt);
        }
        // A literal "null" reply is treated like an empty one and changes nothing.
        if (!TextUtils.isEmpty(txt) && !"null".equals(txt)) {
            try {
                // The request time is saved before parsing, so the receiver's 24-hour expiry
                // counts from this attempt even when the JSON turns out to be invalid.
                EventStore.setFileData(context, "configResquestTime", String.valueOf(System.currentTimeMillis()));
                JSONObject json = new JSONObject(txt);
                String ver = json.optString("config_ver");
                String keys = json.optString("keys");
                if (BeldedorConfig.debug) {
                    BeldedorLog.debug(LOG_TAG, "ver:" + ver);
                    BeldedorLog.debug(LOG_TAG, "keys:" + keys);
                }
                EventStore.setFileData(context, "sql_config_ver", ver);
                EventStore.setFileData(context, "sql_keys", keys);
                //解析配置，更新keys表
                configKeys = Util.parserToHashMap(keys);
                Set<Map.Entry<String, String>> set = configKeys.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    // For each key whose value Util.getOpen rejects, stored events with that key
                    // are deleted.
                    if (!Util.getOpen(entry.getValue())) {
                        EventStore.deleteEventsByKey(context, entry.getKey());
                    }
                }
                return true;
            } catch(Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Only the exact reply "ok" counts; it persists "is_send_install" as "1", which makes later
     * sendInstall calls do nothing.
     */
    private boolean sendInstallReferrer(Context context) {
        boolean isOk = false;
        try {
            String result = AdsChannelHttp.sendAppsflyer(context);
            if (BeldedorConfig.debug) {
                BeldedorLog.verbose(LOG_TAG, "sendReffer result: " + result);
            }
            if ("ok".equals(result)) {
                EventStore.setFileData(context, "is_send_install", "1");
                isOk = true;
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * On a reply with success true, the user id is stored, "is_new_user" is set to "1" when
     * statusCode is 200 and "0" otherwise, and a "_UR" success event is recorded. A reply with
     * success false or an empty reply retries in 60 seconds through message 400. An exception,
     * such as a missing field, schedules no retry.
     */
    @SuppressLint("NewApi")
    private void fetchUserId(Context context) {
        try {
            String config = AdsChannelHttp.getConfig(context);
            if (!TextUtils.isEmpty(config)) {
                JSONObject json = new JSONObject(config);
                if (json.getBoolean("success")) {
                    String userId = json.getString("userId");
                    ChannelManager.getInstance().setUserId(context, userId);
                    String isNew = (json.getInt("statusCode") == 200) ? "1" : "0";
                    EventStore.setFileData(context, "is_new_user", isNew);
                    //创建过程中发送自定义事件
                    recordUrEvent(context, "success");
                } else {
                    sendDelayed(400, 60000L);
                    //创建过程中发送自定义事件 fail
                    ChannelManager.getInstance().logEvent(context, "_UR", "fail");
                }
            } else {
                sendDelayed(400, 60000L);
                //创建过程中发送自定义事件 error
                ChannelManager.getInstance().logEvent(context, "_UR", "error");
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the stored events, with a checkin record when one is due.
     */
    private boolean sendPendingData(Context context) {
        return sendWithPending(context, null);
    }

    /**
     * Runs on the handler thread as message 100.
     */
    private void initTasks() {
        //注册广播
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // A registration failure is caught so the remaining setup below still runs.
            BeldedorBaseSdk.getContext().registerReceiver(networkReceiver, intentFilter);
        } catch(Throwable e) {
            e.printStackTrace();
        }

        //服务启动 重置发送状态
        EventStore.resetSendingState(BeldedorBaseSdk.getContext());
        //获取广告信息
        sendDelayed(600, 0L);
        //首次进入，数据过多时删除数据
        trimData(BeldedorBaseSdk.getContext());
    }

    /**
     * Built by createReceiver and registered in initTasks.
     */
    private BroadcastReceiver networkReceiver = null;

    private void createReceiver() {
        try {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context cx, Intent intent) {
                    if (BeldedorConfig.debug) {
                        BeldedorLog.debug(LOG_TAG, "ChannelProvider mReceiver: " + intent.getAction() );
                    }
                    if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                        try {
                            //查看配置的信息是否过期，如果过期就自动拉取一次信息
                            if (!configExpired) {
                                long now = System.currentTimeMillis();
                                // A zero request time, meaning no config has been fetched yet,
                                // never marks the config expired here.
                                long configResquestTime = Util.parseLong(EventStore.getFileData(cx, "configResquestTime"));
                                if (configResquestTime > 0) {
                                    // 86400000 ms is 24 hours. A request made 25 hours ago gives
                                    // diff 90000000 and remain -3600000, so the config is marked
                                    // expired. The diff is clamped at zero, so a request time in
                                    // the future counts as fresh.
                                    long diff = Math.max(now - configResquestTime, 0);
                                    long remain = 86400000L - diff;
                                    //已经超过了自动刷新时间。需要立即刷新
                                    if (remain < 0) {
                                        configExpired = true;
                                    }
                                }
                            }
                            //网络是否正常
                            if (Util.isNetworkAvailable(cx)) {
                                if (waitingNetwork) {
                                    // When a config fetch is also due, the send waits 2000 ms so
                                    // the fetch posted below with a 100 ms delay runs first on the
                                    // same thread.
                                    sendDelayed(900, configExpired ? 2000L : 100);
                                }
                                if (configExpired) {
                                    // The flag is cleared before fetching; if the fetch then finds
                                    // no network, case 300 sets it again.
                                    configExpired = false;
                                    sendDelayed(300, 100);
                                }
                            }
                        } catch(Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        } catch(Throwable e) {
            BeldedorLog.warn("system.err", e);
            e.printStackTrace();
        }
    }

    private void createHandler() {
        // A single thread handles every message, so sends, config fetches and user-id fetches
        // never overlap. The thread is never quit.
        HandlerThread ht = new HandlerThread("ChannelProvider");
        ht.start();
        handler = new Handler(ht.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (BeldedorConfig.debug) {
                        BeldedorLog.verbose(LOG_TAG, "ChannelProvider handle msg what:" + msg.what);
                    }
                    Context context = BeldedorBaseSdk.getContext();
                    //各种发送任务
                    switch (msg.what) {
                        case 100: //初始化
                            initTasks();
                            break;
                        // Only fetches when no "userId" setting is stored.
                        case 400: //获取用户ID
                            BeldedorLog.debug(LOG_TAG, "getUserId called in: " + System.currentTimeMillis());
                            String userId = EventStore.getFileData(context, "userId");
                            if (TextUtils.isEmpty(userId)) {
                                fetchUserId(context);
                            }
                            break;
                        case 300: //拉取配置
                            boolean networkOk = Util.isNetworkAvailable(context);
                            if (BeldedorConfig.debug) {
                                BeldedorLog.verbose(LOG_TAG, "ChannelProvider GET_CONFIG isnetok:" + networkOk);
                            }
                            if (networkOk) {
                                // The 24-hour refresh below is posted after any fetch made with
                                // network, whether or not applyConfig accepted the reply; without
                                // network the config is marked expired and the receiver posts the
                                // fetch on reconnect.
                                String config = AdsChannelHttp.getTrackingConfig(context, ChannelManager.getInstance().getProductId(context), ChannelManager.getInstance().getChannelId(context));
                                applyConfig(context, config);
                                //每隔24小时拉取一次配置
                                sendDelayed(300, 86400000L);
                                trimData(BeldedorBaseSdk.getContext());
                            } else {
                                configExpired = true;
                            }
                            break;
                        // Started by "call_handler_time" with a 5-second delay, then repeats every
                        // 60 seconds whatever the send result.
                        case 200: //定时发送
                            sendPendingData(context);
                            if (BeldedorConfig.debug) {
                                BeldedorLog.verbose(LOG_TAG, "ChannelProvider after size left size:" + EventStore.countRecords(context));
                            }
                            //每60秒执行一次
                            sendDelayed(200, 60000L);
                            break;
                        case 600: //获取广告信息
                            BeldedorLog.debug(LOG_TAG, "getAdInfo called in: " + System.currentTimeMillis());
                            String aid = ChannelManager.getInstance().getAdvertisingId(context);
                            // fetchAdInfo stores its result asynchronously, so the next run a
                            // minute later sees whether an id was saved and stops the loop.
                            if (TextUtils.isEmpty(aid)) {
                                fetchAdInfo(context);
                                //每隔1分钟发送一次。
                                sendDelayed(600, 60000L);
                            }
                            break;
                        case 500: //发送安装信息
                            BeldedorLog.debug(LOG_TAG, "haloAppsFlyer called in: " + System.currentTimeMillis());
                            // On failure the retry count picks the next delay from retryDelays;
                            // once the table is exhausted no further attempt is posted.
                            if (!sendInstallReferrer(context)) {
                                retryCount++;
                                if (retryCount < retryDelays.length) {
                                    sendDelayed(500, retryDelays[retryCount]);
                                }
                            }
                            break;
                        // One-shot send with no rescheduling, used by "call_send_immediately" and
                        // by the receiver after a reconnect.
                        case 900: //立即发送
                            sendPendingData(context);
                            break;
                    }
                } catch(Throwable e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * The where clause and arguments go to SQLite unchanged, and any id appended to the URI is not
     * parsed; errors are caught and count as zero rows.
     */
    public int update(Uri uri, ContentValues cv, String where, String[] selectionArgs) {
        int index = matchTable(uri);
        int effectRow = 0;
        if (index >= 0 && index <= tableNames.length) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                try {
                    effectRow = db.update(tableNames[index], cv, where, selectionArgs);
                } catch(Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return effectRow;
    }

    /**
     * Behaves like update: the matched table, the caller's where clause, and zero on no match or
     * error.
     */
    public int delete(Uri uri, String where, String[] selectionArgs) {
        int index = matchTable(uri);
        int effectRow = 0;
        if (index >= 0 && index <= tableNames.length) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                try {
                    effectRow = db.delete(tableNames[index], where, selectionArgs);
                } catch(Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return effectRow;
    }

    /**
     * Returns null when the URI does not match or the query throws; otherwise the caller owns the
     * cursor and must close it.
     */
    public Cursor query(Uri uri, String[] columns, String where, String[] selectionArgs, String sortOrder) {
        int index = matchTable(uri);
        Cursor cursor = null;
        //采用全路径判断
        if (index >= 0 && index <= tableNames.length) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db != null) {
                try {
                    cursor = db.query(tableNames[index], columns, where, selectionArgs, null, null, sortOrder);
                } catch(Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return cursor;
    }

    public Uri insert(Uri uri, ContentValues values) {
        int index = matchTable(uri);
        Uri uriCall = null;
        if (index >= 0 && index <= tableNames.length) {
            // A "call" entry makes this a command: it posts a handler message, stores nothing and
            // returns null.
            if (values.containsKey("call")) {
                handleCall(values.getAsString("call"), null);
            } else {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db != null) {
                    try {
                        // For EventTable the next send time is the first multiple of the record's
                        // "time" period after baseTime that lies beyond now.
                        if (index == 0) {
                            if (baseTime == 0) {
                                long td = Util.getCorrectionTime(BeldedorBaseSdk.getContext());
                                baseTime = System.currentTimeMillis() + td;
                            }
                            // A missing "time" value makes unboxing throw; the catch below then
                            // returns null and nothing is inserted.
                            long time = values.getAsLong("time");
                            long shouldSendTime = 0;
                            long difx = 0;
                            if (time > 0) {
                                long now = System.currentTimeMillis();
                                difx = Math.max((now - baseTime), 0L);
                                // With baseTime 1000000, period 60000 and now 1130000, difx is
                                // 130000, duty is 130000 / 60000 + 1 = 3, and shouldSendTime is
                                // 1000000 + 180000 = 1180000. A period of zero or less leaves
                                // shouldSendTime at 0. baseTime uses corrected time while now uses
                                // raw local time.
                                long duty =difx / time + 1;
                                difx = duty * time;
                                shouldSendTime = baseTime + difx;
                            }
                            BeldedorLog.debug(LOG_TAG, "SHOULD_SEND_TIME period " + time + ",difx " + difx);
                            values.put("shoudSendTime", shouldSendTime);
                        }
                        long id = db.insert(tableNames[index], "_id", values);
                        // SQLite returns -1 on failure; only a positive row id produces a result
                        // URI, such as the table URI with "/12" appended.
                        if (id > 0) {
                            uriCall = uri.buildUpon().appendPath(String.valueOf(id)).build();
                        }
                    } catch(Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return uriCall;
    }

    /**
     * Send one event to server at once, with a checkin event if needed
     *
     * @param context   Context
     * @param oneEvent  Event
     * @return whether the server accepted the data
     */
    protected synchronized boolean sendSingle(Context context, EventRecord oneEvent) {
        // Unlike sendWithPending, this sends only the given event plus an optional checkin record
        // and never reads or deletes stored rows. The event must be non-null; a null event makes
        // buildDataString throw, which is caught and returns false.
        boolean isOk = false;
        //和服务器校准后的时间
        long now = 0;
        //组合数据
        List<EventRecord> events = new ArrayList<EventRecord>();
        try {
            if (!Util.isNetworkAvailable(context)) {
                if (BeldedorConfig.debug) {
                    BeldedorLog.info(LOG_TAG, "sendData fail, network is not available .... ");
                }
                return false;
            }
            long td = Util.getCorrectionTime(context);
            now = System.currentTimeMillis() + td;
            boolean needCheckin = false;
            String checkinKey = null;
            // The same six-hour checkin rule as sendWithPending, with the checkin record placed
            // before the event.
            if (now - Util.parseLong(EventStore.getFileData(context, "checkin_time")) > 21600000L) {
                checkinKey = ChannelManager.getInstance().getCheckinKey(context);
                //需要checkin
                if (!TextUtils.isEmpty(checkinKey)) {
                    //需要checkin
                    needCheckin = true;
                    long curTime = System.currentTimeMillis() + td;
                    EventRecord info = new EventRecord();
                    info.setEventType(4);
                    info.setDate(curTime);
                    info.setKey(checkinKey);
                    info.setValue(Crypto.encode(String.valueOf(now)));
                    info.setEventNet(Util.getNetwork(context));
                    events.add(info);
                }
            }
            //首先把当前这条记录插入到列表中
            events.add(oneEvent);
            String str = buildDataString(events);
            //组合发送需要的数据
            String result =  AdsChannelHttp.sendData(context, str);
            //数据不为空
            if (!TextUtils.isEmpty(result)) {
                long serverTime = 0;
                try {
                    JSONObject json = new JSONObject(result);
                    String content = json.getString("content");
                    // Here a missing or invalid "date" throws into the catch below and turns the
                    // result into false, unlike uploadEvents, which keeps the success.
                    isOk = "ok".equals(content);
                    //成功执行了
                    if (isOk) {
                        //获取服务器的时间
                        serverTime = json.getLong("date");
                    }
                } catch(Throwable e) {
                    BeldedorLog.warning(LOG_TAG, "exception: " + e.getMessage());
                    isOk = false;
                }
                if (isOk && needCheckin) {
                    // The checkin time is written only when the server accepted the data, as raw
                    // local time.
                    EventStore.setFileData(context, "checkin_time", String.valueOf(System.currentTimeMillis()));
                }
                // As in uploadEvents, the offset is server time minus the raw local time.
                if (serverTime != 0) {
                    EventStore.setFileData(context, "sql_offset_time", String.valueOf(serverTime - System.currentTimeMillis()));
                }
            }

        } catch(Throwable e) {
            BeldedorLog.warning(LOG_TAG, e.getMessage());
        }
        return isOk;
    }

    public boolean initProvider() {
        boolean ret = false;
        // When Util.analysisSdkExists reports true, nothing is set up: no routes, database,
        // handler or receiver. The method returns false, sendDelayed does nothing and every URI
        // fails to match.
        if(Util.analysisSdkExists()) {
            Logger.log("已经单独接入了统计SDK，不使用内部统计");
        }else{
            Logger.log("没有单独接入统计SDK，使用内部统计");
            if (BeldedorConfig.debug) {
                BeldedorLog.debug(LOG_TAG, "BeldedorChannelProvider onCreate.....");
            }
            String authority = Util.getAuthority(BeldedorBaseSdk.getContext());
            // With an empty authority no routes are added, so all CRUD calls miss while the
            // handler and its background work still run.
            if (!TextUtils.isEmpty(authority)) {
                //添加匹配路由信息
                uriMatcher.addURI(authority, "EventTable", 0);
                uriMatcher.addURI(authority, "FileDataTable", 1);
                uriMatcher.addURI(authority, "TestTable", 2);
            }
            dbHelper = new DbHelper(BeldedorBaseSdk.getContext());
            createHandler();
            createReceiver();
            //初始化一些工作
            sendDelayed(100, 50);
            ret = true;
        }
        return ret;
    }

    /**
     * Send install tracking
     */
    void sendInstall() {
        // Reads the persisted flag that sendInstallReferrer writes after a successful report.
        boolean isInstall = Util.parseInt(EventStore.getFileData(BeldedorBaseSdk.getContext(), "is_send_install")) == 1;
        if (!installSent && !isInstall) {
            if (BeldedorConfig.debug) {
                BeldedorLog.verbose(LOG_TAG, "sendInstall.........");
            }
            // The in-memory flag is set before any attempt, so repeated calls do not restart the
            // retry schedule while retries are pending.
            installSent = true;
            sendDelayed(500, 10000L);
        }
    }

    /**
     * Null until a config has been applied in this process.
     */
    public HashMap<String, String> getConfigKeys() {
        return configKeys;
    }

    @SuppressLint("NewApi")
    public void fetchAdInfo(final Context context) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    AdvertisingIdHelper.AdvertisingInfo adInfo = AdvertisingIdHelper.getAdvertisingInfo(context);
                    String advertisingId = adInfo.getAdvertisingId();
                    int optOutEnabled = adInfo.isLimitAdTracking() ? 1 : 0;
                    BeldedorLog.debug(LOG_TAG, "getAdInfo return in: " + System.currentTimeMillis());
                    if (BeldedorConfig.debug) {
                        BeldedorLog.verbose(LOG_TAG, "getAdInfo advertisingId:" + advertisingId);
                        BeldedorLog.verbose(LOG_TAG, "getAdInfo optOutEnabled:" + optOutEnabled);
                    }
                    ChannelManager.getInstance().setAdvertisingId(context, advertisingId);
                    ChannelManager.getInstance().setOptOutState(context, optOutEnabled);
                } catch(Throwable e) {
                    BeldedorLog.warning(LOG_TAG, "getAdInfo err:" + e);
                    ChannelManager.getInstance().setOptOutState(context, -1);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Opens "ChannelTable.db" at schema version 4; a fresh database gets both tables with every
     * current column.
     */
    private class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, "ChannelTable.db", null, 4);
            if (BeldedorConfig.debug) {
                BeldedorLog.debug(LOG_TAG, "ChannelProvider DBHelper new......");
            }
        }

        private void createTables(SQLiteDatabase db) {
            createEventTable(db);
            createFileDataTable(db);
        }

        /**
         * 保存事件点
         */
        private void createEventTable(SQLiteDatabase db) {
            // shoudSendTime is written by insert from the record period, and sendState is reset by
            // EventStore.resetSendingState at startup.
            db.execSQL("CREATE TABLE if NOT EXISTS EventTable (ID INTEGER PRIMARY KEY, eventNet INTEGER DEFAULT 0, eventType INTEGER DEFAULT 0, date INTEGER DEFAULT 0, shoudSendTime INTEGER DEFAULT 0, key TEXT, value TEXT, time INTEGER DEFAULT 0, net INTEGER DEFAULT 9, sendState INTEGER DEFAULT 0 )");
        }

        /**
         * 保存setting文件数据
         */
        private void createFileDataTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE if NOT EXISTS FileDataTable (_id INTEGER PRIMARY KEY, key TEXT, value TEXT )");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (BeldedorConfig.debug) {
                BeldedorLog.debug(LOG_TAG, "ChannelProvider DBHelper onCreate......");
            }
            createTables(db);
        }

        /**
         * Adds the columns introduced in versions 2 and 3; an upgrade from version 3 to 4 runs no
         * statement.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (BeldedorConfig.debug) {
                BeldedorLog.debug(LOG_TAG, "ChannelProvider DBHelper onUpgrade......");
            }
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE EventTable ADD COLUMN eventNet INT DEFAULT(0) ");
            }
            if (oldVersion < 3) {
                db.execSQL("ALTER TABLE EventTable ADD COLUMN shoudSendTime INTEGER DEFAULT(0) ");
            }
        }
    }
}
