/*
 * Keeps a reader session's saved locations in step with the engine's book length, and re-finds
 * quotes by searching for their normalised text. onProgressChanged rescales the reading position
 * and bookmarks when the length changes, relocates quotes through relocateQuote, which uses
 * copyPositions and findNearestPosition to pick the match nearest the old position, and then calls
 * the job's onComplete. The owner's type depends on the constructor: ReaderSession for these
 * methods, StateMachineModel for readNibble's table-driven state machine.
 */
package unnamed;

import android.util.Pair;

import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.Quote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public final class QuotePositionUpdater implements ProgressHandler {
    /**
     * Old and new book length for the session methods; readNibble uses sourceLength as its state
     * (0 is the start) and targetLength as the character length.
     */
    public int sourceLength;
    public int targetLength;
    public Object owner;

    @Override
    public void onProgressChanged(final CompletionCallback job) {
        final ReaderSession session = (ReaderSession) this.owner;
        final Edge properties = session.getProperties();
        Integer n = null;
        if (properties != null && properties.length > 0) {
            n = properties.length;
        }
        // Nothing is rescaled when the engine reports no positive length, but the job still
        // completes.
        if (n != null) {
            this.targetLength = n;
            final BookInfo settings = session.settings;
            this.sourceLength = settings.length;
            if (this.targetLength != this.sourceLength) {
                // Positions scale proportionally and are capped at the new length: page 50 of 200
                // with a new length of 300 gives round(50 / 200 * 300) = 75. A sourceLength of 0
                // makes the division Infinity or NaN, which Math.round maps to Integer.MAX_VALUE
                // (then capped) or 0.
                final int round = Math.round(session.getCurrentPage() / (float) this.sourceLength * this.targetLength);
                final int targetLength = this.targetLength;
                int f;
                if (round > targetLength) {
                    f = targetLength;
                } else {
                    f = round;
                }
                settings.position = f;
                settings.setLength(this.targetLength);
                for (final Bookmark bookmark : (ArrayList<Bookmark>) session.marks) {
                    int intValue = Math.round(bookmark.getPosition() / (float) this.sourceLength * this.targetLength);
                    final int targetLength2 = this.targetLength;
                    if (intValue > targetLength2) {
                        intValue = targetLength2;
                    }
                    bookmark.setPosition(intValue);
                }
                if (session.getEngine() instanceof ReaderViewBridge && !session.quotes.isEmpty()) {
                    final TextLayoutEngine layoutEngine = ((ReaderViewBridge) session.getEngine()).reader.layoutEngine;
                    if (layoutEngine != null) {
                        final Iterator<Quote> iterator2 = session.quotes.iterator();
                        while (iterator2.hasNext()) {
                            this.relocateQuote(iterator2.next(), layoutEngine);
                        }
                        layoutEngine.computeSearchKey(null);
                    }
                }
            }
            else {
                // With an unchanged length, only quotes that have a web position but no regular
                // position need work, and relocateWebQuotes handles all of them, so one such quote
                // is enough to end the scan.
                final Iterator<Quote> iterator3 = session.quotes.iterator();
                while (iterator3.hasNext()) {
                    final Quote quote = iterator3.next();
                    if (quote.getPosition() != 0 || quote.getPositionWeb() == 0) {
                        continue;
                    }
                    this.relocateWebQuotes();
                    break;
                }
            }
        }
        job.onComplete();
    }

    public final void relocateWebQuotes() {
        final ReaderSession session = (ReaderSession) this.owner;
        if (session.getEngine() instanceof ReaderViewBridge) {
            if (!session.quotes.isEmpty()) {
                final TextLayoutEngine layoutEngine = ((ReaderViewBridge) session.getEngine()).reader.layoutEngine;
                if (layoutEngine == null) {
                    return;
                }
                for (final Quote quote : (ArrayList<Quote>) session.quotes) {
                    if (quote.getPositionWeb() != 0) {
                        if (quote.getPosition() != 0) {
                            continue;
                        }
                        this.relocateQuote(quote, layoutEngine);
                    }
                }
                layoutEngine.computeSearchKey(null);
            }
        }
    }

    public final void relocateQuote(final Quote quote, final TextLayoutEngine textLayoutEngine) {
        // CRLF, CR and LF become single spaces and asterisks are dropped before searching, so the
        // searched text can be shorter than the original selection.
        final String replaceAll = quote.getSelectedText().replaceAll("\\r\\n", " ").replaceAll("\\*", "").replaceAll("\\r", " ").replaceAll("\\n", " ");
        Pair pair;
        // Texts under 32 characters are searched whole; longer ones are matched by their first and
        // last 31 characters. A missing head match leaves the quote unchanged, while a missing
        // tail match falls back to searching the whole text.
        if (replaceAll.length() < 32) {
            pair = this.findNearestPosition(replaceAll, quote.getPosition(), textLayoutEngine);
        }
        else {
            final int position = quote.getPosition();
            final String substring = replaceAll.substring(0, 31);
            final String substring2 = replaceAll.substring(replaceAll.length() - 31);
            pair = null;
            final ArrayList<TextRange> copyPositions = this.copyPositions(textLayoutEngine, substring);
            if (copyPositions != null) {
                final ArrayList<TextRange> endPositions = this.copyPositions(textLayoutEngine, substring2);
                if (endPositions == null) {
                    pair = this.findNearestPosition(replaceAll, position, textLayoutEngine);
                }
                else {
                    // A head/tail pair is kept only if the tail ends after the head starts and
                    // less than twice the text length later: for 100 characters, a head at 500
                    // with a tail ending at 598 is kept, and one ending at 450 is not.
                    final int n = replaceAll.length() * 2;
                    final ArrayList<Pair<TextRange, TextRange>> list = new ArrayList<Pair<TextRange, TextRange>>();
                    for (final TextRange textRange : copyPositions) {
                        for (final TextRange textRange2 : endPositions) {
                            final int n2 = textRange2.end - textRange.start;
                            if (n2 <= 0 || n2 >= n) {
                                continue;
                            }
                            list.add(new Pair<TextRange, TextRange>(textRange, textRange2));
                        }
                    }
                    Pair<TextRange, TextRange> pair2;
                    if (list.isEmpty()) {
                        pair2 = null;
                    }
                    else {
                        pair2 = list.get(0);
                        for (final Pair<TextRange, TextRange> pair3 : list) {
                            // The pair whose head starts nearest the stored position wins; on a
                            // tie, the earlier pair in the list stays.
                            if (Math.abs(position - pair3.first.start) < Math.abs(position - pair2.first.start)) {
                                pair2 = pair3;
                            }
                        }
                    }
                    if (pair2 != null) {
                        pair = new Pair<>(pair2.first.start, pair2.second.end);
                    }
                }
            }
        }
        if (pair != null) {
            quote.setPosition((Integer)pair.first);
            // Length is the end of the chosen range minus its start; when nothing matched,
            // position and length are left as they were.
            quote.setLength((int)pair.second - (int)pair.first);
        }
    }

    public final int readNibble(final byte b) {
        final StateMachineModel model = (StateMachineModel)this.owner;
        // Each int in the packed tables holds eight 4-bit entries: byte 0x41 (65) reads data[8],
        // shifts it right by (1 << 2) = 4 and keeps 4 bits.
        int n = model.classTable.data[(b & 0xFF) >> 3] >> ((b & 0x7) << 2) & 0xF;
        if (this.sourceLength == 0) {
            this.targetLength = model.charLengthTable[n];
        }
        // The next state is read at index state * classFactor + class in the same nibble layout
        // and is stored back as the current state.
        final int x = this.sourceLength * model.classFactor + n;
        n = (model.stateTable.data[x >> 3] >> ((x & 0x7) << 2) & 0xF);
        return this.sourceLength = n;
    }

    public final ArrayList copyPositions(final TextLayoutEngine textLayoutEngine, final String s) {
        if (textLayoutEngine.computeSearchKey(s) != 1) {
            return null;
        }
        final ArrayList matches = ((ReaderSession)this.owner).getEngine().getMatches();
        if (matches != null && !matches.isEmpty()) {
            final ArrayList<TextRange> list = new ArrayList<TextRange>();
            for (final TextRange textRange : (ArrayList<TextRange>) matches) {
                // New TextRange objects with the same text, start and end keep the returned list
                // separate from the engine's own match list.
                final TextRange copy = new TextRange();
                copy.text = textRange.text;
                copy.start = textRange.start;
                copy.end = textRange.end;
                list.add(copy);
            }
            return list;
        }
        return null;
    }

    public QuotePositionUpdater(final int mode) {
        // Mode 3 sets up a Stack owner with sourceLength 10 and targetLength -1; every other mode
        // leaves owner null and both lengths at -1.
        switch (mode) {
            case 3:
                this.owner = new Stack<>();
                this.targetLength = -1;
                this.sourceLength = 10;
                return;
            default:
                this.sourceLength = -1;
                this.targetLength = -1;
                this.owner = null;
                return;
        }
    }
    
    public QuotePositionUpdater(final StateMachineModel owner) {
        this.owner = owner;
        this.sourceLength = 0;
    }
    
    public QuotePositionUpdater(final ReaderSession owner) {
        this.owner = owner;
    }

    public Pair findNearestPosition(final String s, final int n, final TextLayoutEngine textLayoutEngine) {
        if (textLayoutEngine.computeSearchKey(s) != 1) {
            return null;
        }
        final ArrayList matches = ((ReaderSession)this.owner).getEngine().getMatches();
        if (matches == null || matches.isEmpty()) {
            return null;
        }
        TextRange nearest;
        // With several matches, the start closest to n wins and ties keep the earlier one: n = 120
        // with starts 100 and 150 picks 100 (distance 20 against 30).
        if (matches.size() > 1) {
            nearest = (TextRange)matches.get(0);
            for (final TextRange candidate : (ArrayList<TextRange>) matches) {
                if (Math.abs(n - candidate.start) < Math.abs(n - nearest.start)) {
                    nearest = candidate;
                }
            }
        }
        else {
            nearest = (TextRange)matches.get(0);
        }
        return new Pair<>(nearest.start, nearest.end);
    }
    
    public QuotePositionUpdater(final int r0, final int r1, final Serializable r2) {
        this.owner = r2;
        this.sourceLength = r0;
        this.targetLength = r1;
    }
}
