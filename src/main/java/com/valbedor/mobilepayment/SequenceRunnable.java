/*
 * Runs two dispatch calls on its owner for one position, first with true and then with false, in
 * that fixed order.
 */
package com.valbedor.mobilepayment;

class SequenceRunnable implements Runnable
{
    final TaskDispatcher owner;
    final int position;

    SequenceRunnable(TaskDispatcher owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run()
    {
        this.owner.dispatch(this.position, true);
        this.owner.dispatch(this.position, false);
    }

}
