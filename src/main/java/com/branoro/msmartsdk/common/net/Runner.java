/*
 * Runs work on a cached thread pool that all Runner instances share. start submits either the
 * wrapped Runnable or this object's own run loop, which calls process repeatedly. A return of 2
 * parks the thread in sleep until wake or over, 9 ends the loop, and any other value repeats at
 * once. over clears running and wakes the thread so the loop can finish, and run also clears
 * running on exit so start works again. The default process returns 9, so a plain Runner runs one
 * step.
 */
package com.branoro.msmartsdk.common.net;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 执行线程类
 */
public class Runner implements IResult, Runnable {
    private static ExecutorService executor = Executors.newCachedThreadPool();
    private volatile boolean running = false;
    private boolean sleeping = false;
    Runnable task = null;

    public Runner() {

    }

    public Runner(Runnable runnable) {
        this.task = runnable;
    }

    public void over() {
        LogUtils.d("over mRun:" + running + " this:" + this.toString());
        running = false;
        this.wake();
    }

    protected int process() {
        return 9;
    }

    @Override
    public void run() {
        while (running) {
            try {
                int code = process();
                if (code == 2) {
                    this.sleep();
                } else if (code == 9) {
                    break;
                }
            } catch (Exception ex) {
                // keep running; failures of a single step are ignored
            }
        }
        LogUtils.d("run over mRun:" + running + " this:" + this.toString());
        running = false;
    }

    protected synchronized void sleep() {
        try {
            // Waiting only while running means a sleep after over returns at once instead of
            // blocking.
            if (running) {
                sleeping = true;
                this.wait();
                sleeping = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if (!running) {
            running = true;
            // With a wrapped Runnable, run and process are not used, and running stays true until
            // over is called.
            executor.execute(task != null ? task : this);
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Runner<");
        sb.append(",mRun:");
        sb.append(running);
        sb.append(",mSleep:");
        sb.append(sleeping);
        sb.append(super.toString());
        sb.append(">");
        return sb.toString();
    }

    protected synchronized void wake() {
        this.notify();
        sleeping = false;


    }
}
