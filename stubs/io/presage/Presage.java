/*
 * Stand-in for the Presage ad SDK, which no registry serves (an ad service): once started, it
 * serves the adverts held in io.presage.b.a, each once, on the video-ad screen. It reaches no ad
 * server.
 */
package io.presage;

import android.content.Context;
import android.content.Intent;

import io.presage.activities.VideoAdActivity;
import io.presage.b.a;
import io.presage.b.e;
import io.presage.utils.IADHanlder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Presage {
    private static final Presage INSTANCE = new Presage();

    private Context context;
    private boolean started;
    private String key;
    private List<String> appsPublishers;
    private final Set<String> served = new HashSet<String>();

    public static Presage getInstance() {
        return INSTANCE;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void setKey(String key) {
        this.key = key;
    }

    public synchronized void setAppsPublishers(List<String> appsPublishers) {
        this.appsPublishers = appsPublishers;
    }

    /** Opens the video-ad screen for the first held advert not yet served. */
    public synchronized void adToServe(String type, IADHanlder handler) {
        if (started) {
            for (e advert : a.a().b()) {
                if (served.add(advert.c())) {
                    context.startActivity(new Intent(context, VideoAdActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("io.presage.extras.ADVERT_ID", advert.c()));
                    handler.onAdFound();
                    return;
                }
            }
        }
        handler.onAdNotFound();
    }
}
