/*
 * The timer task started by startIdleTimer. Each run posts onTick, adds the time since the last
 * run to the shared idleElapsed, and, once a non-zero idleLimit is reached, calls onBeforeIdle on
 * the timer thread and then posts onIdleTimeout.
 */
package app.grid.view;

import java.util.TimerTask;

class IdleTimerTask extends TimerTask {
    final BaseView view;
    final int tick;

    IdleTimerTask(BaseView baseView, int i) {
        super();
        this.view = baseView;
        this.tick = i;
    }

    public void run() {
        this.view.tickHandler.post(new IdleTickRunnable(this));
        // Accumulate the time elapsed since the previous tick.
        if (BaseView.lastTickTime > 0) {
            BaseView.idleElapsed = (int) (BaseView.idleElapsed + (System.currentTimeMillis() - BaseView.lastTickTime));
        }
        BaseView.lastTickTime = System.currentTimeMillis();
        // idleElapsed is not reset here, so once the limit is reached every later run calls both
        // hooks again.
        if (BaseView.idleLimit != 0 && BaseView.idleElapsed >= BaseView.idleLimit) {
            this.view.onBeforeIdle();
            this.view.tickHandler.post(new IdleTimeoutRunnable(this));
        }
    }
}
