/*
 * Holds one event-table row as plain fields with getters and setters; EventStore fills it column
 * by column from a query cursor.
 */
package com.beldedor.channel;

public class EventRecord {
    private int eventType;
    private long date;
    private String key;
    private String value;
    private long time;
    private int net;
    private int eventNet;
    private int id;

    public EventRecord() {
    }

    /**
     * Adds the char lengths of key and value, counting a null field as zero. For example, key "ab"
     * and a null value give 2. The result counts UTF-16 chars, not encoded bytes.
     */
    public int getDataLength() {
        int size = 0;
        if(this.key != null) {
            size = size + this.key.length();
        }

        if(this.value != null) {
            size = size + this.value.length();
        }

        return size;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getId() {
        return this.id;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getDate() {
        return this.date;
    }

    public void setNet(int net) {
        this.net = net;
    }

    public String getKey() {
        return this.key;
    }

    public void setEventNet(int eventNet) {
        this.eventNet = eventNet;
    }

    public String getValue() {
        return this.value;
    }

    public int getEventType() {
        return this.eventType;
    }

    public int getEventNet() {
        return this.eventNet;
    }

}
