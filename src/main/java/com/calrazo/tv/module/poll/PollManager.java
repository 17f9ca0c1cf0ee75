/*
 * Fetches and caches the rotation schedule for the whole process. start() requests the channel
 * list, and the channel answer triggers one programme request for all their tagids. The programme
 * answer sets the clock offset and hands both arrays to store(), which rewrites the tables on its
 * own thread before onStored notifies the content URI and the listeners through app.post. The busy
 * flag spans this whole chain and is cleared only by an HTTP error, a bad answer, a storing
 * failure or onStored.
 */
package com.calrazo.tv.module.poll;

import com.calrazo.tv.api.ApiClient;
import com.calrazo.tv.command.HttpTagCallback;
import com.calrazo.tv.command.HttpTagDispatch.HttpTag;
import com.calrazo.tv.http.HttpEngine.HttpCode;
import com.calrazo.tv.module.poll.model.LBChannelData;
import com.calrazo.tv.module.poll.model.LBEpgData;
import com.calrazo.tv.provider.DataProvider;
import com.calrazo.tv.system.Application;
import com.calrazo.tv.task.TaskExecutor;
import com.calrazo.tv.utils.Logger;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.drarivel.persistence.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轮播节目单: 先取频道(lbChannel), 再取全部频道的节目(lbOrder), 存入数据库后通知监听者.
 * Keeps the server clock of the last programme answer for getCurrentTime.
 */
public class PollManager implements HttpTagCallback {

    /**
     * init() replaces it outright, while getInstance() creates one lazily without fetching.
     */
    private static PollManager instance;

    private final List<OnPollUpdateListener> listeners = new ArrayList<>();
    /** channelId -> the programme JSON last stored for it */
    private final Map<String, String> schedules = new HashMap<>();
    /**
     * Kept from the channel answer until the programme answer arrives, since store() needs both.
     */
    private JsonArray channels;
    private boolean busy = false;//取数据或存库中
    private long clockOffset = 0;//服务器时间 - 本机时间(秒)
    /**
     * Set by the first successful store and never cleared afterwards.
     */
    private boolean loaded = false;

    private PollManager() {
    }

    /**
     * Creates the manager of this application start and starts the first fetch.
     */
    public static synchronized void init() {
        // A fresh instance drops any listeners and cached schedules of the previous one.
        instance = new PollManager();
        instance.start();
    }

    public static synchronized PollManager getInstance() {
        if (instance == null) {
            instance = new PollManager();
        }
        return instance;
    }

    /**
     * Fetches the channels and then their programmes, unless a fetch or its storing is under way.
     */
    public void start() {
        if (busy) {
            return;
        }
        busy = true;
        TaskExecutor.execute(ApiClient.getInstance().lbChannel("poll"), this);
    }

    /**
     * @return 服务器当前时间(秒)
     */
    public int getCurrentTime() {
        // E.g. local 1000 s with offset -5 gives 995; the sum is truncated to int.
        return (int) (System.currentTimeMillis() / 1000 + clockOffset);
    }

    /**
     * A listener added after the programmes were stored is told at once.
     */
    public void addListener(OnPollUpdateListener listener) {
        listeners.add(listener);
        // The listener is called on the caller's thread before addListener returns.
        if (loaded) {
            listener.onPollUpdated(this);
        }
    }

