package com.beldedor.channel;

import android.content.Context;

/**
 * Queues events: they are stored in EventTable and uploaded by ChannelProvider's timer.
 */
public class SendManager {
	private static final SendManager sInstance = new SendManager();

	public static SendManager getInstance() {
		return sInstance;
	}

	public void sendData(Context context, long date, String key, String value, long time, int type, int net) {
		// Only stores the event; nothing is sent here. net is later compared with
		// BeldedorConfig.minSendNets.
		EventStore.insertEvent(context, date, key, value, time, type, net);
	}
}
