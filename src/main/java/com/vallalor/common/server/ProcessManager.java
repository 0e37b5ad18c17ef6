/*
 * Runs request tasks on a shared thread pool. getInstance lazily creates one manager, and the add
 * methods wrap a BaseReq and its listener in a TextMessageProcess or UploadFileProcess and submit
 * it. The pool keeps 2 core threads and grows to 20 only when its queue of 3 is full; extra
 * threads end after 1 second idle. When all 20 threads are busy and the queue is full,
 * CallerRunsPolicy runs the task on the calling thread, so the call may block until that request
 * finishes. The constructor is public, so more than one pool can exist.
 */
package com.vallalor.common.server;

import android.content.Context;

import com.vallalor.common.bean.req.BaseReq;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProcessManager {

    private static ProcessManager instance;
    ThreadPoolExecutor threadPoolExecutor;

    public static synchronized ProcessManager getInstance() {
        if (instance == null) {
            instance = new ProcessManager();
        }

        return instance;
    }

    public ProcessManager() {
        threadPoolExecutor = new ThreadPoolExecutor(2, 20, 1, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     * A null task, for example when a process constructor threw, is skipped, and the add methods
     * then return null.
     */
    public void addTask(Runnable task) {
        if (task != null)
            threadPoolExecutor.execute(task);
    }

    public TextMessageProcess addProcess(Context context, BaseReq req, ProcessListener listener) {
        return addProcess(context, req, listener, false);
    }

    public TextMessageProcess addProcess(Context context, BaseReq req, ProcessListener listener, boolean showLog) {
        TextMessageProcess messageProcess = null;
        try {
            messageProcess = new TextMessageProcess(context, req,
                    listener, showLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addTask(messageProcess);

        return messageProcess;
    }
    public UploadFileProcess addFileUploadProcess(Context context, BaseReq req, ProcessListener listener) {
        UploadFileProcess fileProcess = null;
        try {
            fileProcess = new UploadFileProcess(context, req, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addTask(fileProcess);

        return fileProcess;
    }

}
