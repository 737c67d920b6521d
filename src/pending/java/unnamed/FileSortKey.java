/*
 * Pairs a file holder with a label, joined from the name and a suffix, and a sort key derived from
 * the name alone; a null name gives a null key.
 */
package unnamed;

import java.util.HashMap;

public final class FileSortKey {
    public final FileManagerItemHolder owner;
    public String label;
    public String sortKey;

    public FileSortKey(FileManagerItemHolder fileManagerItemHolder, String name, String suffix) {
        this.owner = fileManagerItemHolder;
        this.label = null;
        this.sortKey = null;
        this.label = StringUtils.join(name, suffix);
        HashMap table = SortTables.table;
        if (name == null) {
            name = null;
        } else {
            // Pad every run of digits to six places so numbers sort in numeric order
            StringBuilder builder = new StringBuilder();
            builder.setLength(0);
            StringBuilder digits = new StringBuilder();
            digits.setLength(0);
            // state is -1 until the first digit, 1 inside a digit run and 0 in text after a run;
            // only leaving a run, going from 1 to a non-digit, flushes the padded digits.
            int state = -1;
            for (int index = 0; index < name.length(); index++) {
                char charAt = name.charAt(index);
                if (state != -1 && state != 0) {
                    if (state == 1) {
                        if (charAt != '0' && (charAt < '1' || charAt > '9')) {
                            while (digits.length() < 6) {
                                digits.insert(0, '0');
                            }
                            builder.append(digits);
                            digits.setLength(0);
                            builder.append(charAt);
                            state = 0;
                        } else {
                            digits.append(charAt);
                        }
                    }
                } else if (charAt != '0' && (charAt < '1' || charAt > '9')) {
                    builder.append(charAt);
                } else {
                    digits.append(charAt);
                    state = 1;
                }
            }
            // Flushes a run that ends the name. Runs longer than six digits are kept whole.
            // Example: "Vol 7 part 12" becomes "Vol 000007 part 000012".
            if (digits.length() > 0) {
                while (digits.length() < 6) {
                    digits.insert(0, '0');
                }
                builder.append(digits);
                digits.setLength(0);
            }
            // A name with no digits leaves state at -1, so the name itself is kept rather than the
            // rebuilt copy.
            if (state != -1) {
                name = builder.toString();
            }
        }
        this.sortKey = name;
    }
}
