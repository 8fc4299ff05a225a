/*
 * Plays the menu audio: short effects through a SoundPool keyed by raw resource id, and music
 * through a looping main_player. current_player is either main_player or a one-shot track (victory
 * or intro) that plays in front of it. When the one-shot ends, music_listener resumes the loop.
 * Volumes arrive as 0 to 100, and the "music_on" and "sound_on" preferences gate playback. kill()
 * clears the fields the other methods use, so it has to be the last call.
 */
package com.calnozo.hospital.sounds;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;
import android.util.SparseIntArray;

import com.calnozo.hospital.activities.MainActivity;
import com.calnozo.hospital.main.R;

public class MenuMusic {

	/**
	 * Raw resource ids preloaded into the pool; playEffect expects one of these ids, not a pool
	 * sound id.
	 */
	public static final int SOUNDS[] = {
		R.raw.ambulance_siren,
		R.raw.assigned_patient,
		R.raw.dialogue_popup,
		R.raw.female_patient_complete1,
		R.raw.female_patient_complete2,
		R.raw.male_patient_complete1,
		R.raw.new_emergency,
		R.raw.speedup_special,
		R.raw.stressdown_special,
		R.raw.male_patient_complete2,
		R.raw.standard_click,
		R.raw.new_patient,
		R.raw.confirm_upgrade,
		R.raw.patient_failed,
		R.raw.procedure_complete,
		R.raw.level_up,
		R.raw.tap_play_button,
	};

	private MainActivity activity;

	private MediaPlayer main_player;
	/**
	 * Points either at main_player or at a one-shot track in front of it; null after kill.
	 */
	private MediaPlayer current_player;
	private float music_vol;
	private float effects_vol;
	private SoundPool soundpool;
	/**
	 * Maps each raw resource id to the sound id that SoundPool.load returned for it.
	 */
	private SparseIntArray hash;
	private SharedPreferences shared_pref;

	/**
	 * Runs when a one-shot track ends: it resumes the rewound main loop if music is enabled, frees
	 * the finished player and makes the loop current again.
	 */
	private MediaPlayer.OnCompletionListener music_listener = new MediaPlayer.OnCompletionListener(){
		public void onCompletion(MediaPlayer mp) {
			if (shared_pref.getBoolean("music_on", true)){
				main_player.start();
			} 
			mp.release();
			current_player = main_player; // main player loops
		}
	};

	public MenuMusic(MainActivity context,int music_volume,int effects_volume){
		this.activity = context;

		// For example, 75 becomes 0.75f, the 0 to 1 range that MediaPlayer and SoundPool volumes
		// take.
		this.music_vol = music_volume / 100f;
		this.effects_vol = effects_volume / 100f;

		this.shared_pref = activity.getPreferences(Context.MODE_PRIVATE);

		//setup sound effects;
		this.soundpool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		hash = new SparseIntArray();
		// SoundPool loads asynchronously, so an effect played before its load finishes may be
		// silent.
		for (int effect : SOUNDS){
			hash.put(effect, soundpool.load(context,effect,1));
		}
		
		//setup music;
		try{
			if (!Build.MODEL.contains("I5800")){ //disable for this handset
				// Created but not started; startMusic or restartMusic begins playback.
				main_player = MediaPlayer.create(activity, R.raw.pizza_openingscreen_music_android);
				main_player.setLooping(true);
				main_player.setVolume(music_vol, music_vol);
				current_player = main_player;
			}
		} catch (Exception e){
			// A failure here leaves music unavailable; current_player stays null, which the
			// methods below test for.
			Log.d("dtw6","error playing music");
		}
	}

	/**
	 * Swaps the loop to the given track and frees the old players. The new track starts at once
	 * only if the old one was playing, so a paused state stays paused. It does nothing when no
	 * player exists.
	 */
	public void playMusic(int track){
		if (!Build.MODEL.contains("I5800")){ //disable for this handset
			if (current_player != null){
				if (main_player != current_player) main_player.release();
				if (current_player.isPlaying()){
					current_player.stop();
					current_player.release();
					main_player = MediaPlayer.create(activity, track);
					main_player.setLooping(true);
					main_player.setVolume(music_vol, music_vol);

					current_player = main_player;
					current_player.start();
				} else {
					current_player.release();
					main_player = MediaPlayer.create(activity, track);
					main_player.setLooping(true);
					main_player.setVolume(music_vol, music_vol);

					current_player = main_player;
				}
			}
		}
	}

	/**
	 * Plays the victory jingle once if sound or music is enabled, with the main loop paused and
	 * rewound so the listener restarts it from the top.
	 */
	public void playVictory(){
		
		if (shared_pref.getBoolean("sound_on", true) || shared_pref.getBoolean("music_on",true)){
			if (main_player!=null){
				if (main_player.isPlaying()){
					main_player.pause();
				}
				main_player.seekTo(0);
			}
			if (current_player != null){
				
				// Frees an earlier one-shot still in front; the main player is kept for the
				// listener to resume.
				if (current_player != main_player){
					current_player.release();
				}

				current_player = MediaPlayer.create(activity, R.raw.pizza_victory);
				current_player.setLooping(false);
				current_player.setVolume(music_vol, music_vol);
				current_player.setOnCompletionListener(music_listener);

				current_player.start();
			}
		}
	}
	
	/**
	 * Stops and frees both players and the sound pool; nothing else should be called afterwards.
	 */
	public void kill() {
		if (current_player != null){
			if (current_player.isPlaying()){
				current_player.stop();
			}
			current_player.release();
			if (main_player != current_player) main_player.release();
			current_player = null;
		}
		soundpool.release();
		soundpool = null;
	}

	public void playEffect(int effect){
		if (shared_pref.getBoolean("sound_on", true)){
			// Priority 1, no looping (0), normal rate (1f).
			soundpool.play(hash.get(effect), effects_vol, effects_vol, 1, 0, 1f);
		}
	}

	public void restartMusic() {
		if (current_player!=null){
			current_player.seekTo(0);
			if (shared_pref.getBoolean("music_on", true) && !current_player.isPlaying()){
				current_player.start();
			}
		}
	}

	/**
	 * Like playVictory but with a caller-chosen intro track, which only starts if music is on;
	 * afterwards the listener starts the rewound main loop.
	 */
	public void restartMusic(int intro_track) {
		if (main_player!=null){
			if (main_player.isPlaying()){
				main_player.pause();
			}
			main_player.seekTo(0);
			if(current_player!=null){
				if (current_player!=main_player){
					current_player.release();
				}
				current_player = MediaPlayer.create(activity, intro_track);
				current_player.setLooping(false);
				current_player.setVolume(music_vol, music_vol);
				current_player.setOnCompletionListener(music_listener);

				if (shared_pref.getBoolean("music_on", true)){

					current_player.start();
				}
			}
		}
	}

	/**
	 * Pauses rather than stops, so startMusic resumes from the same position.
	 */
	public void stopMusic() {
		if (current_player != null && current_player.isPlaying()){
			current_player.pause();
		}
	}

	public void startMusic() {
		if (current_player != null && shared_pref.getBoolean("music_on", true) && !current_player.isPlaying()){
			current_player.start();
		}
	}
}
