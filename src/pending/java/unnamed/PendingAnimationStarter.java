/*
 * Starts one queued batch of list-item animations for its owning animator. Kind 0 runs moves, kind
 * 1 runs changes, and any other kind runs additions. Each holder is added to the owner's matching
 * running list, then a ViewPropertyAnimator starts with the owner's duration for that kind and a
 * listener bound to the holder. Afterwards the batch is emptied and removed from the owner's
 * matching list of pending batches. The owner's lists are the only state it touches besides the
 * views.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.n;

import java.util.ArrayList;
import java.util.Iterator;

public final class PendingAnimationStarter implements Runnable {
    public final int kind;
    public final ListItemAnimator owner;
    public final ArrayList pending;

    public PendingAnimationStarter(ListItemAnimator itemAnimator, ArrayList items, int kind) {
        this.kind = kind;
        this.owner = itemAnimator;
        this.pending = items;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ArrayList items = this.pending;
        ListItemAnimator itemAnimator = this.owner;
        switch (kind) {
            case 0:
                Iterator moves = items.iterator();
                while (moves.hasNext()) {
                    ItemMoveInfo moveInfo = (ItemMoveInfo) moves.next();
                    itemAnimator.getClass();
                    n holder = moveInfo.holder;
                    int fromX = moveInfo.fromX;
                    int fromY = moveInfo.fromY;
                    int toX = moveInfo.toX;
                    int toY = moveInfo.toY;
                    View view = holder.a;
                    // The delta is target minus start. A move from x=10 to x=50 gives deltaX 40,
                    // which is handed to the listener.
                    int deltaX = toX - fromX;
                    int deltaY = toY - fromY;
                    // Translation is animated to 0 only on an axis whose position changed, so an
                    // unmoved axis is left alone.
                    if (deltaX != 0) {
                        view.animate().translationX(0.0f);
                    }
                    if (deltaY != 0) {
                        view.animate().translationY(0.0f);
                    }
                    ViewPropertyAnimator moveAnimation = view.animate();
                    // The holder is put in moveAnimations before start() is called.
                    itemAnimator.moveAnimations.add(holder);
                    moveAnimation.setDuration(itemAnimator.moveDuration).setListener(new MoveAnimationListener(itemAnimator, holder, deltaX, view, deltaY, moveAnimation)).start();
                }
                // Clearing then removing hands the batch list back empty and takes it off
                // movesList, so the batch cannot start twice from that list.
                items.clear();
                itemAnimator.movesList.remove(items);
                return;
            case 1:
                Iterator changes = items.iterator();
                while (changes.hasNext()) {
                    ItemChangeInfo changeInfo = (ItemChangeInfo) changes.next();
                    ArrayList changeAnimations = itemAnimator.changeAnimations;
                    long changeDuration = itemAnimator.changeDuration;
                    n oldHolder = changeInfo.oldHolder;
                    View newView = null;
                    View oldView;
                    // Either holder of a change can be null, and only the views that exist are
                    // animated.
                    if (oldHolder == null) {
                        oldView = null;
                    } else {
                        oldView = oldHolder.a;
                    }
                    n newHolder = changeInfo.newHolder;
                    if (newHolder != null) {
                        newView = newHolder.a;
                    }
                    if (oldView != null) {
                        ViewPropertyAnimator oldAnimation = oldView.animate().setDuration(changeDuration);
                        changeAnimations.add(changeInfo.oldHolder);
                        // The old view slides by the position change while fading out. For
                        // example, from y=0 to y=120 it moves down 120 and goes to alpha 0.
                        oldAnimation.translationX(changeInfo.toX - changeInfo.fromX);
                        oldAnimation.translationY(changeInfo.toY - changeInfo.fromY);
                        // This listener is given 0 and the one for the new view is given 1. Both
                        // use the same change info.
                        oldAnimation.alpha(0.0f).setListener(new ChangeAnimationListener(itemAnimator, changeInfo, oldAnimation, oldView, 0)).start();
                    }
                    if (newView != null) {
                        ViewPropertyAnimator newAnimation = newView.animate();
                        changeAnimations.add(changeInfo.newHolder);
                        // The new view moves to zero translation and full alpha over the same
                        // duration, so the two halves of the change run side by side.
                        newAnimation.translationX(0.0f).translationY(0.0f).setDuration(changeDuration).alpha(1.0f).setListener(new ChangeAnimationListener(itemAnimator, changeInfo, newAnimation, newView, 1)).start();
                    }
                }
                items.clear();
                itemAnimator.changesList.remove(items);
                return;
            default:
                Iterator additions = items.iterator();
                while (additions.hasNext()) {
                    n addedHolder = (n) additions.next();
                    itemAnimator.getClass();
                    View itemView = addedHolder.a;
                    ViewPropertyAnimator addAnimation = itemView.animate();
                    itemAnimator.addAnimations.add(addedHolder);
                    // Added items fade to alpha 1 over addDuration.
                    addAnimation.alpha(1.0f).setDuration(itemAnimator.addDuration).setListener(new AddAnimationListener(itemAnimator, addedHolder, itemView, addAnimation)).start();
                }
                items.clear();
                itemAnimator.additionsList.remove(items);
                return;
        }
    }
}
