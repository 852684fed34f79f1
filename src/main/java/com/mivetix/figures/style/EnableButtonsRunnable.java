/*
 * Finishes a category unlock that UnlockAnimation started. It hides the lock overlay of the row at
 * the stored position and enables that row's controls. The container's last child is treated as
 * the final-test card, and every other child as a group row.
 */
package com.mivetix.figures.style;

import android.view.View;

class EnableButtonsRunnable implements Runnable {
    final UnlockAnimation unlockAnimation;

    EnableButtonsRunnable(UnlockAnimation unlockAnimation) {
        this.unlockAnimation = unlockAnimation;
    }

    @Override
    public void run() {
        unlockAnimation.activity.categoryContainer.getChildAt(this.unlockAnimation.position).
                findViewById(R.id.lock).setVisibility(View.GONE);
        // The final-test card has only card_test_final, so it takes its own branch instead of
        // enabling a grid and a quiz card.
        if(this.unlockAnimation.position==this.unlockAnimation.activity.categoryContainer.
                getChildCount()-1){
            unlockAnimation.activity.categoryContainer.getChildAt(unlockAnimation.position).
                    findViewById(R.id.card_test_final).setEnabled(true);
        }else{
            unlockAnimation.activity.categoryContainer.getChildAt(unlockAnimation.position).
                    findViewById(R.id.grid_figures).setEnabled(true);
            unlockAnimation.activity.categoryContainer.getChildAt(unlockAnimation.position).
                    findViewById(R.id.card_test).setEnabled(true);
        }
    }
}
