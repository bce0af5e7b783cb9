/*
 * Plays one audio file at a time through a single lazily created MediaPlayer, swapping an
 * ImageView between an animation and a still image. After setAudioRes, startPlayer toggles on
 * playState. prepare builds or resets the player and registers the listener that calls play. play
 * installs a completion listener that restores the image, clears playState and releases the
 * player.
 */
package com.ixvivel.cloudaqjc.sound;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;
import android.widget.ImageView;

import com.ixvivel.cloudaqjc.R;

public class PlayerController {

	private static final String TAG = "PlayerController";
	private static PlayerController controller;
	private MediaPlayer player;
	private String amrPath;
	private ImageView audioView;
	private AnimationDrawable animation;
	private boolean playState;

	private PlayerController() {
	}

	public static PlayerController getController() {
		if (controller == null) {
			controller = new PlayerController();
		}
		return controller;
	}

	/**
	 * Must run before startPlayer, because prepare reads amrPath and the animation methods
	 * dereference audioView.
	 */
	public void setAudioRes(String path, ImageView image) {
		amrPath = path;
		audioView = image;
	}

	private void prepare() {
		if (player == null) {
			player = new MediaPlayer();
		} else {
			player.reset();
		}
		try {
			player.setDataSource(amrPath);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.prepare();
			// Set only after prepare() returns. If an exception occurs, the player is reset
			// and playState is cleared.
			playState = true;
			player.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer player) {
					play();
				}
			});

		} catch (Exception e) {
			Log.e(TAG, "media player prepare has err", e);
			player.reset();
			playState = false;
		}
	}

	public void play() {
		startAnimation();
		player.start();
		player.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				stopAnimation();
				playState = false;
				mp.release();
				// Clears the field only if it still points at the finished player, so a newer
				// player created after a stop and a prepare is kept.
				if (player == mp) {
					player = null;
				}
			}
		});
	}

	public void stop() {
		stopAnimation();
		// The player is released here and recreated by the next prepare().
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		playState = false;
	}

	/**
	 * With playState false it prepares; otherwise it stops a playing track, or, if nothing is
	 * playing, only clears the flag so that the next call prepares again.
	 */
	public void startPlayer() {
		if (playState == false) {
			prepare();
		} else {
			if (player.isPlaying()) {
				stop();
			} else {
				playState = false;
			}
		}
	}

	public boolean getPlayState() {
		return playState;
	}

	private void startAnimation() {
		audioView.setImageResource(R.drawable.recording_animation);
		animation = (AnimationDrawable) audioView.getDrawable();
		animation.start();
	}

	/**
	 * Throws if no animation was ever started, so calling stop() before the first play() fails
	 * here.
	 */
	private void stopAnimation() {
		audioView.setImageResource(R.drawable.voice_up4);
		if (animation == null) {
			throw new RuntimeException("CameraWidget:mAnimationDrawable为null!");
		}
		if(animation.isRunning()) {
			animation.stop();
		}
	}
}
