/*
 * Record of one session: a fixed start time, a settable end time and a letter total; toString
 * prints null for an unset end.
 */
package unnamed;

public final class SessionStats {

  public final Long startTime;
  public Long endTime;
  public long totalLetters;

  public SessionStats(Long startTime) {
    this.startTime = startTime;
  }

  @Override
  public final String toString() {
    return "Session start time: " + startTime + " Session end time: " + endTime +
        " Total letters count : " + totalLetters;
  }
}
