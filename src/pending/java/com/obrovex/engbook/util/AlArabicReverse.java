/*
 * Reverses the order of character runs in stretches of Arabic text, keeping the characters inside
 * each run in order. scanArabic splits an item's text into runs by character class and merges
 * digit runs joined by . / , - or followed by %. If the text has no other letters it reverses the
 * whole line; otherwise it reverses only stretches that hold at least two Arabic runs between such
 * letters. tranformPartOfArabic performs each reversal, using the element item as scratch space
 * and writing back into the caller's arrays. The run list, pattern buffer and scratch item are
 * reused, so calls on one instance must not overlap.
 */
package com.obrovex.engbook.util;

import com.obrovex.engbook.unicode.AlUnicode;

import java.util.ArrayList;

import unnamed.ArabicRun;

public class AlArabicReverse
{
    /**
     * Scratch item that receives the reordered runs before they are copied back. scanArabic grows
     * it past ai.count first.
     */
    public final AlOneItem element = new AlOneItem();
    /**
     * Runs of the current item, rebuilt on each scanArabic call. Each run has inclusive start and
     * end indices and a class type.
     */
    public final ArrayList<ArabicRun> arr = new ArrayList<>();
    /**
     * Holds one pattern letter per run, so an index into it is also an index into arr.
     */
    public final StringBuilder sb = new StringBuilder();

    /**
     * Reverses the order of runs st..cntt (inclusive) across ai's parallel text, pos, style and
     * width arrays. The runs must be contiguous, as scanArabic builds them, so the range covers
     * arr[st].start through arr[cntt].end.
     */
    public final void tranformPartOfArabic(final AlOneItem ai, int st, int cntt) {
        int end = arr.get(cntt).end;

        boolean next = true;

        //set right direction
        for (int i = st; i <= cntt; i++) {
            for (int j = arr.get(i).start; j <= arr.get(i).end; j++) {
                if (next) {
                    ai.style[j] |= 0x8000000000000000L;
                }
                else {
                    ai.style[j] &= 0x7fffffffffffffffL;
                }
            }
            // Type 3 runs are single characters. Paired brackets and guillemets are swapped for
            // their mirror partner.
            if (arr.get(i).type == 3)
            switch(ai.text[arr.get(i).start]) {
                case '(' : ai.text[arr.get(i).start] = ')'; break;
                case ')' : ai.text[arr.get(i).start] = '('; break;
                case '[' : ai.text[arr.get(i).start] = ']'; break;
                case ']' : ai.text[arr.get(i).start] = '['; break;
                case '{' : ai.text[arr.get(i).start] = '}'; break;
                case '}' : ai.text[arr.get(i).start] = '{'; break;
                case '\u00ab' : ai.text[arr.get(i).start] = '\u00bb'; break;
                case '\u00bb' : ai.text[arr.get(i).start] = '\u00ab'; break;
            }

            next = !next;
        }

        // Run st lands at the end of the range and run cntt at its start. For runs 0..2 "abc", 3 "
        // " and 4..5 "de", end goes 5, 2, 1, -1, and the copies land at 3..5, 2 and 0..1, giving
        // "de abc".
        for (int i = st; i <= cntt; i++) {
            int len = arr.get(i).end - arr.get(i).start + 1;
            end -= len;

            if (len == 1) {
                element.text[end + 1] = ai.text[arr.get(i).start];
                element.pos[end + 1] = ai.pos[arr.get(i).start];
                element.style[end + 1] = ai.style[arr.get(i).start];
                element.width[end + 1] = ai.width[arr.get(i).start];
            }
            else {
                System.arraycopy(ai.text, arr.get(i).start, element.text, end + 1, len);
                System.arraycopy(ai.pos, arr.get(i).start, element.pos, end + 1, len);
                System.arraycopy(ai.style, arr.get(i).start, element.style, end + 1, len);
                System.arraycopy(ai.width, arr.get(i).start, element.width, end + 1, len);
            }
        }
        // Only the reordered span is written back, and indices outside it keep their values.
        int curlen = arr.get(st).start;
        int len = arr.get(cntt).end - arr.get(st).start + 1;

        System.arraycopy(element.text, curlen, ai.text, curlen, len);
        System.arraycopy(element.pos, curlen, ai.pos, curlen, len);
        System.arraycopy(element.style, curlen, ai.style, curlen, len);
        System.arraycopy(element.width, curlen, ai.width, curlen, len);

        for (int i = 0; i < len; i++)
            ai.style[i + curlen] &= ~0x800000000L;
    }

