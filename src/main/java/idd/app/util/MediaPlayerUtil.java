/*
 * Plays one raw sound resource at a time through a single shared player; starting a sound stops
 * and releases the previous one, and both methods lock on the class.
 */
package idd.app.util;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaPlayerUtil {
	private static MediaPlayer player;

	public static synchronized void playInMicrophone(Context c, int rawId, boolean loop) {
		stop();
		try {
			// create returns null when the resource can't be prepared, and then nothing plays.
			player = MediaPlayer.create(c, rawId);
			if (player != null) {
				player.setLooping(loop);
				player.start();
			}
		} catch (Exception e) {
			player = null;
		}
	}

	public static synchronized void stop() {
		if (player != null) {
			try {
				player.stop();
				player.release();
			} catch (Exception e) {
			}
			player = null;
		}
	}
}
