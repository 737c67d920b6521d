package com.zalratec.books.gui.fragments;

import androidx.annotation.NonNull;

import com.zalratec.books.gui.misc.BookEngineErrorMailer;
import com.zalratec.books.gui.views.reader.IDrawErrorHandler;
import com.zalratec.books.utils.StatisticsHelper;

/**
 * The page viewer's draw errors, each under its statistics tag and engine error code, go to the
 * reader's RenderErrorHandler. The tag handed over last is kept in the fragment's saved state.
 */
public final class ReaderDrawErrorHandler implements IDrawErrorHandler {
    public final RenderErrorHandler renderErrorHandler;
    public String lastErrorTagLogged;

    public ReaderDrawErrorHandler(RenderErrorHandler renderErrorHandler) {
        this.renderErrorHandler = renderErrorHandler;
    }

    @Override
    public void onCaughtException(@NonNull Exception ex) {
        lastErrorTagLogged = StatisticsHelper.ACTION_ERROR_PAGE_RENDER_VIEWER_EXCEPTION;
        renderErrorHandler.handleRenderError(lastErrorTagLogged, ex, null);
    }

    @Override
    public void onHaveProblemsFlagRaised() {
        lastErrorTagLogged = StatisticsHelper.ACTION_ERROR_PAGE_RENDER_ENGINE_INTERNAL_ERROR;
        renderErrorHandler.handleRenderError(lastErrorTagLogged, null,
                BookEngineErrorMailer.CODE_ACTION_ERROR_PAGE_RENDER_ENGINE_INTERNAL_ERROR);
    }

    @Override
    public void onNullCurrentPageBitmapError() {
        lastErrorTagLogged = StatisticsHelper.ACTION_ERROR_PAGE_RENDER_NULL_CURRENT_PAGE;
        renderErrorHandler.handleRenderError(lastErrorTagLogged, null,
                BookEngineErrorMailer.CODE_ACTION_ERROR_PAGE_RENDER_NULL_CURRENT_PAGE);
    }
}
