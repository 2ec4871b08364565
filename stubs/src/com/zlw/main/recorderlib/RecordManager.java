// Stand-in for ZlwAudioRecorder (not served): records the microphone with android.media.MediaRecorder
// into the record dir. MediaRecorder has no MP3 or WAV encoder, so every format is written as AAC
// in an .m4a file.
package com.zlw.main.recorderlib;

import android.media.MediaRecorder;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    private String recordDir;
    private RecordStateListener stateListener;
    private RecordResultListener resultListener;
    private MediaRecorder recorder;
    private File file;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * The requested format is ignored here, while the library switches its output format.
     */
    public void changeFormat(RecordConfig.RecordFormat format) {
    }

    public void changeRecordDir(String dir) {
        recordDir = dir;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public void start() {
        if (recorder != null) return;
        try {
            File dir = new File(recordDir);
            dir.mkdirs();
            file = new File(dir, "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date()) + ".m4a");
            file.createNewFile();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
            state(RecordHelper.RecordState.RECORDING);
        } catch (Exception e) {
            fail(e);
        }
    }

    public void stop() {
        if (recorder == null) return;
        try {
            recorder.stop();
            recorder.release();
            recorder = null;
            state(RecordHelper.RecordState.FINISH);
            if (resultListener != null) resultListener.onResult(file);
            state(RecordHelper.RecordState.IDLE);
        } catch (Exception e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        if (recorder != null) recorder.release();
        recorder = null;
        if (stateListener != null) stateListener.onError(String.valueOf(e.getMessage()));
        state(RecordHelper.RecordState.IDLE);
    }

    private void state(RecordHelper.RecordState s) {
        if (stateListener != null) stateListener.onStateChange(s);
    }
}
