// Stand-in for ZlwAudioRecorder (not served): the requested file format.
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {
    public enum RecordFormat {
        MP3, WAV, PCM
    }
}
