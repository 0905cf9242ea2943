/*
 * Copies samples from every track of the source file into an MP4 muxer. The copy runs from the
 * sync sample at or before the start time up to the end time, with times shifted so the output
 * starts at or near zero. The callback hears the start, progress after each written sample, and
 * then either the finish or the exception that stopped the copy. The extractor and muxer are
 * released whether the copy succeeds or fails, and all of this runs on the calling thread.
 */
package com.selrovik.recipe.aanewpage.VideoUtils;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

/**
 * Copies the part of a video between two times (ms) into a new MP4 file, without re-encoding:
 * each track starts at the key frame at or before the start.
 */
public class VideoCutter {
    private static final int BUFFER_SIZE = 1024 * 1024;

    public interface CutCallback {
        void onCutStart();

        void onCutFinished();

        void onCutProgress(long current, long total);

        void onCutError(Exception e);
    }

    @SuppressLint("WrongConstant")
    public static void cut(String src, double startMs, double endMs, String dst, CutCallback callback) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            callback.onCutStart();
            extractor.setDataSource(src);
            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] outTracks = new int[trackCount];
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Every track is selected and added, so audio and video both reach the output;
                // outTracks maps each source track index to its muxer track index.
                extractor.selectTrack(i);
                outTracks[i] = muxer.addTrack(format);
            }
            long startUs = (long) (startMs * 1000);
            long endUs = (long) (endMs * 1000);
            long total = endUs - startUs;
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // This is the shift taken off every sample time: the earlier of the requested start
            // and the first sample after the seek. Example: a start of 5000 ms with the key frame
            // at 4200 ms gives baseUs 4,200,000, so that frame is written at time 0.
            long baseUs = Math.min(startUs, extractor.getSampleTime());
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                // A negative size means no samples are left. The first sample time past endUs ends
                // the copy for all tracks at once.
                if (info.size < 0 || time > endUs) {
                    break;
                }
                // Clamped at 0 so no sample gets a negative presentation time.
                info.presentationTimeUs = Math.max(0, time - baseUs);
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(outTracks[extractor.getSampleTrackIndex()], buffer, info);
                // Progress is capped at total, so the callback never sees a current value above
                // total.
                callback.onCutProgress(Math.min(total, info.presentationTimeUs), total);
                extractor.advance();
            }
            muxer.stop();
            callback.onCutFinished();
        } catch (Exception e) {
            callback.onCutError(e);
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    // Errors from release are swallowed so they never reach the callback after
                    // onCutFinished or onCutError has already run.
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
