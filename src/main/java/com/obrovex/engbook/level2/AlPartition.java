/*
 * Keeps a book's paragraph list together with a list of partitions, which are slices of the text,
 * each with a start offset (start_size) and a length. It maps text positions to paragraphs or
 * partitions. addPartition appends a slice and, unless the slice is marked complete, adds its
 * length to size. activatePartition later has the format load a slice that is not yet complete,
 * pads or trims the slice's last paragraph to match the slice length, marks the slice complete and
 * works out the index of its first paragraph. addRealParagraph tags each added paragraph with
 * activePartition, so loading and adding share that field. init must be called before
 * activatePartition, and part must be assigned before addPartition or any partition lookup.
 */
package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlIntHolder;

import java.util.ArrayList;

public class AlPartition {
    public boolean simple = true;

    public AlFormat format = null;
    /**
     * searchParagraph and searchParagraphPosition treat this list as sorted by start and by
     * positionS.
     */
    public final ArrayList<AlOneParagraph> paragraphs = new ArrayList<>(512);
    public ArrayList<AlOnePartition> part = null;

    /**
     * size is the total text length that positions are clamped to. loadedParCount counts
     * paragraphs brought in by loaded partitions.
     */
    public int size, loadedParCount = 0;
    public int activePartition = 0;

    public final static int EXPERIMENTAL_TXT_PART_SIZE = 1024 * 128;


    public int correctPositionBeforeQuickLoad(int pos) {
        return pos;
    }

    public boolean isPartitionLoadNeeded() {
        return false;
    }

    public void activatePartition(int p, boolean needRebuildFinales) {
        // Partition 0, indices out of range and partitions already complete are left alone, so a
        // second call for the same p does nothing.
        if (p <= 0 || p >= part.size() || part.get(p).complete)
            return;

        lastPart4Par = -1;

        activePartition = p;

        // size is switched to the partition's start offset while the format loads it, then
        // restored from sz.
        int sz=size;
        size = part.get(activePartition).start_size;

        format.loadPartition(activePartition);

        int src0 = part.get(activePartition).par0.size();
        int lb0 = part.get(activePartition).length;

        if (src0 != 0) {

            final AlOneParagraph op = part.get(activePartition).par0.get(src0 - 1);
            // opEnd is where the last paragraph ends, counted from the partition start. For
            // example, start_size 1000, op.start 1180 and op.length 20 give opEnd 200.
            int opEnd = op.start - part.get(activePartition).start_size + op.length;

            // If the partition is longer, spaces are appended to the paragraph. With length 300
            // and opEnd 200, diff is 100, so 100 spaces are added and align_size grows by 100. If
            // the partition is shorter, the paragraph is cut, but never below one char.
            int diff = lb0 - opEnd;
            if (diff == 0)
                op.align_size = 0;
            else if (diff > 0){
                char[] tmp = new char[op.length+diff];
                System.arraycopy(op.ptext, 0, tmp, 0, op.length);
                op.ptext = tmp;
                for (int i = 0; i < diff; i++)
                    op.ptext[op.length+i] = ' ';
                op.length += diff;
                op.align_size += diff;
            } else {
                diff = Math.abs(diff);
                if (op.length > diff)
                    op.length -= diff;
                else
                    op.length = 1;
                op.align_size = 0;
            }
        }

        loadedParCount += part.get(p).par0.size();
        size = sz;

        // start_par comes from the nearest complete partition before p. When that partition is 0,
        // the current paragraph count is used. When none is found, start_par stays 0.
        part.get(p).complete = true;
        part.get(p).start_par = 0;
        for (int i = p - 1; i >= 0; i--) {
            if (! part.get(i).complete)
                continue;

            if (i == 0)
                part.get(p).start_par = paragraphs.size();
            else
                part.get(p).start_par = part.get(i).start_par + part.get(i).par0.size();

            break;
        }

        // Complete partitions after p move their start_par on by the number of paragraphs p
        // brought in.
        if (needRebuildFinales) {
            for (int i = p + 1; i < part.size(); i++) {
                if( !part.get(i).complete)
                    continue;

                part.get(i).start_par += part.get(p).par0.size();
            }
        }
    }

    public void addRealParagraph(AlOneParagraph op) {
        op.partNum = activePartition;
        paragraphs.add(op);
    }

    public boolean cashPrevBuffer (int getSource) {
        return false;
    }

    public void addPartition (String fileName, int start_size, int length, int start_pos, int fileNum, boolean do_nothing) {
        AlOnePartition opp = new AlOnePartition();

        opp.fileName = fileName;
        opp.length = length;
        opp.start_pos = start_pos;
        opp.fileNum = fileNum;
        opp.start_size = start_size;
        opp.complete = do_nothing;

        // A do_nothing partition is complete at once and does not add to size. loadedParCount is
        // reset to the current paragraph count.
        if (do_nothing){
            loadedParCount = paragraphs.size();
            opp.start_par = 0;
        } else
            size += length;

        part.add(opp);
        part.size();
    }

    public void init(AlFormat f) {
        format = f;
    }

    public void clearAll () {
        paragraphs.clear();
        if (part != null)
            part.clear();
    }

    public int findParagraphByPos (int pos) {
        // pos is clamped to 0..size-1 before searching, so a position past the end is looked up as
        // size - 1.
        if (pos >= size)
            pos = size - 1;
        if (pos < 0)
            pos = 0;

        return searchParagraph (0, paragraphs.size(), pos);
    }

