/*
 * Runs a list of tasks repeatedly on a dedicated HandlerThread that each instance starts in its
 * constructor. start or startDelayed posts one message, and each message runs every task under the
 * runner's lock. While running is true, each run posts the next message intervalMillis later. stop
 * clears the tasks, drops pending messages and quits the looper, so the thread ends and the runner
 * cannot be restarted.
 */
package com.obdario.yhhd.driver.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 具备自动轮询的Task任务执行者
 *
 * 执行stop函数之后，不能再执行start函数
 */
public class PeriodicTaskRunner {

    private boolean running;
    private int intervalMillis = 30000;
    private List<Task> tasks;
    private volatile Looper looper;
    private volatile TaskHandler handler;

    public interface Task {
        void run();
    }

    public PeriodicTaskRunner() {
        this(0);
    }

    /**
     * 构造一个定时器。
     *
     * @param intervalMillis 执行时间间隔
     */
    public PeriodicTaskRunner(int intervalMillis/*毫秒*/) {
        // A zero or negative interval falls back to 30000 ms, so new PeriodicTaskRunner() runs
        // every 30 s.
        this.intervalMillis = intervalMillis <= 0 ? 30000 : intervalMillis;
        tasks = new ArrayList<Task>();
        String threadName = "LooperServer[" + PeriodicTaskRunner.class + "]";
        HandlerThread handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new TaskHandler(looper);
    }

    /**
     * 设置任务执行时间间隔
     */
    public void setInterval(int millis) {
        // Not checked the way the constructor value is. It is read at each reschedule, so a new
        // value applies from the next wait.
        intervalMillis = millis;
    }

    /**
     * 添加任务
     * @param task 任务
     */
    public synchronized void addTask(Task task) {
        // Duplicates are judged by equals, and the lock makes this call wait while tasks are
        // running.
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    /**
     * 开始定时功能
     */
    public void start() {
        running = true;
        handler.sendEmptyMessage(0);
    }

    /**
     * 延迟开始
     */
    public void startDelayed() {
        running = true;
        handler.sendEmptyMessageDelayed(0, intervalMillis);
    }

    /**
     * 停止定时功能
     */
    public synchronized void stop() {
        running = false;
        tasks.clear();
        handler.removeCallbacksAndMessages(null);
        looper.quit();
    }

    /**
     * 执行所有的任务
     */
    protected void runTasks() {
        for (Task task : tasks) {
            task.run();
        }
    }

    /**
     * 任务执行的handler
     */
    private final class TaskHandler extends Handler {

        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            synchronized (PeriodicTaskRunner.this) {
                runTasks();
                // stop takes the same lock, so it cannot interleave with a run. It clears running
                // and removes any message posted here.
                if (running) {
                    handler.sendEmptyMessageDelayed(0, intervalMillis);
                }
            }
        }
    }
}
