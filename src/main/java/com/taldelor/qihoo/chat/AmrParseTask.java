/*
 * Parses a recorded AMR file on a worker thread, counts its frames and decides whether the
 * recording is long enough to send. run skips the 6-byte file header and copies each frame header
 * byte and its body into one buffer. It then stores that buffer and the file path on the
 * StreamMessage. The frame count times 20 ms gives the duration: above one second the message goes
 * to onRecorded with that duration, otherwise onTooShort fires.
 */
package com.taldelor.qihoo.chat;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import com.taldelor.api360.imageloader.Logger;
import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.api360.message.StreamMessage;

/**
 * AMR 语音格式分析
 *
 */
public final class AmrParseTask implements Runnable {
    // 录音文件
    private File amrFile = null;
    // 消息对象
    private StreamMessage message = null;

    private RecordListener listener;

    // 总的帧数
    private int frameCount = 0;


    public AmrParseTask(File amrFile, StreamMessage streamMessage, RecordListener listener) {
        this.amrFile = amrFile;
        this.message = streamMessage;
        this.listener = listener;
    }


    @Override
    public final void run() {
        long start = System.currentTimeMillis();

        // If the file cannot be opened, in stays null and the first read throws, so the catch
        // below leaves zero frames and the listener gets onTooShort.
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(amrFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        byte[] headerBuf = new byte[6];
        // 128 bytes holds the largest body the frame size table gives, which is 31 bytes.
        byte[] bodyBuf = new byte[128];
        int headByte;

        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        try {
            in.read(headerBuf, 0, 6);
            Logger.info("", "detective amr code : " + StringUtils.decodeString(headerBuf));

            // Each pass reads one header byte and then the body length that byte selects: header
            // 0x3C gives index 7 and a 31-byte body.
            while ((headByte = in.read()) != -1) {
                final int length = AmrRecorder.frameSize(headByte);
                in.read(bodyBuf, 0, length);

                frames.write(headByte);
                frames.write(bodyBuf, 0, length);

                frameCount++;
            }
            in.close();

            //设置内容
            message.setStream(frames);
            message.setName(amrFile.getAbsolutePath());
        }
        catch (Exception e) {
            Logger.error("", "recorder error : " + e.getMessage());
            // Nothing was set on the message, so it is not sent.
            frameCount = 0;
        }

        long cost = System.currentTimeMillis() - start;
        Logger.info("", "find amr frame count : " + frameCount + ", duration : " + (frameCount * 20) + ", cost : " + cost);

        long durationMs = frameCount * 20;
        // 51 frames give 1020 ms and count as a recording, while 50 frames give exactly 1000 ms
        // and are too short.
        if (durationMs > 1000) {
            message.setDuration(durationMs);
            if (this.listener != null) {
                this.listener.onRecorded(message);
            }
        }
        else {
            if (this.listener != null) {
                this.listener.onTooShort();
            }
        }
    }
}
