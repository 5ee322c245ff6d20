/*
 * Records microphone audio to an AMR-NB file through one shared static MediaRecorder. It hands
 * finished files to AmrParseTask on the SDK worker. startRecording stops any running recording,
 * then reconfigures and restarts the same recorder. stopRecording ends it, and submitRecording
 * queues the parsing that reports back to a RecordListener.
 */
package com.taldelor.qihoo.chat;

import android.media.MediaRecorder;

import com.taldelor.api360.message.StreamMessage;
import com.taldelor.qihoo.SdkController;

import java.io.File;
import java.io.IOException;

/**
 * 音频录制工具
 *
 */
public final class AmrRecorder {

    private static MediaRecorder recorder;

    /**
     * Indexed by the 4-bit frame type taken from a frame header; the last four types have length
     * 0, so only their header byte is kept.
     */
    private static int[] frameSizes = {12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0, 0, 0};


    /**
     * 根据 AMR 帧头计算帧数据长度
     */
    public static int frameSize(int header) {
        // Bits 3 to 6 pick the entry: header 0x04 gives index 0 and a 12-byte body.
        return frameSizes[(header >> 3) & 0x0f];
    }


    /**
     * 开始录音
     */
    public static MediaRecorder startRecording(File recordFile, RecordListener listener) {
        //先停止上一次录音
        stopRecording();

        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.getMaxAmplitude();
        }

        // reset returns the recorder to its initial state so it can be configured again; Android
        // then needs the source, output format and encoder set in this order.
        recorder.reset();
        //设置音频录入源
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        //设置输出文件的格式：AMR_NB
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

        // 设置音频编码格式
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);

        //设置采样率 8KHz
        recorder.setAudioSamplingRate(8000);

        recorder.setOnInfoListener(new RecorderInfoListener(listener));
        recorder.setOnErrorListener(new RecorderErrorListener(listener));
        //单位/毫秒，从开始录音到停止录音的总时间
        recorder.setMaxDuration(60000);
        recorder.setOutputFile(recordFile.getAbsolutePath());

        // If prepare or start fails, the error is only printed and the unstarted recorder is still
        // returned.
        try {
            recorder.prepare();
            recorder.start();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return recorder;
    }


    public static void stopRecording() {
        if (recorder != null) {
            try {
                // stop throws when the recorder is not recording, for example on a second stop;
                // that exception is ignored.
                recorder.stop();
            }
            catch (Exception e) {

            }
        }
    }


    public static void submitRecording(StreamMessage streamMessage, File recordFile, RecordListener listener) {
        AmrParseTask task = new AmrParseTask(recordFile, streamMessage, listener);
        SdkController.getInstance().runOnWorker(task);
    }
}
