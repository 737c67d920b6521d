/*
 * Finds the first position at or after a start index where any candidate string occurs in a
 * character sequence. It returns a Pair2 of that position and the candidate's length, or null when
 * nothing matches. A single candidate is searched with StringSearch.indexOfString. Otherwise each
 * position is tried in turn against the candidates in list order, so the first listed candidate
 * wins when several match at the same position.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class IndexOfAnyFinder extends LambdaBase implements Function2 {
  /**
   * Order matters when several candidates match at one position.
   */
  public final List candidates;

  public IndexOfAnyFinder(List list) {
    super(2);
    candidates = list;
  }

  @Override
  public final Object invoke(Object o, Object o1) {
    CharSequence cs = (CharSequence) o;
    int i = ((Number) o1).intValue();
    Intrinsics.checkNotNullParameter(cs, "$this$$receiver");

    Collection collection = (Collection) candidates;
    Pair2 pair = null;
    // With one candidate, the position-by-position scan is skipped.
    if (collection.size() == 1) {
      String s = (String) CollectionUtils.first((Iterable) collection);
      int i2 = StringSearch.indexOfString(cs, s, i, false, 4);
      if (i2 >= 0) {
        String s2 = s;
        pair = new Pair2(Integer.valueOf(i2), s2);
      }
    } else {
      // A negative start is clamped to 0 and positions run up to cs.length(); a start beyond the
      // length makes the range empty, so null is returned.
      int first = i < 0 ? 0 : i;
      IntProgression intProgression = new IntRange(first, cs.length(), 1);
      int last = intProgression.last,
          step = intProgression.step;
      if ((cs instanceof String)) {
        if (step > 0 && first <= last || step < 0 && last <= first) {
          while (true) {
            Iterator iter = ((Iterable) collection).iterator();
            Object found = null;
            while (iter.hasNext()) {
              Object elem = iter.next();
              String s1 = (String) elem;
              if (StringSearch.regionMatchesString(
                  0, first, s1.length(), s1, (String) cs, false)) {
                found = elem;
                break;
              }
            }

            String s5 = (String) found;
            if (s5 != null) {
              pair = new Pair2(Integer.valueOf(first), s5);
              break;
            }
            if (first == last) break;
            first += step;
          }
        }
      } else {
        if (step > 0 && first <= last || step < 0 && last <= first) {
          while (true) {
            Iterator iter = ((Iterable) collection).iterator();
            Object found = null;
            while (iter.hasNext()) {
              Object elem = iter.next();
              String s3 = (String) elem;
              if (StringSearch.regionMatchesChars(
                  s3, 0, cs, first, s3.length(), false)) {
                found = elem;
                break;
              }
            }

            String s2 = (String) found;
            if (s2 != null) {
              pair = new Pair2(Integer.valueOf(first), s2);
              break;
            }
            if (first == last) break;
            first += step;
          }
        }
      }
    }
    // The matched string is replaced by its length, so "ab" found at 3 yields (3, 2).
    if (pair != null) {
      Object obj1 = pair.first;
      return new Pair2(obj1, Integer.valueOf(((String) pair.second).length()));
    }
    return null;
  }
}
