/*
 * Mutable record of a label and four ints. create fills label, first and third and sets second and
 * fourth to -1. toString joins label, first, second and third with slashes and leaves out fourth,
 * so create(3, 7, "a") prints a/3/-1/7.
 */
package unnamed;

public final class SegmentInfo {
    public String label;
    public int first;
    public int second;
    public int third;
    public int fourth;

    public static SegmentInfo create(int first, int third, String label) {
        SegmentInfo segmentInfo = new SegmentInfo();
        segmentInfo.second = -1;
        segmentInfo.fourth = -1;
        segmentInfo.label = label;
        segmentInfo.first = first;
        segmentInfo.third = third;
        return segmentInfo;
    }

    @Override
    public final String toString() {
        return this.label + "/" + this.first + "/" + this.second + "/" + this.third;
    }
}
