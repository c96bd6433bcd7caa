/*
 * Wraps one MediaPlayer and one MediaRecorder that share a single file path, which setPath must
 * set before either is initialised. Playback and recording each go through init, then start, then
 * pause or stop. Boolean flags make pause and stop do nothing when nothing is running. Recording
 * time is measured with the wall clock rather than read from the recorder. NPTimeConversion turns
 * times into text, and doRelease frees whichever of the two objects was created.
 */
package com.garlerix.notepad.services;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Log;

import com.garlerix.notepad.helpers.NPTimeConversion;

import java.io.File;

public class NPAudioService {

    private MediaPlayer mPlayer;
    private MediaRecorder mRecorder;
    private String mPath;

    /**
     * Set when a player or recorder is created and never cleared, so doRelease releases the last
     * ones made.
     */
    private boolean bRecordNeedsRelease = false;
    private boolean bPlayerNeedsRelease = false;

    /**
     * Wall-clock start of recording and the last elapsed value computed by getRecordElapsed, both
     * in milliseconds.
     */
    private long mStartTime = 0;
    private long mDeltaTime = 0;

    /**
     * True only between a successful start and the next stop or pause. They keep stopRecorder and
     * stopPlayer from acting on an idle object.
     */
    private boolean bRecording = false;
    private boolean bPlaying = false;

    private int STATE = 0;

    private NPTimeConversion mTimeConversion = new NPTimeConversion();

    public Uri getUri() {
        File audioFile = new File(mPath);
        return Uri.fromFile(audioFile);
    }

    public void setPath(String path) {
        mPath = path;
    }

    /*
        PLAY METHODS
     */

    public void initMediaPlayer() {
        // Errors from setDataSource or prepare are logged and not thrown, and the player is marked
        // for release either way.
        mPlayer = new MediaPlayer();

        try {
            mPlayer.setDataSource(mPath);
        }
        catch (Exception e) {
            Log.d("MEDIAPLAYER", "DATA SOURCE FAIL");
        }

        try {
            mPlayer.prepare();
        }
        catch (Exception e) {
            Log.d("MEDIAPLAYER", "NOT PREPARED");
        }

        bPlayerNeedsRelease = true;
    }

    public void startPlayer() {
        mPlayer.start();
        bPlaying = true;
    }

    public int getPlayerDuration() {
        return mPlayer.getDuration();
    }

    public int getPlayerPosition() {
        return mPlayer.getCurrentPosition();
    }

    public String getPlayElapsed() {
        // Both this and getPlayDuration pass milliseconds to NPTimeConversion: the current
        // position here, the total length there.
        return mTimeConversion.formatMillisToMcolonSString(getPlayerPosition());
    }

    public String getPlayDuration() {
        return mTimeConversion.formatMillisToMcolonSString(getPlayerDuration());
    }

    public void setPlayerPosition(int i) {
        mPlayer.seekTo(i);

    }

    /**
     * Pauses rather than stops, so startPlayer resumes from the same position. A second call does
     * nothing because bPlaying is already false.
     */
    public void stopPlayer() {
        if (bPlaying) {
            mPlayer.pause();
            bPlaying = false;
        }
    }

    /*
        RECORD METHODS
     */

    public boolean checkFileExists() {
        File audiofile = new File(mPath);
        return audiofile.exists();
    }

    public void initMediaRecorder() {
        mRecorder = new MediaRecorder();
        bRecordNeedsRelease = true;
    }

    /**
     * MediaRecorder needs the audio source, then the output format, then the encoder and output
     * file, all before prepare. Setting them in another order throws.
     */
    public void startRecorder() {
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(mPath);

        // If prepare or start throws, the error is dropped and bRecording stays false.
        // getRecordAmplitude then returns 0 and stopRecorder does nothing.
        try {
            mRecorder.prepare();
            mRecorder.start();
            bRecording = true;
        } catch (Exception e) {
        }

        // The clock starts after the start attempt, whether or not that attempt succeeded.
        mStartTime = System.currentTimeMillis();
    }

    public int getRecordAmplitude() {

        int i = 0;

        if (bRecording) {

            i = mRecorder.getMaxAmplitude();

        }
        return i;
    }

    public String getRecordElapsed() {
        // Also stores the difference for getLongRecordElapsed. For example, if recording started
        // at 10000 and this is called at 75000, it formats 65000 ms.
        mDeltaTime = System.currentTimeMillis() - mStartTime;
        return mTimeConversion.formatMillisToMcolonSString(mDeltaTime);
    }

    /**
     * Returns the value from the latest getRecordElapsed call, or 0 if that was never called.
     */
    public long getLongRecordElapsed() {
        return mDeltaTime;
    }

    public void stopRecorder() {
        if (bRecording) {
            mRecorder.stop();
            // reset returns the recorder to its idle state, so startRecorder can configure this
            // same object again.
            mRecorder.reset();
            bRecording = false;
        }
    }

    public void deleteAudioFile() {
        File file = new File(mPath);
        file.delete();
    }

    /*
        GENERAL METHODS
     */

    public void doRelease() {
        // Releases each object that was created. Playing or recording afterwards needs a new init
        // call first.
        if (bRecordNeedsRelease) {
            mRecorder.release();
        }

        if (bPlayerNeedsRelease) {
            mPlayer.release();
        }
    }

}