    /**
     * Splits ai.text[0..count) into runs, merges number runs and reverses Arabic stretches. It
     * returns true only when the whole line was reversed because no non-Arabic letter was found.
     * An empty item yields no runs and returns false.
     */
    public final boolean scanArabic(final AlOneItem ai) {
        boolean result = false;
        int old = ai.count;
        int old1 = old;
        int old2 = old;

        arr.clear();


        int itemtype = 0;
        int itemtypef = 0;

        ArabicRun ar = null;
        boolean foundLatin = false;

        // Classes are 1 Arabic (tested before the general letter test), 4 other letters, 5 decimal
        // digits, 6 controls below 0x20, 2 space and 3 anything else.
        for (int i = 0; i < old1; i++) {
            if (AlUnicode.isArabic(ai.text[i]))
                itemtype = 1;
            else if (AlUnicode.isLetter(ai.text[i])) {
                itemtype = 4;
                foundLatin = true;
            }
            else if (AlUnicode.isDecDigit(ai.text[i])) {
                itemtype = 5;
            }
            else if (ai.text[i] < 0x20) {
                itemtype = 6;
            }
            else if (ai.text[i] == 0x20)
                itemtype = 2;
            else
                itemtype = 3;

            // Classes 1, 4 and 5 grow multi-character runs from consecutive characters. Classes 2,
            // 3 and 6 are closed at once, so each space or punctuation mark is its own run. An
            // itemtypef of 0 means no run is open.
            if (itemtypef != itemtype) {
                if (itemtypef != 0)
                    arr.add(ar);
                ar = new ArabicRun();
                ar.start = i;
                ar.end = i;
                ar.type = itemtype;
            }
            else {
                ar.end = i;
            }

            if (itemtype != 1 && itemtype != 4 && itemtype != 5) {
                arr.add(ar);
                itemtypef = 0;
            }
            else {
                // Without this step, a word run still open at the last character would never be
                // added.
                if (i == old2 - 1) {
                    arr.add(ar);
                }
                itemtypef = itemtype;
            }
        }


        if (arr.size() > 0) {
            ///build pattern
            while (ai.count >= element.realLength) {
                AlOneItem.incItemLength(element);
            }

            // Merges repeat until none applies, because each merge shifts run indices and changes
            // the pattern. For "12.5%" the pattern d.d% becomes d.d and then d, leaving one digit
            // run over all five characters.
            while (true) {
                sb.setLength(0);
                for (int i = 0; i < arr.size(); i++) {
                    switch (arr.get(i).type) {
                        case 1: sb.append('a');break;
                        case 2: sb.append(' ');break;
                        case 3:
                            switch(ai.text[arr.get(i).start]) {
                                case '.' :
                                case '/' :
                                case ',' :
                                case '-' :
                                case '%' :
                                    sb.append(ai.text[arr.get(i).start]);break;
                                default: sb.append('!');break;
                            }
                            break;
                        case 4: sb.append('n');break;
                        case 5: sb.append('d');break;
                        case 6: sb.append('o');break;
                    }
                }
                int ccp = sb.indexOf("d%");
                if (ccp != -1) {
                    // The merged run keeps type 5, so it can join further numbers on the next
                    // pass.
                    arr.get(ccp).end = arr.get(ccp + 1).end;
                    arr.remove(ccp + 1);
                    continue;
                }

                ccp = sb.indexOf("d.d");
                if (ccp != -1) {
                    arr.get(ccp).end = arr.get(ccp + 2).end;
                    arr.remove(ccp + 2);
                    arr.remove(ccp + 1);
                    continue;
                }

                ccp = sb.indexOf("d/d");
                if (ccp != -1) {
                    arr.get(ccp).end = arr.get(ccp + 2).end;
                    arr.remove(ccp + 2);
                    arr.remove(ccp + 1);
                    continue;
                }

                ccp = sb.indexOf("d-d");
                if (ccp != -1) {
                    arr.get(ccp).end = arr.get(ccp + 2).end;
                    arr.remove(ccp + 2);
                    arr.remove(ccp + 1);
                    continue;
                }

                ccp = sb.indexOf("d,d");
                if (ccp != -1) {
                    arr.get(ccp).end = arr.get(ccp + 2).end;
                    arr.remove(ccp + 2);
                    arr.remove(ccp + 1);
                    continue;
                }

                break;
            }

            // When other letters are present, curr marks the first run of an Arabic stretch and
            // neuCount counts its Arabic runs. lastarab marks where trailing spaces or angle
            // brackets begin to be cut off.
            if (foundLatin) {
                int curr = -1;
                int neuCount = 0;
                int lastarab = -1;

                for (int i = 0; i < arr.size(); i++) {
                    // Each new Arabic run resets lastarab, so neutral runs between two Arabic runs
                    // stay inside the stretch.
                    if (curr != -1 && arr.get(i).type == 1) {
                        neuCount++;
                        lastarab = -1;
                    }

                    if (curr == -1 && arr.get(i).type == 1) {
                        curr = i;
                        // extend the run back until a space, a latin word or an angle bracket
                        while(true) {
                            if (curr <= 0)
                                break;

                            switch(arr.get(curr - 1).type) {
                                case 2: break;
                                case 3:
                                    if (ai.text[arr.get(curr - 1).start] == '<' || ai.text[arr.get(curr - 1).start] == '>')
                                        break;
                                    curr--;
                                    continue;
                                case 4: break;
                                default:
                                    curr--;
                                    continue;
                            }
                            break;
                        }

                        neuCount = 1;
                        continue;
                    }

                    // Each space after the last Arabic run moves lastarab forward, while an angle
                    // bracket sets it only if it is unset. Runs of types 5 and 6 match no branch
                    // and stay in the stretch.
                    if (curr != -1 && arr.get(i).type == 2) {
                        lastarab = i;
                        continue;
                    }

                    if (curr != -1 && arr.get(i).type == 3) {
                        if (ai.text[arr.get(i).start] == '<' || ai.text[arr.get(i).start] == '>') {
                            if (lastarab == -1)
                                lastarab = i;
                        }

                        continue;
                    }

                    // A letter run closes the stretch at lastarab - 1, or just before the letter.
                    // A stretch with only one Arabic run is left unchanged.
                    if (curr != -1 && arr.get(i).type == 4) {
                        int last;
                        if (lastarab != -1)
                            last = lastarab - 1;
                        else
                            last = i - 1;
                        if (neuCount > 1) {
                            tranformPartOfArabic(ai, curr, last);
                        }

                        curr = -1;
                        continue;
                    }

                }

                // A stretch still open at the end reaches the last run, trailing spaces included.
                // On this path result stays false.
                if (curr != -1) {
                    int i = arr.size() - 1;
                    if (neuCount > 1) {
                        tranformPartOfArabic(ai, curr, i);
                    }
                }

                return result;
            }

            // With no other letters present, the whole line is reversed as one range.
            if (arr.size() > 0) {
                tranformPartOfArabic(ai, 0, arr.size() - 1);
                result = true;
            }
        }

        return result;
    }
}
