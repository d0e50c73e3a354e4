/*
 * Checks that the settings loader service, run directly through Robolectric with an empty Intent,
 * posts a MessageEvent on the default EventBus whose data holds the expected notice and language.
 */
package com.as.stilmoda.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.as.stilmoda.AppHarness;
import com.as.stilmoda.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AppSettingsLoaderJobIntentServiceTest extends AppHarness {

    private MessageEvent received;

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        received = event;
    }

    @Test
    public void postsTheFirstSettingsEntryOnTheDefaultBus() throws Exception {
        // Registering lets onMessageEvent store the posted event; unregistering in finally keeps
        // this object off the shared default bus even when an assertion fails.
        EventBus.getDefault().register(this);
        try {
            Robolectric.setupService(AppSettingsLoaderJobIntentService.class).onHandleWork(new Intent());
            waitFor(() -> received != null);
            assertEquals("Buon appetito!", received.getData().getString("notice"));
            assertEquals("it_IT", received.getData().getString("language"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
