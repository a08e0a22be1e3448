/*
 * Reads and writes the event and file-data tables through the shared ChannelProvider instance,
 * addressing each table by a URI built from the context and a table name. Most methods catch
 * Throwable and return a fallback of 0, false, null or an empty string, so a caller often cannot
 * tell a failed call from an empty result. Events are inserted with a required send network,
 * fetched oldest first for sending, marked through sendState and deleted by selection, key or
 * type. Counted events keep an encrypted running count in their value column, which is read and
 * then rewritten while the class lock is held.
 */
package com.beldedor.channel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.beldedor.channel.crypto.Crypto;
import com.beldedor.channel.utils.BeldedorLog;

import java.util.ArrayList;
import java.util.List;

public class EventStore {

    /**
     * Returns the number of rows the provider reports removed, or 0 when the call throws. The
     * selection and its arguments are passed through unchanged.
     */
    static int deleteEvents(Context context, String selection, String[] selectionArgs) {
        int rows = 0;

        try {
            rows = ChannelProvider.getInstance().delete(Util.getUri(context, "EventTable"), selection, selectionArgs);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return rows;
    }

    /**
     * Never returns an empty list: no matching rows and a failed query both give null, so callers
     * must null-check the result.
     */
    static List<EventRecord> queryEvents(Context context, long sendTime, int minNet) {
        Cursor cursor = null;

        try {
            // Rows pass when their scheduled send time is unset or not later than sendTime and
            // their required network is at least minNet; at most 1024 rows are returned,
            // oldest date first.
            cursor = ChannelProvider.getInstance().query(Util.getUri(context, "EventTable"), null, "(shoudSendTime IS NULL OR shoudSendTime<=" + String.valueOf(sendTime) + ") AND net>=" + minNet + " ORDER BY date ASC limit 0,1024", null, null);
            // A null cursor counts as zero rows, which leads to the null return below.
            int count = cursor == null?0:cursor.getCount();
            if(BeldedorConfig.debug) {
                BeldedorLog.verbose("AdsChannel_SQL", "getEventListCur query: " + count);
            }

            if(count != 0) {
                List<EventRecord> events = new ArrayList<>();

                while(cursor.moveToNext()) {
                    EventRecord event = new EventRecord();
                    // Each column index is looked up by name on every row. The shoudSendTime
                    // column used in the filter is not read into the record.
                    event.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                    event.setEventType(cursor.getInt(cursor.getColumnIndex("eventType")));
                    event.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                    event.setKey(cursor.getString(cursor.getColumnIndex("key")));
                    event.setValue(cursor.getString(cursor.getColumnIndex("value")));
                    event.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    event.setNet(cursor.getInt(cursor.getColumnIndex("net")));
                    event.setEventNet(cursor.getInt(cursor.getColumnIndex("eventNet")));
                    events.add(event);
                }

                return events;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            // The cursor is closed on every path, including after the list has been returned.
            if(cursor != null) {
                cursor.close();
            }

        }

        return null;
    }

    /**
     * The net column holds the caller's required send network. The eventNet column holds the
     * network Util.getNetwork reports at insert time. Any failure is printed and dropped, so the
     * caller gets no signal.
     */
    static void insertEvent(Context context, long date, String key, String value, long time, int type, int sendNet) {
        try {
            ContentValues values = new ContentValues();
            values.put("eventType", Integer.valueOf(type));
            values.put("date", Long.valueOf(date));
            values.put("key", key);
            values.put("value", value);
            values.put("time", Long.valueOf(time));
            values.put("net", Integer.valueOf(sendNet));
            // This value is read once for the stored row and read again separately for the debug
            // log.
            values.put("eventNet", Integer.valueOf(Util.getNetwork(context)));
            if(BeldedorConfig.debug) {
                BeldedorLog.verbose("AdsChannel_SQL", "insertEvent: type=" + type + ", date=" + date + ", key=" + key + ", value=" + value + ", send_time=" + time + ", should_send_time=" + time + ", send_net=" + sendNet + ", event_net=" + Util.getNetwork(context));
            }

            ChannelProvider.getInstance().insert(Util.getUri(context, "EventTable"), values);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    // The counter is stored encrypted; the first occurrence inserts a new row, later ones update it.
    static synchronized void recordCountedEvent(Context context, String key, long date) {
        // A result of 0 from getEventCount means no row or an unreadable one, so the new count
        // becomes 1 and a row is inserted. For example, a stored "4" gives 5 and an update. The
        // synchronized modifier keeps this read-then-write from interleaving with another call of
        // this method.
        int count = getEventCount(context, key, date) + 1;
        String strCount = Crypto.encrypt(String.valueOf(count));
        if(count == 1) {
            // New counter rows use event type 6, a time of 86400000 ms (one day) and send network
            // 9.
            insertEvent(context, date, key, strCount, 86400000L, 6, 9);
        } else {
            updateEventValue(context, date, key, strCount);
        }

    }

    /**
     * Looks up the row by both key and date, decrypts the value of the first match and parses it
     * as an int. It returns 0 when there is no cursor, no row or any exception. Text that is not a
     * number leaves the count at 0.
     */
    private static int getEventCount(Context context, String key, long date) {
        int count = 0;
        Cursor cursor = null;

        try {
            cursor = ChannelProvider.getInstance().query(Util.getUri(context, "EventTable"), new String[]{"value"}, "key=? AND date=?", new String[]{key, String.valueOf(date)}, null);
            if(cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                return 0;
            }

            String strCount = Crypto.decrypt(cursor.getString(cursor.getColumnIndex("value")));

            try {
                count = Util.parseInt(strCount);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return 0;
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }

        return count;
    }

    /**
     * Rewrites the value of every row with this key and date. If no row matches, nothing is
     * created.
     */
    private static void updateEventValue(Context context, long date, String key, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put("value", value);
            ChannelProvider.getInstance().update(Util.getUri(context, "EventTable"), values, "key=? AND date=?", new String[]{key, String.valueOf(date)});
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Works as an upsert: it first updates rows with this key and inserts only when the update
     * changed no row. A key that already exists is therefore overwritten rather than added again.
     */
    static void setFileData(Context context, String key, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            Uri uri = Util.getUri(context, "FileDataTable");
            int row = ChannelProvider.getInstance().update(uri, values, "key=?", new String[]{key});
            if(BeldedorConfig.debug) {
                BeldedorLog.verbose("AdsChannel_SQL", "setFileData try to update:" + key + ", row = " + row);
            }

            if(row <= 0) {
                ChannelProvider.getInstance().insert(uri, values);
                if(BeldedorConfig.debug) {
                    BeldedorLog.verbose("AdsChannel_SQL", "setFileData try to insert value:" + value);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Returns null when there is no cursor or no matching row, and the first match's value
     * otherwise. It returns an empty string when the cursor cannot move to its first row or the
     * query throws, so a missing key and a failed lookup give different results.
     */
    public static String getFileData(Context context, String key) {
        Cursor cursor = null;

        try {
            cursor = ChannelProvider.getInstance().query(Util.getUri(context, "FileDataTable"), new String[]{"value"}, "key=?", new String[]{key}, null);
            if(cursor == null) {
                return null;
            } else if(cursor.getCount() == 0) {
                return null;
            } else {
                if(cursor.moveToFirst()) {
                    return cursor.getString(0);
                } else {
                    return "";
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Builds a selection such as "ID IN ( 7,9 )" from the id strings and deletes those event rows.
     * Unlike the public helpers, it lets provider exceptions reach the caller, which here is
     * deleteSpecialEvents' catch block.
     */
    private static void deleteByIds(Context context, String[] ids) {
        StringBuilder sb = new StringBuilder();
        sb.append("ID").append(" IN ( ");

        for(int i = 0; i < ids.length; ++i) {
            if(i != 0) {
                sb.append(",");
            }

            sb.append(ids[i]);
        }

        sb.append(" )");
        ChannelProvider.getInstance().delete(Util.getUri(context, "EventTable"), sb.toString(), null);
    }

    /**
     * Puts every row whose sendState is 1 back to 0. It returns true only when at least one row
     * changed.
     */
    static boolean resetSendingState(Context context) {
        return updateSendState(context, "sendState=1", null, 0);
    }

    /**
     * Sets sendState on every row matching the selection. It returns false both when nothing
     * matched and when the update threw.
     */
    static boolean updateSendState(Context context, String selection, String[] selectionArgs, int sendState) {
        boolean result = false;

        try {
            ContentValues values = new ContentValues();
            values.put("sendState", Integer.valueOf(sendState));
            int rows = ChannelProvider.getInstance().update(Util.getUri(context, "EventTable"), values, selection, selectionArgs);
            if(BeldedorConfig.debug) {
                BeldedorLog.info("AdsChannel_SQL", "updateSendState rows " + rows);
            }

            if(rows > 0) {
                result = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true even when no row had this key; it returns false only when the provider throws.
     */
    static boolean deleteEventsByKey(Context context, String key) {
        boolean result = true;

        try {
            ChannelProvider.getInstance().delete(Util.getUri(context, "EventTable"), "key=?", new String[]{key});
        } catch (Throwable t) {
            t.printStackTrace();
            result = false;
        }

        return result;
    }

    // Deletes events of types 3, 4 and 5 in batches of 500 ids.
    static boolean deleteSpecialEvents(Context context) {
        Cursor cursor = null;
        ArrayList deletes = new ArrayList();

        try {
            // Reads at most 3000 matching rows per call, oldest first, so a larger backlog needs
            // repeated calls.
            cursor = ChannelProvider.getInstance().query(Util.getUri(context, "EventTable"), null, "eventType=? OR eventType=? OR eventType=? ORDER BY date ASC limit 0,3000", new String[]{String.valueOf(3), String.valueOf(4), String.valueOf(5)}, null);
            if(cursor != null && cursor.getCount() != 0) {
                while(cursor.moveToNext()) {
                    deletes.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("ID"))));
                    // Flushes a batch each time the list reaches a multiple of 500. For example,
                    // 1234 ids are deleted as 500, then 500, then the remaining 234 after the
                    // loop.
                    if(deletes.size() > 0 && deletes.size() % 500 == 0) {
                        String[] idxs = (String[])deletes.toArray(new String[deletes.size()]);
                        deleteByIds(context, idxs);
                        deletes.clear();
                    }
                }

                if(!deletes.isEmpty()) {
                    String[] remaining = (String[])deletes.toArray(new String[deletes.size()]);
                    deleteByIds(context, remaining);
                    deletes.clear();
                }

                // True whenever matching rows were found. Falling through to the end returns false
                // when none matched, the same as on an exception.
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            BeldedorLog.error("AdsChannel_SQL", t.toString());
            return false;
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }

        return false;
    }

    /**
     * Returns the total number of event rows, or 0 when there is no cursor or the query fails.
     * Failures here are logged as a warning instead of having their stack trace printed.
     */
    static int countRecords(Context context) {
        Cursor cursor = null;
        int count = 0;

        try {
            cursor = ChannelProvider.getInstance().query(Util.getUri(context, "EventTable"), new String[]{"COUNT(*) AS r_count"}, null, null, null);
            if(cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
                if(BeldedorConfig.debug) {
                    BeldedorLog.verbose("AdsChannel_SQL", "countRecord count:" + count);
                }
            }
        } catch (Throwable t) {
            BeldedorLog.warning("AdsChannel_SQL", "countRecord exception:" + t.getMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }

        return count;
    }
}
