/*
 * start builds and starts a MediaRecorder, and only if that succeeds shows a dialog that cannot be
 * cancelled. Its single button dismisses the dialog, then stopRecording stops and frees the
 * recorder, and only after that does onStop run. recorder is the only shared state: it is set when
 * start begins and is null again after release.
 */
package com.ixvivel.cloudaqjc.sound;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

/**
 * Records the microphone into an AMR file at the given path while a dialog is shown; "停止"
 * ends the recording, closes the dialog and calls onStop.
 */
public class RecordDialog {

    private final Context context;
    private final String path;
    private MediaRecorder recorder;

    public RecordDialog(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public void start() {
        try {
            // The calls run in the order MediaRecorder requires: source, output format, encoder,
            // output file, prepare, start. Setting the encoder before the format throws
            // IllegalStateException.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // Any failure frees the half-built recorder and returns before the dialog is built, so
            // no dialog shows and onStop is never called.
            Log.e("RecordDialog", "recording failed", e);
            release();
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("正在录音")
                .setCancelable(false)
                .setPositiveButton("停止", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopRecording();
                        onStop();
                    }
                })
                .create();
        dialog.show();
    }

    private void stopRecording() {
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // when the button is pressed right after start. The exception is logged and the
                // recorder is still released.
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e("RecordDialog", "nothing recorded", e);
            }
            release();
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            // Clearing the field makes a second release or stopRecording call do nothing.
            recorder = null;
        }
    }

    /** Called after the recording has ended and the file is closed. */
    public void onStop() {
    }
}
