/*
 * Stores log records as UTF-8 text lines, appending them to one file per log flag in a configured
 * directory, and turns those files into batches for upload. stage renames each current log file to
 * a uniquely named batch file and returns every batch, so later saves start a new log file. The
 * uploader then uses getFlag, read and remove on each batch. save, stage, remove and setLogDir
 * share the class lock, so a save cannot interleave with a rename.
 */
package com.hd.statistic.core.storage;

import com.hd.statistic.core.log.LogDto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>  日志本地暂存: 每类日志一行一条追加到 flag.log, 上传前改名为 flag_时间.batch  </p>
 */
public class LogStorage {

    private static final String LOG_SUFFIX = ".log";
    private static final String BATCH_SUFFIX = ".batch";

    private static String sLogDir;

    public static synchronized void setLogDir(String logDir) {
        sLogDir = logDir;
    }

    /**
     * 保存一条日志, 无效日志丢弃
     */
    public static synchronized void save(LogDto logDto) {
        // A missing directory also drops the record silently.
        if (sLogDir == null || logDto == null || !logDto.isValid()) {
            return;
        }
        File dir = new File(sLogDir);
        dir.mkdirs();
        Writer writer = null;
        try {
            // The file is opened in append mode; for the flag click this writes to click.log.
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, logDto.getLogFlag() + LOG_SUFFIX), true), "UTF-8");
            writer.write(logDto.toLogContent());
            // Each record takes one line, so content that spans lines comes back from read as
            // separate entries.
            writer.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(writer);
        }
    }

    /**
     * 把当前日志转为待上传批次, 返回所有待上传批次(含上次未传成功的), 按时间排序
     */
    public static synchronized List<File> stage() {
        List<File> batches = new ArrayList<File>();
        if (sLogDir == null) {
            return batches;
        }
        File dir = new File(sLogDir);
        File[] logs = dir.listFiles(suffix(LOG_SUFFIX));
        if (logs != null) {
            for (File log : logs) {
                // Strips the suffix, so click.log gives the flag click.
                String flag = log.getName().substring(0, log.getName().length() - LOG_SUFFIX.length());
                long time = System.currentTimeMillis();
                File batch;
                // Bumps the millisecond until the name is free, so logs staged in the same
                // millisecond do not collide with each other or with a leftover batch: if
                // click_42.batch is taken, the log becomes click_43.batch.
                do {
                    batch = new File(dir, flag + "_" + time++ + BATCH_SUFFIX);
                } while (batch.exists());
                log.renameTo(batch);
            }
        }
        // Also picks up batches left from earlier runs whose upload failed.
        File[] staged = dir.listFiles(suffix(BATCH_SUFFIX));
        if (staged != null) {
            // Sorting compares pathnames, so batches come grouped by flag, and within one flag in
            // millisecond order while the suffixes have the same length.
            Arrays.sort(staged);
            batches.addAll(Arrays.asList(staged));
        }
        return batches;
    }

    public static String getFlag(File batch) {
        // Returns the text before the first underscore, so click_42.batch gives click.
        return batch.getName().substring(0, batch.getName().indexOf('_'));
    }

    /**
     * Not synchronized; empty lines are skipped, and the reader is closed even when reading fails.
     */
    public static List<String> read(File batch) throws IOException {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(batch), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } finally {
            close(reader);
        }
        return lines;
    }

    public static synchronized void remove(File batch) {
        batch.delete();
    }

    private static FilenameFilter suffix(final String suffix) {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(suffix);
            }
        };
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
