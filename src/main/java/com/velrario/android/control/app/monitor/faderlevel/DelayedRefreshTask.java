/*
 * Sleeps 1.2 seconds on the thread that runs it, then has the owner's dispatcher execute command 1
 * on the target, passing the owner's handler and, when a view is bound, its context.
 */
package com.velrario.android.control.app.monitor.faderlevel;

import android.content.Context;

class DelayedRefreshTask implements Runnable {

    final McaGroupFader owner;
    final McaGroupFader target;

    DelayedRefreshTask(McaGroupFader owner, McaGroupFader target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void run() {

        try {
            Thread.sleep(1200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Context context = owner.view != null ? owner.view.getContext() : null;
        owner.dispatcher.execute(target, null, owner.handler, context, 1);
    }
}
