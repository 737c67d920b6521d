package unnamed;

/**
 * One stretch of reading between the reader's resume and pause (BookStatisticInteractor): its start
 * and end time in ms and the symbols read meanwhile.
 */
public class ReadingSession {
    public Long startTime;
    public Long endTime;
    public long readSymbolsCount;

    public ReadingSession(long startTime) {
        this.startTime = startTime;
    }
}
