/*
 * Launches the device's music player through an intent sent from a stored activity and reports
 * whether the launch worked.
 */
package net.renroria.mobile.android.sound;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class AudioPlayerAndroid implements AudioPlayer {

    private Activity activity;
    
    private final String INTENT_ACTION_MUSIC_PLAYER = "android.intent.action.MUSIC_PLAYER";
    
    private Logger logger;
    
    @Inject public AudioPlayerAndroid(Logger logger) {
	this.logger = logger;
    }
    
    /**
     * initialize must be called first, because the stored activity starts the intent. Returns
     * false only when no installed app handles the action.
     */
    public boolean open() {
	boolean started = false;
	try {
	    Intent intent = new Intent(INTENT_ACTION_MUSIC_PLAYER);
	    activity.startActivity(intent);
	    logger.d("Starting audio player");
	    started = true;
	} catch (ActivityNotFoundException e) {
	    logger.e("Failed to start audio player", e);
	}
	return started;
    }
    
    public void initialize(Activity activity) {
	this.activity = activity;
    }

}
