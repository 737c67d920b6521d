/*
 * Mirrors every image-viewer call into Moxy's command queue and out to the attached views. Each
 * override wraps its arguments in a command, stores it through viewCommands.beforeApply, forwards
 * the call to each view when any is attached, and then runs afterApply. The two image setters and
 * setScreenParameters keep their latest command for replay on reattach. closeScreen and shareImage
 * stay queued only until they have been delivered once.
 */
package com.zalratec.books.mvp.views;

import android.graphics.Bitmap;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class IImageViewerView$$State extends MvpViewState<IImageViewerView> implements IImageViewerView {
    @Override
    public void closeScreen() {
        CloseScreenCommand closeScreenCommand = new CloseScreenCommand();
        // Recording happens first, so a close requested while no view is attached is still queued
        // and runs once a view attaches.
        viewCommands.beforeApply(closeScreenCommand);

        // Returning here skips afterApply, which is the step that removes a one-shot command after
        // it has run.
        if (hasNotView()) {
            return;
        }

        for (IImageViewerView view : views) {
            view.closeScreen();
        }

        viewCommands.afterApply(closeScreenCommand);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        SetImageBitmapCommand setImageBitmapCommand = new SetImageBitmapCommand(bitmap);
        // Example: setImageBitmap(b) then setImageByImageFilePath(p) gives the queue [bitmap,
        // path]. Calling setImageBitmap(b2) removes the bitmap command and appends the new one,
        // giving [path, bitmap(b2)], so replay ends on the bitmap.
        viewCommands.beforeApply(setImageBitmapCommand);

        if (hasNotView()) {
            return;
        }

        for (IImageViewerView view : views) {
            view.setImageBitmap(bitmap);
        }

        viewCommands.afterApply(setImageBitmapCommand);
    }

    @Override
    public void setImageByImageFilePath(String imagePath) {
        SetImageByImageFilePathCommand setImageByImageFilePathCommand = new SetImageByImageFilePathCommand(imagePath);
        viewCommands.beforeApply(setImageByImageFilePathCommand);

        if (hasNotView()) {
            return;
        }

        for (IImageViewerView view : views) {
            view.setImageByImageFilePath(imagePath);
        }

        viewCommands.afterApply(setImageByImageFilePathCommand);
    }

    @Override
    public void setScreenParameters(float brightness, int backgroundColor) {
        SetScreenParametersCommand setScreenParametersCommand = new SetScreenParametersCommand(brightness, backgroundColor);
        viewCommands.beforeApply(setScreenParametersCommand);

        if (hasNotView()) {
            return;
        }

        for (IImageViewerView view : views) {
            view.setScreenParameters(brightness, backgroundColor);
        }

        viewCommands.afterApply(setScreenParametersCommand);
    }

    @Override
    public void shareImage() {
        ShareImageCommand shareImageCommand = new ShareImageCommand();
        // shareImage is recorded in the same way as closeScreen. A share requested without a view
        // runs once on the next attached view and is not repeated afterwards.
        viewCommands.beforeApply(shareImageCommand);

        if (hasNotView()) {
            return;
        }

        for (IImageViewerView view : views) {
            view.shareImage();
        }

        viewCommands.afterApply(shareImageCommand);
    }

    public class CloseScreenCommand extends ViewCommand<IImageViewerView> {
        public CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IImageViewerView mvpView) {
            mvpView.closeScreen();
        }
    }

    public class SetImageBitmapCommand extends ViewCommand<IImageViewerView> {
        /**
         * The bitmap is held by this command while it stays in the queue, which under its strategy
         * lasts until the next setImageBitmap call replaces it.
         */
        public final Bitmap bitmap;

        public SetImageBitmapCommand(Bitmap bitmap) {
            super("setImageBitmap", AddToEndSingleStrategy.class);
            this.bitmap = bitmap;
        }

        @Override
        public void apply(IImageViewerView mvpView) {
            mvpView.setImageBitmap(bitmap);
        }
    }

    public class SetImageByImageFilePathCommand extends ViewCommand<IImageViewerView> {
        public final String imagePath;

        public SetImageByImageFilePathCommand(String imagePath) {
            super("setImageByImageFilePath", AddToEndSingleStrategy.class);
            this.imagePath = imagePath;
        }

        @Override
        public void apply(IImageViewerView mvpView) {
            mvpView.setImageByImageFilePath(imagePath);
        }
    }

    public class SetScreenParametersCommand extends ViewCommand<IImageViewerView> {
        /**
         * Both values are stored, so a recreated view gets the same brightness and background
         * colour on replay.
         */
        public final float brightness;
        public final int backgroundColor;

        public SetScreenParametersCommand(float brightness, int backgroundColor) {
            super("setScreenParameters", AddToEndSingleStrategy.class);
            this.brightness = brightness;
            this.backgroundColor = backgroundColor;
        }

        @Override
        public void apply(IImageViewerView mvpView) {
            mvpView.setScreenParameters(brightness, backgroundColor);
        }
    }

    public class ShareImageCommand extends ViewCommand<IImageViewerView> {
        public ShareImageCommand() {
            super("shareImage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IImageViewerView mvpView) {
            mvpView.shareImage();
        }
    }
}
