/*
 * Posted by IdleTimerTask once the idle limit is reached; runs onIdleTimeout.
 */
package app.grid.view;

class IdleTimeoutRunnable implements Runnable {
    final IdleTimerTask task;

    IdleTimeoutRunnable(IdleTimerTask task) {
        this.task = task;
    }

    public void run() {
        this.task.view.onIdleTimeout();
    }
}
