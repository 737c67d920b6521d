/*
 * Holds five fixed groups of int constants. Within each array the values run in ascending order,
 * and groups A and E both begin with the same value.
 */
package unnamed;

public abstract class AttrIds {
    public static final int[] ATTRS_GROUP_A = {16843173, 16843551, 16844359, 2130968619, 2130969034};
    public static final int[] ATTRS_GROUP_B = {2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957};
    public static final int[] ATTRS_GROUP_C = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968949, 2130968958, 2130968959, 2130968960, 2130969474};
    public static final int[] ATTRS_GROUP_D = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] ATTRS_GROUP_E = {16843173, 16844052};
}
