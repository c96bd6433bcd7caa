/*
 * Drives an on-screen audio bar that either records a new clip or plays an existing one through a
 * single NPAudioService. prepareRecord or preparePlay sets up the bar and the service. After that,
 * each tap on the control button moves STATE one step, and the close button cancels whatever is
 * running. While recording or playing, a worker thread polls the service and pushes elapsed time,
 * plus amplitude or position, to the progress listener. The recording listener is locked for the
 * length of a recording. When a recording stops, the bar first switches to playing the new file,
 * and then the listener is given its path and duration.
 */
package com.garlerix.notepad.services;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlerix.notepad.helpers.NPAudioProgressListener;
import com.garlerix.notepad.helpers.NPFontFormat;
import com.garlerix.notepad.helpers.NPNewRecordingListener;
import com.garlerix.notepadfree.R;

/**
 * STATE: 0 while setting up, 1 ready to record, 2 recording, 3 recording stopped, 4 ready or
 * paused for playback, 5 playing, 6 destroyed. The control button acts only in states 1, 2, 4 and
 * 5. Closing the bar returns STATE to 0, so a later cancelCurrent does not cancel again.
 */
public class NPAudioManager {

    private NPAudioService mService;
    private NPNewRecordingListener mListener;
    private NPAudioProgressListener mAudioProgressListener;
    private Context mContext;

    private boolean visible = false;

    /**
     * Turned on by the first startPlayback and not turned off again, so seeks made before any
     * playback has started are ignored.
     */
    private boolean bAllowSeekTo = false;
    /**
     * Loop flags for the two polling threads. They are volatile so that a false written on the UI
     * thread is seen by the worker, its loop ends, and join can return.
     */
    private volatile boolean bRecording = false;
    private volatile boolean bPlaying = false;

    /**
     * mPath is the clip currently prepared. filepath is the folder new recordings go into, read
     * once in the constructor.
     */
    private String mPath;
    private String filepath;

    private int STATE = 0;

    private PlayShellThread mPlayShellThread;
    private RecordShellThread mRecordShellThread;

    private LinearLayout audioBar;
    private ImageButton controlButton;
    private ImageButton closeButton;
    private SeekBar vSeekBar;
    private ProgressBar vProgress;
    private TextView vElapsedTime;

