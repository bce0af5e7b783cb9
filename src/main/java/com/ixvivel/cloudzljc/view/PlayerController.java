/*
 * Plays one audio file at a time through a single shared MediaPlayer while an ImageView shows a
 * frame animation. Callers set the path and view with setAudioRes, then call startPlayer.
 * playState records that playback was started; stop or completion clears it, releases the player
 * and restores the still image.
 */
package com.ixvivel.cloudzljc.view;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;
import android.widget.ImageView;

import com.ixvivel.mobilecloudzljc.R;

public class PlayerController {
	private static final String TAG = "PlayerController";
	private String amrPath;
	private MediaPlayer player;
	private boolean playState;
	private ImageView audioView;

	private static PlayerController controller;

	private PlayerController() {
	}

	/**
	 * Creates the one shared instance on first call and returns it afterwards.
	 */
	public static PlayerController getController() {
		if (controller == null) {
			controller = new PlayerController();
		}
		return controller;

	}

	/**
	 * Only stores values; both must be set before startPlayer, since prepare reads amrPath and the
	 * animation uses audioView.
	 */
	public void setAudioRes(String amrPath, ImageView audioView) {
		this.amrPath = amrPath;
		this.audioView = audioView;
	}

	private void prepare() {
		if (player == null)
			player = new MediaPlayer();
		else {
			// A reused player is reset so it accepts a new data source.
			player.reset();
		}

		try {
			player.setDataSource(amrPath);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.prepare();
			// Becomes true only after a successful synchronous prepare; the catch sets it back to
			// false.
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
			public void onCompletion(MediaPlayer player) {
				stopAnimation();
				playState = false;
				player.release();
				// Clears the field only if it still holds this finished player, so a newer one is
				// kept.
				if (PlayerController.this.player == player) {
					PlayerController.this.player = null;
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

	// Toggles playback: prepares and plays when idle, stops when currently playing.
	public void startPlayer() {
		if (!playState) {
			prepare();
		} else {
			if (player.isPlaying()) {
				stop();
			} else {
				// State says playing but nothing plays, so it is cleared and the next call
				// prepares again.
				playState = false;
			}

		}
	}

	public boolean getPlayState() {
		return playState;
	}

	private AnimationDrawable animation;

	private void startAnimation() {
		audioView.setImageResource(R.drawable.recording_animation);
		animation = (AnimationDrawable) audioView.getDrawable();
		animation.start();
	}

	private void stopAnimation() {
		audioView.setImageResource(R.drawable.voice_up4);
		// The field is set only by startAnimation, so stopping before any start reaches the throw.
		if (animation != null) {
			if (animation.isRunning()) {
				animation.stop();
			}
		} else {
			throw new RuntimeException("CameraWidget:mAnimationDrawable为null!");
		}

	}
}
