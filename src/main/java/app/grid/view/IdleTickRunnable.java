/*
 * Posted by IdleTimerTask to run onTick, with the task's tick value, on the tickHandler thread.
 */
package app.grid.view;

class IdleTickRunnable implements Runnable {
    final IdleTimerTask task;

    IdleTickRunnable(IdleTimerTask task) {
        this.task = task;
    }

    public void run() {
        this.task.view.onTick(this.task.tick);
    }
}