    public NPAudioManager(Context context, final LinearLayout audioBar_,
                          final ImageButton controlButton_, final ImageButton closeButton_,
                          final SeekBar vSeekBar_, final ProgressBar vProgress_,

                          final TextView tvTime,

                          final NPNewRecordingListener listener, NPAudioProgressListener progressListener)   {

        audioBar = audioBar_;
        controlButton = controlButton_;
        closeButton = closeButton_;
        vSeekBar = vSeekBar_;
        vProgress = vProgress_;
        vElapsedTime = tvTime;


        filepath = NPFileService.getPath();

        mListener = listener;
        mAudioProgressListener = progressListener;

        mContext = context;

        visible = false;
        bAllowSeekTo = false;

        // The bar starts hidden and appears only when preparePlay runs or prepareRecord passes its
        // folder check.
        audioBar.setVisibility(View.GONE);

        NPPreferenceService mPreferences = new NPPreferenceService(mContext);
        NPFontFormat font = new NPFontFormat(mPreferences, mContext);

        vProgress.setMax(32000);


        // One service instance serves every clip. Each prepare call points it at a new path and
        // creates a new player or recorder.
        mService = new NPAudioService();

        vSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeks only when the thumb is released, not while dragging. Progress is in
            // milliseconds because preparePlay sets the maximum to the clip's duration.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (bAllowSeekTo) {
                    mService.setPlayerPosition(seekBar.getProgress());
                }
            }
        });

        STATE = 0;
        controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(STATE) {
                    case 1:
                        startRecording();
                        break;

                    case 2:
                        stopRecording();
                        break;

                    case 4:
                        startPlayback();
                        break;

                    case 5:
                        pausePlayback();
                        break;

                    default:
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAudioBar();
            }
        });
    }

    /*
     * =========================================================================================
     * GENERAL METHODS
     * =========================================================================================
     */

    private void cancelCurrent() {
        // Stops only a running recording or playback and leaves STATE unchanged for the caller to
        // set.
        switch(STATE) {

            case 2:
                cancelRecording();
                break;

            case 5:
                cancelPlayback();
                break;

            default:
        }
    }

    /*
     * =========================================================================================
     * RECORD METHODS
     * =========================================================================================
     */

    public void prepareRecord() {

        // Any running recording or playback is stopped first, even if the folder check then fails
        // and nothing new is prepared.
        cancelCurrent();

        if (NPFileService.checkOutputDir()) {
            // STATE is 0 while the recorder is being set up, so a tap during that time does
            // nothing.
            STATE = 0;

            // Asks NPFileService for a recording file name on each call and joins it to the folder
            // read in the constructor.
            mPath = filepath + "/" + NPFileService.getNewRecFilename();

            mService.setPath(mPath);
            mService.initMediaRecorder();

            // SHOW PROGRESSBAR
            vSeekBar.setVisibility(View.GONE);
            vProgress.setVisibility(View.VISIBLE);
            controlButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rec));

            audioBar.setVisibility(View.VISIBLE);

            mAudioProgressListener.onResetProgress();


            STATE = 1;
        }
    }

    private String startRecording() {

        // The recording listener stays locked until stopRecording, cancelRecording or destroy
        // unlocks it.
        mListener.lock();

        mService.startRecorder();

        // Set before the thread starts so its loop keeps polling; stopRecording or cancelRecording
        // clears it to end the loop.
        bRecording = true;

        mRecordShellThread = new RecordShellThread();
        mRecordShellThread.start();

        controlButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.recstop));

        STATE = 2;

        return mPath;
    }

    /*
     * =========================================================================================
     * PLAY METHODS
     * =========================================================================================
     */

    public void preparePlay(String path) {

        mPath = path;

        cancelCurrent();

        mService.setPath(mPath);
        // Creates a new MediaPlayer for this path on every call.
        mService.initMediaPlayer();

        vProgress.setVisibility(View.GONE);
        vSeekBar.setVisibility(View.VISIBLE);
        controlButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play));

        audioBar.setVisibility(View.VISIBLE);

        // The seek bar counts milliseconds. A 42000 ms clip gives a maximum of 42000, so a thumb
        // position maps directly to a player position.
        vSeekBar.setMax(mService.getPlayerDuration());

        mAudioProgressListener.onResetProgress();

        STATE = 4;
    }

    /**
     * Must run after preparePlay, because the duration it passes on is read from the player
     * created there.
     */
    private void notifyActivity() {

        mListener.onFinishRecording(mPath, mService.getPlayDuration());

    }

    private void stopRecording() {
        // Order matters here. The flag is cleared and the polling thread joined so that nothing
        // reads the recorder while it stops. Then the recorder stops, the listener is unlocked,
        // the new file is loaded into the player, and only then is the file reported.
        bRecording = false;

        try {
            mRecordShellThread.join();
        }
        catch (InterruptedException e) {
            Log.d("RECSHELLTHREAD", "JOIN FAIL");
            e.printStackTrace();
        }

        mService.stopRecorder();
        // STATE 3 lasts only until preparePlay below moves it to 4.
        STATE = 3;

        mListener.unlock();

        preparePlay(mPath);

        notifyActivity();
    }

    /**
     * Like stopRecording, but the bar neither switches to playback nor reports the file, the
     * recorded file is not deleted here, and STATE is left for the caller.
     */
    private void cancelRecording() {
        bRecording = false;

        try {
            mRecordShellThread.join();
        }
        catch (InterruptedException e) {
            Log.d("RECSHELLTHREAD", "JOIN FAIL");
            e.printStackTrace();
        }

        mService.stopRecorder();

        mListener.unlock();
    }

    private void startPlayback() {
        // On a paused player this resumes from the paused position, because MediaPlayer.start
        // continues after pause.
        mService.startPlayer();

        bAllowSeekTo = true;

        bPlaying = true;

        // A new polling thread is made for each start, because a Thread that has finished cannot
        // be started again.
        mPlayShellThread = new PlayShellThread();
        mPlayShellThread.start();

        controlButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pause));

        STATE = 5;
    }

    /**
     * Pauses rather than stops the player, so the next tap on play resumes where it left off. The
     * flag is cleared first so that the polling loop ends and join can return.
     */
    private void pausePlayback() {
        bPlaying = false;
        mService.stopPlayer();

        try {
            mPlayShellThread.join();
        }
        catch (InterruptedException e) {
            Log.d("PLAYSHELLTHREAD", "JOIN FAIL");
            e.printStackTrace();
        }

        controlButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play));

        STATE = 4;
    }

    /**
     * Same as pausePlayback, but it leaves the button icon and STATE to the caller.
     */
    private void cancelPlayback() {
        bPlaying = false;
        mService.stopPlayer();

        try {
            mPlayShellThread.join();
        }
        catch (InterruptedException e) {
            Log.d("PLAYSHELLTHREAD", "JOIN FAIL");
            e.printStackTrace();
        }
    }

    /**
     * Polls without sleeping and sends elapsed text and position to the progress listener once
     * more than 500 ms have passed since the last report. The callbacks run on this worker thread,
     * not the UI thread. For example, with previoustime at 1000, a check at 1501 reports and moves
     * previoustime to 1501, while a check at 1500 does not.
     */
    private class PlayShellThread extends Thread {

        private long previoustime = 0;
        private long currenttime = 0;

        public PlayShellThread() {
            previoustime = System.currentTimeMillis();
        }

        public void run() {

            // As a do-while loop, it makes at least one pass even if bPlaying was cleared before
            // the thread began running.
            do {

                if (previoustime + 500 < System.currentTimeMillis()) {

                    mAudioProgressListener.onUpdatePlaying(mService.getPlayElapsed(), mService.getPlayerPosition());
                    previoustime = System.currentTimeMillis();
                }

            } while (bPlaying);
        }
    }

    /**
     * Same pattern as PlayShellThread. It reports elapsed recording time and the recorder's peak
     * amplitude once more than 1000 ms have passed since the last report.
     */
    private class RecordShellThread extends Thread {

        private long previoustime = 0;
        private long currenttime = 0;
        private Handler handler;

        public  RecordShellThread() {
            previoustime = System.currentTimeMillis();
        }

        public void run() {


            do {

                if (previoustime + 1000 < System.currentTimeMillis()) {

                    mAudioProgressListener.onUpdateRecording(mService.getRecordElapsed(), mService.getRecordAmplitude());
                    previoustime = System.currentTimeMillis();
                }

            } while (bRecording);
        }
    }

    /**
     * Hides the bar without releasing the player or recorder; only destroy does that.
     */
    private void hideAudioBar() {
        cancelCurrent();
        STATE = 0;

        audioBar.setVisibility(View.GONE);
    }

    public void destroy() {
        // Unlocks first, even when no recording is running, then stops any running work before the
        // service frees its media objects.
        mListener.unlock();
        cancelCurrent();

        STATE = 6;

        mService.doRelease();
    }

}
