package unnamed;

/**
 * One record of a PDB file's record table: where it starts in the file, its stored size, and once
 * unpacked, its decoded size and where its text starts in the output.
 */
public final class RecordInfo {
    public int offset;
    public int size;
    public int decodedSize;
    public int outputStart;
}
