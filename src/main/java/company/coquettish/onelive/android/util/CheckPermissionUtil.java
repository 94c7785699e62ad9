/*
 * Each probe tries to acquire the device, answering true on success and false on any exception.
 * The finally block releases whatever was acquired, so the camera or microphone stays free for
 * real use.
 */
package company.coquettish.onelive.android.util;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Before runtime permissions (API 23) a refused camera or microphone only shows when it is used:
 * these probes open it and release it again.
 */
public class CheckPermissionUtil {

    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            // Camera.open() opens the first back-facing camera and returns null on a device
            // without one, which counts as unusable.
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    public static boolean isVoicePermission() {
        AudioRecord record = null;
        try {
            // Uses 44100 Hz mono 16-bit PCM. getMinBufferSize gives the smallest buffer the device
            // accepts for that format.
            int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            record.startRecording();
            // The answer comes from the recording state, not just from the absence of an
            // exception.
            boolean recording = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            // Stopped before returning; the finally block then releases the recorder on every
            // path.
            record.stop();
            return recording;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }
}
