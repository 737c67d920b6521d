/*
 * Receives the reader's tap outcomes: quote hit tests, external link, footnote and image taps, and
 * text selection changes.
 */
package com.zalratec.books.gui.views.reader;

import androidx.annotation.NonNull;

public interface ITapEventDelegate {
    boolean checkIfQuoteTapped(int idx);

    void onExternalLinkTapped(@NonNull String link);

    void onFootnoteTapped(@NonNull String footnote, int mode);

    void onImageLongTap(@NonNull String path);

    /**
     * The range runs from startOffset within node startNodeId to endOffset within node endNodeId,
     * and the selected text is passed both as plain text and as HTML.
     */
    void onTextSelected(@NonNull String selectedText,
                        @NonNull String html,
                        int startNodeId,
                        int startOffset,
                        int endNodeId,
                        int endOffset,
                        int x,
                        int y,
                        boolean moveSelectionEdges);

    void onTextSelectionCleared(@NonNull String text,
                                boolean shouldPostInvalidate);
}