    public void removeListener(OnPollUpdateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onHttpTagStart(HttpTag httpTag) {
        Logger.d("PollManager", "fetching " + httpTag);
    }

    @Override
    public void onHttpTagResult(HttpTag httpTag, Object object) {
        try {
            // A wrong type or missing field throws a RuntimeException caught below, which clears
            // busy so start() can try again.
            JsonObject body = JsonParser.parseString((String) object).getAsJsonObject();
            if (httpTag == HttpTag.LB_CHANNEL) {
                channels = body.getAsJsonArray("data");
                StringBuilder tagIds = new StringBuilder();
                for (JsonElement channel : channels) {
                    if (tagIds.length() > 0) {
                        tagIds.append(',');
                    }
                    // Joins tagids with commas, e.g. a, b and c give a,b,c.
                    tagIds.append(channel.getAsJsonObject().get("tagid").getAsString());
                }
                // busy stays set across this second request.
                TaskExecutor.execute(ApiClient.getInstance().lbOrder(tagIds.toString(), "poll"), this);
            } else if (httpTag == HttpTag.LB_ORDER) {
                // Server 1000 s against local 990 gives +10.
                clockOffset = body.get("time").getAsLong() - System.currentTimeMillis() / 1000;
                store(channels, body.getAsJsonArray("data"));
            }
        } catch (RuntimeException e) {
            Logger.e("PollManager", "bad answer for " + httpTag, e);
            busy = false;
        }
    }

    @Override
    public void onHttpTagError(HttpTag httpTag, HttpCode httpCode, String errMsg) {
        Logger.w("PollManager", httpTag + " failed: " + httpCode + " " + errMsg);
        // Nothing retries here; a later start() call has to.
        busy = false;
    }

    /**
     * Replaces all channel and programme rows in one transaction off the main thread, then notifies
     * on the main thread.
     */
    private void store(final JsonArray channelList, final JsonArray orderList) {
        final Application app = Application.getInstance();
        new Thread(() -> {
            // Maps channelId to programme JSON, handed to onStored only once the transaction has
            // committed.
            Map<String, String> stored = new HashMap<>();
            Session session = app.getSession();
            session.getDatabase().beginTransaction();
            try {
                replaceRows(session, channelList, orderList, stored);
                session.getDatabase().setTransactionSuccessful();
            } catch (RuntimeException e) {
                Logger.e("PollManager", "storing failed", e);
                // The early return skips onStored, so no listener hears of a failed store.
                app.post(() -> busy = false);
                return;
            } finally {
                // Runs on both paths; without setTransactionSuccessful the deletes and inserts
                // roll back.
                session.getDatabase().endTransaction();
            }
            app.post(() -> onStored(app, stored));
        }, "PollManager-store").start();
    }

    /**
     * Channel rows in the answer's order, then each channel's programmes in start order.
     */
    private static void replaceRows(Session session, JsonArray channelList, JsonArray orderList, Map<String, String> stored) {
        // Wiping both tables first means channels or programmes absent from this answer vanish.
        session.deleteAll(LBChannelData.class);
        session.deleteAll(LBEpgData.class);
        for (JsonElement element : channelList) {
            JsonObject channel = element.getAsJsonObject();
            // text() yields null for a missing or JSON-null field instead of throwing.
            session.save(new LBChannelData(text(channel, "tagid"), text(channel, "showId"), text(channel, "title"), channel.toString()));
        }
        for (JsonElement element : orderList) {
            JsonObject item = element.getAsJsonObject();
            String channelId = text(item, "channelId");
            JsonArray list = item.getAsJsonArray("list");
            for (JsonElement order : list) {
                JsonObject o = order.getAsJsonObject();
                // startTime and endTime are read without that guard, so a missing one throws and
                // the store rolls back.
                session.save(new LBEpgData(channelId, o.get("startTime").getAsInt(), o.get("endTime").getAsInt(), text(o, "title"), o.toString()));
            }
            // A channelId repeated in the answer keeps all its rows, but only its last list here.
            stored.put(channelId, list.toString());
        }
    }

    /**
     * Only channels stored both times with different JSON count as changed; e.g. before a=[x], now
     * a=[y] and b=[z] gives changed [a].
     */
    private void onStored(Application app, Map<String, String> stored) {
        List<String> changed = new ArrayList<>();
        for (Map.Entry<String, String> entry : stored.entrySet()) {
            String before = schedules.get(entry.getKey());
            if (before != null && !before.equals(entry.getValue())) {
                changed.add(entry.getKey());
            }
        }
        // The cache is replaced, not merged, so channels dropped from this answer leave it.
        schedules.clear();
        schedules.putAll(stored);
        loaded = true;
        busy = false;
        app.getContentResolver().notifyChange(DataProvider.CONTENT_URI, null);
        // Iterates a copy, so a listener may add or remove listeners; each gets onPollUpdated
        // before its per-channel calls.
        for (OnPollUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onPollUpdated(this);
            if (listener instanceof OnPollChannelListener) {
                for (String channelId : changed) {
                    ((OnPollChannelListener) listener).onPollChannelUpdated(this, channelId);
                }
            }
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
