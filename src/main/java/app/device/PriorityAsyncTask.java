/*
 * Runs doInBackground on a worker thread and sends results and progress to onPostExecute,
 * onCancelled and onProgressUpdate through one static Handler. executeOnExecutor moves the task
 * from PENDING to RUNNING, calls onPreExecute on the calling thread and submits a FutureTask that
 * wraps the WorkerCallable. The worker posts its own result, and the future's done() posts one
 * only when the worker never ran. finish then picks onCancelled or onPostExecute from the
 * cancelled flag and marks the task FINISHED. execute2 goes through SERIAL_EXECUTOR, which hands
 * tasks one at a time to the shared thread pool.
 */
package app.device;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.host.TempFiles;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PriorityAsyncTask<Params, Progress, Result> {
    private static final String LOG_TAG = "PriorityAsyncTask";

    /**
     * Threads are named "AsyncTask #1", "AsyncTask #2" and so on, counting every thread this
     * factory creates.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * With 5 core threads and room for 10 queued tasks, the pool adds threads up to 128 only once
     * this queue is full. Past 128 threads and 10 queued tasks, ThreadPoolExecutor's default
     * policy throws RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);

    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
            sPoolWorkQueue, sThreadFactory);

    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * Handler's no-argument constructor binds it to the Looper of the thread that first
     * initializes this class, so every callback runs on that thread.
     */
    private static final InternalHandler sHandler = new InternalHandler();

    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;
    private final WorkerCallable<Params, Result> mWorker;
    private final FutureTask<Result> mFuture;

    private volatile Status mStatus = Status.PENDING;

    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Set when the worker's call() starts; done() reads it so no task posts its result twice.
     */
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        /**
         * Each command is wrapped so that its end, normal or exceptional, calls scheduleNext. Only
         * an execute made while nothing is active starts the chain, so at most one wrapped command
         * runs at a time.
         */
        public synchronized void execute(final Runnable command) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // An empty deque leaves active null, so the next execute call starts the chain again.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    private static class AsyncResult<Data> {
        final PriorityAsyncTask task;
        final Data[] data;

        AsyncResult(PriorityAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static class InternalHandler extends Handler {
        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the AsyncResult attached when postResult obtained the message; task is a
            // raw reference, so the callbacks get unchecked types.
            AsyncResult result = (AsyncResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }

    private void finish(Result result) {
        // cancel() sets this flag before cancelling the future, so a task cancelled while
        // doInBackground runs still ends here, and onCancelled gets that run's result.
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        mStatus = Status.FINISHED;
    }

    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    /**
     * Returns its argument so call() can make the same value the future's result after queueing it
     * for the handler thread.
     */
    private Result postResult(Result result) {
        Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT,
                new AsyncResult<Result>(this, result));
        message.sendToTarget();
        return result;
    }

    private void postResultIfNotInvoked(Result result) {
        final boolean wasTaskInvoked = mTaskInvoked.get();
        // A started call() posts its own result, even when cancelled midway. This post only covers
        // a future that ended without running the worker, such as one cancelled while queued.
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }


    public PriorityAsyncTask() {

        mWorker = new WorkerCallable<Params, Result>() {
            public Result call() {
                mTaskInvoked.set(true);
                // The worker thread's priority is reset to the default before user code runs.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                return postResult(doInBackground(this.params));
            }
        };

        mFuture = new FutureTask<Result>(mWorker) {
            @Override
            protected void done() {
                try {
                    // get() returns normally only after call() has finished, and call() has set
                    // mTaskInvoked by then, so no second post is made here.
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    android.util.Log.w(LOG_TAG, e);
                } catch (ExecutionException e) {
                    // An exception from doInBackground is logged, and the task ends as a cancelled
                    // one: onCancelled(null) runs and the status becomes FINISHED.
                    TempFiles.logException(e);
                    mCancelled.set(true);
                    postResult(null);
                } catch (CancellationException e) {
                    // When the task is cancelled before call() starts, null is posted, so finish
                    // calls onCancelled(null).
                    postResultIfNotInvoked(null);
                }
            }
        };
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }


    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        // Returns false if the future had already completed or been cancelled; mCancelled stays
        // set either way, so a result still waiting on the handler goes to onCancelled.
        return mFuture.cancel(mayInterruptIfRunning);
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected abstract void onPostExecute(Result result);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }


    public final PriorityAsyncTask<Params, Progress, Result> execute2(Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    public final PriorityAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                               Params... args) {
        // A task runs at most once: RUNNING or FINISHED status throws, and nothing sets the status
        // back to PENDING.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        mStatus = Status.RUNNING;

        // Runs on the caller's thread before any work is queued, so it always comes before
        // doInBackground.
        onPreExecute();

        // The params must be stored before submitting, because the worker reads them when the
        // executor runs the future.
        mWorker.params = args;
        exec.execute(mFuture);

        return this;
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

}
