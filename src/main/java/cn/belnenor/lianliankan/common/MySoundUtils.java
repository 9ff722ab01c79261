/*
 * Plays the game's sounds: three looping MediaPlayer background tracks, of which playBgMusic keeps
 * one playing at random, and short effects played by SOUND_ constant from one SoundPool. Each
 * track has a saved position. The stop methods pause a track and record that position, and the
 * play methods seek back to it, so stopping and then playing resumes the track rather than
 * restarting it. Every play method first reads the MusicOn flag from the GameInfo preferences,
 * which defaults to on. Effects are also held back while bPause is set. The destroy methods stop
 * and release the players and the pool.
 */
package cn.belnenor.lianliankan.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import cn.belnenor.lianliankan.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MySoundUtils {
    /**
     * Positions in milliseconds, recorded by the stop methods and sought to by the play methods;
     * each is 0 until its track is first paused while playing.
     */
    private int iBgMusic1Position, iBgMusic2Position, iBgMusic3Position;
    public MediaPlayer music_bg1;
    public MediaPlayer music_bg2;
    public MediaPlayer music_bg3;
    public MediaPlayer music_defait;

    /**
     * Effect keys into soundPoolMap and indexes into soundStreamIds, so the effect methods accept
     * only these seven values, 0–6.
     */
    public static final int SOUND_CLICK = 0;
    public static final int SOUND_BOOM = 1;
    public static final int SOUND_FAIL = 2;
    public static final int SOUND_WIN = 3;
    public static final int SOUND_GOOD = 4;
    public static final int SOUND_TOUCH = 5;
    public static final int SOUND_DAO = 6;
    SoundPool soundpool = null;
    /**
     * Maps each SOUND_ constant to the sample id that SoundPool.load returned.
     */
    Map<Integer, Integer> soundPoolMap = null;
    // The stream id of each effect's latest play, by SOUND_ constant; 0, no stream, before that.
    int[] soundStreamIds = new int[SOUND_DAO + 1];

    public boolean BgMusic1isPlaying = false;
    public boolean BgMusic2isPlaying = false;
    public boolean BgMusic3isPlaying = false;
    /**
     * Read once in the constructor, so later changes to the device volume are not seen.
     */
    int streamVolume;
    Context context;
    /**
     * Silences effects only; the background tracks ignore it.
     */
    public boolean bPause;

    public MySoundUtils(Context context) {
        // Up to 100 effects can play at once on the music stream.
        soundpool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap<Integer, Integer>();
        this.context = context;
        addBackGrundMusic();
        addMusic();
        AudioManager mgr = (AudioManager) this.context
                .getSystemService(Context.AUDIO_SERVICE);
        streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Builds each of the three players that is still null. bg1 plays background3 and bg3 plays
     * background1; each error handler reloads a track as listed. A player that MediaPlayer.create
     * could not build stays null, and the play methods call this again in that case.
     */
    private void addBackGrundMusic() {
        if (null == music_bg1)
            music_bg1 = MediaPlayer.create(context, R.raw.background3);
        if (null != music_bg1) {
            music_bg1.setLooping(true);
            music_bg1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Rebuilds the failed player and registers this same listener again, so an
                    // error on the new player is handled too; an IllegalStateException during the
                    // rebuild is swallowed.
                    try {
                        music_bg1.release();
                        music_bg1 = MediaPlayer.create(context,
                                R.raw.background1);
                        music_bg1.setLooping(true);
                        music_bg1.setOnErrorListener(this);
                    } catch (IllegalStateException e) {
                    }
                    // False marks the error as unhandled, so MediaPlayer then calls its completion
                    // listener.
                    return false;
                }
            });
        }

        if (null == music_bg2)
            music_bg2 = MediaPlayer.create(context, R.raw.background2);
        if (null != music_bg2) {
            music_bg2.setLooping(true);
            music_bg2.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    try {
                        music_bg2.release();
                        music_bg2 = MediaPlayer.create(context,
                                R.raw.background2);
                        music_bg2.setLooping(true);
                        music_bg2.setOnErrorListener(this);
                    } catch (IllegalStateException e) {
                    }
                    return false;
                }
            });
        }

        if (null == music_bg3)
            music_bg3 = MediaPlayer.create(context, R.raw.background1);
        if (null != music_bg3) {
            music_bg3.setLooping(true);
            music_bg3.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    try {
                        music_bg3.release();
                        music_bg3 = MediaPlayer.create(context,
                                R.raw.background3);
                        music_bg3.setLooping(true);
                        music_bg3.setOnErrorListener(this);
                    } catch (IllegalStateException e) {
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Loads each effect at priority 1. SOUND_CLICK takes sound_chickbtn and SOUND_TOUCH takes
     * sound_click, so the constant names and the resource names do not match.
     */
    private void addMusic() {
        soundPoolMap.put(SOUND_BOOM,
                soundpool.load(context, R.raw.sound_boom, 1));
        soundPoolMap.put(SOUND_CLICK,
                soundpool.load(context, R.raw.sound_chickbtn, 1));
        soundPoolMap.put(SOUND_FAIL,
                soundpool.load(context, R.raw.sound_faile, 1));
        soundPoolMap.put(SOUND_GOOD,
                soundpool.load(context, R.raw.sound_good, 1));
        soundPoolMap.put(SOUND_WIN,
                soundpool.load(context, R.raw.sound_success, 1));
        soundPoolMap.put(SOUND_TOUCH,
                soundpool.load(context, R.raw.sound_click, 1));

        soundPoolMap.put(SOUND_DAO, soundpool.load(context, R.raw.touch, 1));
    }

    /**
     * Rebuilds any missing player, then starts bg1 from its saved position only if it is not
     * already playing, so repeated calls do not restart it.
     */
    public void playBackgroundMusic1() {

        boolean flag = context.getSharedPreferences("GameInfo",
                Context.MODE_PRIVATE).getBoolean("MusicOn", true);
        if (flag) {
            if (null == music_bg1) {
                addBackGrundMusic();
            }
            if (null != music_bg1 && !music_bg1.isPlaying()) {
                music_bg1.seekTo(iBgMusic1Position);
                music_bg1.start();
                music_bg1.setLooping(true);
            }
        }
    }

    public void playBackgroundMusic2() {

        boolean flag = context.getSharedPreferences("GameInfo",
                Context.MODE_PRIVATE).getBoolean("MusicOn", true);
        if (flag) {
            if (null == music_bg2) {
                addBackGrundMusic();
            }
            if (null != music_bg2 && !music_bg2.isPlaying()) {
                music_bg2.seekTo(iBgMusic2Position);
                music_bg2.start();
                music_bg2.setLooping(true);
            }
        }
    }

    public void playBackgroundMusic3() {

        boolean flag = context.getSharedPreferences("GameInfo",
                Context.MODE_PRIVATE).getBoolean("MusicOn", true);
        if (flag) {
            if (null == music_bg3) {
                addBackGrundMusic();
            }
            if (null != music_bg3 && !music_bg3.isPlaying()) {
                music_bg3.seekTo(iBgMusic3Position);
                music_bg3.start();
                music_bg3.setLooping(true);
            }
        }
    }

    /**
     * Pauses rather than stops, so the player stays ready to resume. The position is saved only
     * while it was playing, so a track that is already paused keeps its earlier saved position.
     */
    public void stopBackgroundMusic1() {
        if (null != music_bg1) {
            if (music_bg1.isPlaying()) {
                music_bg1.pause();
                iBgMusic1Position = music_bg1.getCurrentPosition();
            }
        }
    }

    public void stopBackgroundMusic2() {
        if (null != music_bg2) {
            if (music_bg2.isPlaying()) {
                music_bg2.pause();
                iBgMusic2Position = music_bg2.getCurrentPosition();
            }
        }
    }

    public void stopBackgroundMusic3() {
        if (null != music_bg3) {
            if (music_bg3.isPlaying()) {
                music_bg3.pause();
                iBgMusic3Position = music_bg3.getCurrentPosition();
            }
        }
    }

    /**
     * uLoop is SoundPool's loop count: 0 plays once and -1 repeats until stopped.
     */
    public void playSoundByid(int id, int uLoop) {

        boolean flag = context.getSharedPreferences("GameInfo",
                Context.MODE_PRIVATE).getBoolean("MusicOn", true);
        if (flag && !bPause) {
            if (null != soundpool) {
                // Each channel's volume is streamVolume % 100 * 0.2, so volume 3 gives 0.6 and
                // volume 5 gives 1.0; the modulo changes nothing below 100. The new stream id
                // replaces the stored one, so pause and stop reach only the latest play of each
                // effect.
                soundStreamIds[id] = soundpool.play(soundPoolMap.get(id), streamVolume % 100 * 0.2f,
                        streamVolume % 100 * 0.2f, 1, uLoop, 1);
            }
        }
    }

    public void pauseSoundByid(int id) {
        if (null != soundpool) {
            soundpool.pause(soundStreamIds[id]);
        }
    }

    public void stopSoundByid(int id) {
        if (null != soundpool) {
            soundpool.stop(soundStreamIds[id]);
        }
    }

    /**
     * Stops the player if it is running, then releases it.
     */
    public void destroyMusic1() {
        if (null != music_bg1) {
            if (music_bg1.isPlaying()) {
                music_bg1.stop();
            }
            music_bg1.release();
        }
    }

    public void destroyMusic2() {
        if (null != music_bg2) {
            if (music_bg2.isPlaying()) {
                music_bg2.stop();
            }
            music_bg2.release();
        }
    }

    public void destroyMusic3() {
        if (null != music_bg3) {
            if (music_bg3.isPlaying()) {
                music_bg3.stop();
            }
            music_bg3.release();
        }
    }

    public void destroySound() {
        if (null != soundpool) {
            soundpool.release();
        }
    }

    /**
     * Picks 0, 1 or 2 with equal chance and pauses the other two tracks before starting the chosen
     * one; a new Random is made on every call.
     */
    public void playBgMusic() {
        Random rd = new Random();
        int rNum = rd.nextInt(3);
        switch (rNum) {
            case 0:
                stopBackgroundMusic2();
                stopBackgroundMusic3();
                playBackgroundMusic1();
                break;
            case 1:
                stopBackgroundMusic1();
                stopBackgroundMusic3();
                playBackgroundMusic2();
                break;
            case 2:
                stopBackgroundMusic1();
                stopBackgroundMusic2();
                playBackgroundMusic3();
                break;
        }
    }

    /**
     * Pauses all three tracks, saving the position of any that was playing for its next play call.
     */
    public void stopBgMusic() {
        stopBackgroundMusic1();
        stopBackgroundMusic2();
        stopBackgroundMusic3();
    }
}
