/*
 * Plays one looping track through a lazily created MediaPlayer. setMusic loads from the app's
 * assets and falls back to treating the name as a path or URI. Every other method does nothing
 * until setMusic has created the player. kill releases the player so the next setMusic builds a
 * new one.
 */
package com.meltanor.util;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class MusicPlayer {
	private Activity activity;
	private MediaPlayer mediaPlayer;

	public MusicPlayer(Activity activity) {
		this.activity = activity;
	}
	
	public void kill() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	public void pauseMusic() {
		if (mediaPlayer != null)
			mediaPlayer.pause();
	}

	public void playMusic() {
		if (mediaPlayer != null)
			mediaPlayer.start();
	}
	
	public void setMusic(String musicFile)
	{
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();
		// Reset puts the player back in its idle state so a new data source can be set, whether
		// the player is new or reused.
		mediaPlayer.reset();
		try
		{
			AssetFileDescriptor descriptor = activity.getAssets().openFd(musicFile);
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
			mediaPlayer.setVolume(1, 1);
		}
		catch (IOException e)
		{
			try
			{
				// If both attempts fail, the exception is swallowed and the player stays
				// unprepared.
				mediaPlayer.setDataSource(musicFile);
				mediaPlayer.setLooping(true);
				mediaPlayer.prepare();
				mediaPlayer.setVolume(1, 1);
			} catch (IOException e1)
			{
			}
		}
	}

	public void setMusicVolume(float vol) {
		if (mediaPlayer != null)
			mediaPlayer.setVolume(vol, vol);
	}
	
	public void stopMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			// Reset after stop clears the source, so playMusic needs a new setMusic call before it
			// can play again.
			mediaPlayer.reset();
		}
	}
}
