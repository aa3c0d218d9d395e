/*
 * One call gives both signals; the tone generator is built on first use, reused for later scans,
 * dropped after a failure so a later scan retries, and freed by close. The methods are
 * synchronized, so close never runs in the middle of a beep.
 */
package capture;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.util.Log;

/**
 * Gives the scan feedback: a short beep, unless the phone is in silent or vibrate mode, and a
 * short vibration.
 */
public class BeepManager {

    private static final String TAG = BeepManager.class.getSimpleName();
    private static final int BEEP_VOLUME = 80;
    private static final int BEEP_DURATION_MS = 150;
    private static final long VIBRATE_DURATION_MS = 200L;

    private final Activity activity;
    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        this.activity = activity;
        // The activity's volume keys then change the music stream, the same stream the beep is
        // played on.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public synchronized void playBeepSoundAndVibrate() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Only the normal ringer mode beeps; silent and vibrate modes skip the tone but still
        // reach the vibration below.
        if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            try {
                if (toneGenerator == null) {
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, BEEP_VOLUME);
                }
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
            } catch (RuntimeException e) {
                // No audio output free right now: the scan goes on without the beep.
                Log.w(TAG, e);
                // Left null so the next scan tries to build a new generator.
                toneGenerator = null;
            }
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION_MS);
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
