/*
 * List entry pairing a text with a count. equals compares the texts with GbkDecoder.areEqual and
 * the counts with ==. hashCode calls text.hashCode, so a null text throws NullPointerException
 * there. Text "A" with count 2 hashes to 65*31+2 = 2017.
 */
package unnamed;

public final class TitleCount extends ListEntry {
    public final String text;
    public final int count;

    public TitleCount(String text, int count) {
        this.text = text;
        this.count = count;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TitleCount)) {
            return false;
        }
        TitleCount title = (TitleCount) obj;
        return GbkDecoder.areEqual(this.text, title.text) && this.count == title.count;
    }

    @Override
    public final int hashCode() {
        return (this.text.hashCode() * 31) + this.count;
    }

    @Override
    public final String toString() {
        String titleText = this.text;
        int titleCount = this.count;
        return "Title(text=" + titleText + ", count=" + titleCount + ")";
    }
}
