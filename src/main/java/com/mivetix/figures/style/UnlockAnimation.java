/*
 * Runs the first step of a category unlock. It plays the unlock sound, shows the unlocked icon on
 * the row's lock button, then posts EnableButtonsRunnable on MainActivity's handler one second
 * later.
 */
package com.mivetix.figures.style;

class UnlockAnimation implements Runnable {
    final MainActivity activity;
    /**
     * Child index in categoryContainer, which the code treats as the group index.
     */
    final int position;

    UnlockAnimation(MainActivity mainActivity, int position) {
        this.activity = mainActivity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.unlockSound.start();
        activity.categoryContainer.getChildAt(this.position).findViewById(R.id.lock).findViewById(R.id.btn_lock).setBackgroundResource(R.drawable.unlock);
        activity.handler.postDelayed(new EnableButtonsRunnable(this),1000 );
    }
}
