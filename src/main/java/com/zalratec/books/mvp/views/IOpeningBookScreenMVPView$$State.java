/*
 * Queues and forwards the opening-book screen's view calls through Moxy. Each interface method
 * wraps its arguments in a command object, hands it to the inherited viewCommands queue, and then
 * calls the same method on every attached view. All four commands use OneExecutionStateStrategy,
 * so a command stays queued until it has run once. If no view is attached, the early return skips
 * afterApply, and the command's apply method replays it when a view attaches.
 */
package com.zalratec.books.mvp.views;

import android.graphics.drawable.Drawable;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class IOpeningBookScreenMVPView$$State extends MvpViewState<com.zalratec.books.mvp.views.IOpeningBookScreenMVPView> implements com.zalratec.books.mvp.views.IOpeningBookScreenMVPView {
    /**
     * Snapshot of one initViews call: cover drawable, cover URL, the image's starting offsets and
     * size, and the background colour. It lets the call be replayed on a view that attaches after
     * the call was made.
     */
    public class InitViewsCommand extends ViewCommand<com.zalratec.books.mvp.views.IOpeningBookScreenMVPView> {
        public final Drawable bookCoverDrawable;
        public final String bookCoverUrl;
        public final int imageStartOffsetLeft;
        public final int imageStartOffsetTop;
        public final int imageStartWidth;
        public final int imageStartHeight;
        public final int backgroundColor;

        public InitViewsCommand(Drawable bookCoverDrawable, String bookCoverUrl, int imageStartOffsetLeft, int imageStartOffsetTop, int imageStartWidth, int imageStartHeight, int backgroundColor) {
            // The tag names the method. With OneExecutionStateStrategy, the command is dropped
            // from the queue after it has been applied once.
            super("initViews", OneExecutionStateStrategy.class);
            this.bookCoverDrawable = bookCoverDrawable;
            this.bookCoverUrl = bookCoverUrl;
            this.imageStartOffsetLeft = imageStartOffsetLeft;
            this.imageStartOffsetTop = imageStartOffsetTop;
            this.imageStartWidth = imageStartWidth;
            this.imageStartHeight = imageStartHeight;
            this.backgroundColor = backgroundColor;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IOpeningBookScreenMVPView mInternalViewStub) {
            // Replay path, used when a queued command is restored onto a newly attached view. The
            // direct path below calls the views itself instead.
            mInternalViewStub.initViews(bookCoverDrawable, bookCoverUrl, imageStartOffsetLeft, imageStartOffsetTop, imageStartWidth, imageStartHeight, backgroundColor);
        }
    }

    @Override
    public void initViews(Drawable bookCoverDrawable, String bookCoverUrl, int imageStartOffsetLeft, int imageStartOffsetTop, int imageStartWidth, int imageStartHeight, int backgroundColor) {
        InitViewsCommand mInternalViewCommand = new InitViewsCommand(bookCoverDrawable, bookCoverUrl, imageStartOffsetLeft, imageStartOffsetTop, imageStartWidth, imageStartHeight, backgroundColor);
        // Queue the command before checking for views, so it survives even when no view is
        // attached right now.
        viewCommands.beforeApply(mInternalViewCommand);

        // With no attached view, return before afterApply so the command stays queued. When a view
        // attaches, it is applied once and then removed.
        if (hasNotView()) {
            return;
        }

        // Every attached view gets the same arguments; views is the inherited set of attached
        // views.
        for (com.zalratec.books.mvp.views.IOpeningBookScreenMVPView mInternalViewStubCall : views) {
            mInternalViewStubCall.initViews(bookCoverDrawable, bookCoverUrl, imageStartOffsetLeft, imageStartOffsetTop, imageStartWidth, imageStartHeight, backgroundColor);
        }

        // Only after every view has run it does the one-execution strategy take the command out of
        // the queue, so a later attach does not replay it.
        viewCommands.afterApply(mInternalViewCommand);
    }

    /**
     * Holds one setStretchedCoverImage call. The drawable and URL may be null per the interface
     * and are stored as the same references, not copies.
     */
    public class SetStretchedCoverImageCommand extends ViewCommand<com.zalratec.books.mvp.views.IOpeningBookScreenMVPView> {
        public final Drawable drawable;
        public final String imageUri;
        public final int backgroundColor;

        public SetStretchedCoverImageCommand(Drawable drawable, String imageUri, int backgroundColor) {
            super("setStretchedCoverImage", OneExecutionStateStrategy.class);
            this.drawable = drawable;
            this.imageUri = imageUri;
            this.backgroundColor = backgroundColor;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IOpeningBookScreenMVPView mInternalViewStub) {
            mInternalViewStub.setStretchedCoverImage(drawable, imageUri, backgroundColor);
        }
    }

    @Override
    public void setStretchedCoverImage(Drawable drawable, String imageUri, int backgroundColor) {
        SetStretchedCoverImageCommand mInternalViewCommand = new SetStretchedCoverImageCommand(drawable, imageUri, backgroundColor);
        viewCommands.beforeApply(mInternalViewCommand);

        if (hasNotView()) {
            return;
        }

        for (com.zalratec.books.mvp.views.IOpeningBookScreenMVPView mInternalViewStubCall : views) {
            mInternalViewStubCall.setStretchedCoverImage(drawable, imageUri, backgroundColor);
        }

        viewCommands.afterApply(mInternalViewCommand);
    }

    /**
     * Holds one startCoverImageScaleAnimation call: target scale, the two pivot values and the
     * duration, replayed unchanged on a view that attaches late.
     */
    public class StartCoverImageScaleAnimationCommand extends ViewCommand<com.zalratec.books.mvp.views.IOpeningBookScreenMVPView> {
        public final float endScale;
        public final float pivotXRelative;
        public final float pivotYRelative;
        public final int duration;

        public StartCoverImageScaleAnimationCommand(float endScale, float pivotXRelative, float pivotYRelative, int duration) {
            super("startCoverImageScaleAnimation", OneExecutionStateStrategy.class);
            this.endScale = endScale;
            this.pivotXRelative = pivotXRelative;
            this.pivotYRelative = pivotYRelative;
            this.duration = duration;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IOpeningBookScreenMVPView mInternalViewStub) {
            mInternalViewStub.startCoverImageScaleAnimation(endScale, pivotXRelative, pivotYRelative, duration);
        }
    }

    @Override
    public void startCoverImageScaleAnimation(float endScale, float pivotXRelative, float pivotYRelative, int duration) {
        StartCoverImageScaleAnimationCommand mInternalViewCommand = new StartCoverImageScaleAnimationCommand(endScale, pivotXRelative, pivotYRelative, duration);
        viewCommands.beforeApply(mInternalViewCommand);

        if (hasNotView()) {
            return;
        }

        for (com.zalratec.books.mvp.views.IOpeningBookScreenMVPView mInternalViewStubCall : views) {
            mInternalViewStubCall.startCoverImageScaleAnimation(endScale, pivotXRelative, pivotYRelative, duration);
        }

        viewCommands.afterApply(mInternalViewCommand);
    }

    /**
     * Holds one showLoadingIndicator call; the int is passed to the view unchanged, in whatever
     * unit the view reads it.
     */
    public class ShowLoadingIndicatorCommand extends ViewCommand<com.zalratec.books.mvp.views.IOpeningBookScreenMVPView> {
        public final int delayMs;

        public ShowLoadingIndicatorCommand(int delayMs) {
            super("showLoadingIndicator", OneExecutionStateStrategy.class);
            this.delayMs = delayMs;
        }

        @Override
        public void apply(com.zalratec.books.mvp.views.IOpeningBookScreenMVPView mInternalViewStub) {
            mInternalViewStub.showLoadingIndicator(delayMs);
        }
    }

    @Override
    public void showLoadingIndicator(int delayMs) {
        ShowLoadingIndicatorCommand mInternalViewCommand = new ShowLoadingIndicatorCommand(delayMs);
        viewCommands.beforeApply(mInternalViewCommand);

        if (hasNotView()) {
            return;
        }

        for (com.zalratec.books.mvp.views.IOpeningBookScreenMVPView mInternalViewStubCall : views) {
            mInternalViewStubCall.showLoadingIndicator(delayMs);
        }

        viewCommands.afterApply(mInternalViewCommand);
    }
}