    /**
     * Binary search over [start, end) for the paragraph whose start..start+length-1 holds pos. For
     * example, starts 0, 10 and 25 with length 15 at index 1 and pos 12 give cur 1, and since 10
     * <= 12 < 25 it returns 1.
     */
    public final int searchParagraph (int start, int end, int pos) {
        int cur = (start + end) >> 1;
        final AlOneParagraph op = paragraphs.get(cur);

        if (op.start > pos)
            return searchParagraph(start, cur, pos);
        else if (op.start + op.length <= pos)
            return searchParagraph(cur, end, pos);

        return  cur;
    }

    public int findPartitionByPos (int pos) {
        // Linear scan for the partition whose [start_size, start_size+length) holds pos. It
        // returns -3 when none does.
        for (int i = 0; i < part.size(); i++) {
            final AlOnePartition op = part.get(i);
            if (pos >= op.start_size && pos < (op.start_size + op.length))
                return i;
        }

        return -3;
    }

    /**
     * Marks whether partition i is to be loaded.
     */
    public void markPartition(int i, boolean needLoad) {
        part.get(i).needLoad = needLoad;
    }

    /**
     * The partition that holds book position pos, or -3.
     */
    public int findPartition(int pos) {
        return findPartitionByPos(pos);
    }

    public int findPartitionByName (String s) {
        throw null;
    }


    public int findParagraphPositionBySourcePos (int pos) {
        return searchParagraphPosition (0, getParCount(), pos);
    }


    /**
     * Binary search on positionS. It returns the start of the paragraph at or after pos, unless
     * the previous paragraph's positionS..positionE range contains pos, in which case it returns
     * that paragraph's start.
     */
    public final int searchParagraphPosition (int start, int end, int pos) {
        int cur = (start + end) >> 1;
        final AlOneParagraph op = paragraphs.get(cur);

        if (op.positionS >= pos) {
            if (cur == 0)
                return op.start;

            if (paragraphs.get(cur - 1).positionS < pos) {
                if(paragraphs.get(cur - 1).positionE > pos)
                    return paragraphs.get(cur-1).start;
                else
                    return op.start;
            }

            if (cur == end)
                return op.start;
            return  searchParagraphPosition(start, cur, pos);
        }

        if (cur == start)
            return op.start;
        return  searchParagraphPosition(cur, end, pos);
    }


    /**
     * Only a pos beyond the last paragraph's start is changed. That paragraph is walked backwards,
     * skipping zero chars, and pos is cut at a break char or at the blank before the final word.
     * For example, "ab cd" at start 100 stops at i 2 and gives min(102, pos).
     */
    public int fixLastPosition(int pos) {
        int p = paragraphs.size() - 1;
        if (paragraphs.get(p).start >= pos)
            return pos;
        boolean s = false;

        for (int i = paragraphs.get(p).length - 1; i > 0; i--) {
            final char cc = paragraphs.get(p).ptext[i];
            if (cc == 0)
                continue;
            if (cc == '\n' || cc == 0x01 || cc == 0x02 || cc == 0x0e)
                return Math.min(paragraphs.get(p).start + i, pos);
            if (cc != ' ')
                s = true;
            else if (s)
                return Math.min(paragraphs.get(p).start + i, pos);
        }
        // If neither a break char nor a blank after text is found, the last paragraph's start is
        // returned.
        return paragraphs.get(p).start;
    }


    public void removeCover () {
        if (size <= 0)
            return;

        if (paragraphs.size() < 2)
            return;

        // Drops a leading 3-char paragraph whose middle char is '*'. The next paragraph is moved
        // to position 0 and gets three zero chars appended.
        if (paragraphs.get(0).length != 3 || paragraphs.get(0).ptext[1] != '*')
            return;

        paragraphs.get(1).start = 0;

        char tmp[] = new char[paragraphs.get(1).length + 3];
        System.arraycopy(paragraphs.get(1).ptext, 0, tmp, 0, paragraphs.get(1).length);
        paragraphs.get(1).ptext = tmp;
        paragraphs.get(1).ptext[paragraphs.get(1).length++] = 0;
        paragraphs.get(1).ptext[paragraphs.get(1).length++] = 0;
        paragraphs.get(1).ptext[paragraphs.get(1).length++] = 0;

        paragraphs.remove(0);
    }

    public AlOneParagraph getPar (AlIntHolder p) {
        return paragraphs.get(p.value);
    }

    public int getParCount() {
        return paragraphs.size();
    }

    /**
     * activatePartition resets lastPart4Par to -1.
     */
    public int lastPart4Par = -1;
    public int lastnPar4Par = -1;

    // looks for a line break after non-blank text within one step, then for a space up to the end of file
    public int getTXTPoint (int start) {
        final int STEP = 4096;
        // end is capped at the file size.
        int end = start + STEP;
        if (end >= format.aFiles.getSize()) {
            end = format.aFiles.getSize();
        }

        // retryEnd is set once a byte above 32 is seen, and it carries over into the second loop,
        // so text found in the first step also counts there. retry is the index just before the
        // newline or space; for bytes "  ab\n" from 0 it is 3. With neither found, the file size
        // is returned.
        boolean retryEnd = false;
        int retry = -1;

        for (int i = start; i < end; i++) {
            char cc = (char) format.aFiles.getByte(i);
            if (cc == 10 && retryEnd) {
                retry = i - 1;
                break;
            }
            if (cc > 32)
                retryEnd = true;
        }

        if (retry == -1) {
            for (int i = end; i < format.aFiles.getSize(); i++) {
                char cc = (char) format.aFiles.getByte(i);
                if (cc == 32 && retryEnd) {
                    retry = i - 1;
                    break;
                }
                if (cc > 32)
                    retryEnd = true;
            }
        }

        if (retry == -1) {
            retry = format.aFiles.getSize();
        }

        return retry;
    }
}
