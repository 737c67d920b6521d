/*
 * Holds fixed int arrays of attribute ids, one public static final array per group, with no
 * methods and no instance state. Within every array the ids run in strictly ascending order, so no
 * array repeats an id, and the smaller values always come before the larger ones. The same id can
 * appear in several groups; 2130969516 and 2130969524, for example, appear together in many of
 * them. Editing one group therefore never changes another. An entry is found by its position, so
 * inserting an id at index 2 of ATTRS_GROUP_A moves the id that was at index 2 to index 3, and
 * moves every id after it as well.
 */
package unnamed;

/**
 * Attribute id arrays read together from styled attributes.
 */
public abstract class ResourceAttrIds {

    /**
     * Nine ids: three smaller values, then six larger ones, keeping the ascending order used by
     * every group here.
     */
    public static final int[] ATTRS_GROUP_A = new int[] {
        16842964,
        16843919,
        16844096,
        2130968981,
        2130969011,
        2130969258,
        2130969259,
        2130969260,
        2130969592
    };

    /**
     * Three consecutive ids, 2130969255 through 2130969257, so each entry is exactly one more than
     * the entry before it.
     */
    public static final int[] ATTRS_GROUP_B = new int[] {
        2130969255,
        2130969256,
        2130969257
    };

    /**
     * 27 ids. Indices 2 to 17 hold 2130968657 through 2130968673, with 2130968662 left out, so an
     * entry's index can't be worked out from its value.
     */
    public static final int[] ATTRS_GROUP_C = new int[] {
        2130968636,
        2130968647,
        2130968657,
        2130968658,
        2130968659,
        2130968660,
        2130968661,
        2130968663,
        2130968664,
        2130968665,
        2130968666,
        2130968667,
        2130968668,
        2130968669,
        2130968670,
        2130968671,
        2130968672,
        2130968673,
        2130969118,
        2130969119,
        2130969188,
        2130969338,
        2130969342,
        2130969413,
        2130969415,
        2130969781,
        2130969782
    };

    /**
     * Nine ids: one smaller value at index 0, then eight larger ones.
     */
    public static final int[] ATTRS_GROUP_D = new int[] {
        16843065,
        2130969107,
        2130969140,
        2130969352,
        2130969529,
        2130969531,
        2130969756,
        2130969759,
        2130969764
    };

    /**
     * 17 ids. Indices 3 to 9 hold the consecutive values 2130969029 through 2130969035.
     */
    public static final int[] ATTRS_GROUP_E = new int[] {
        2130968615,
        2130968655,
        2130968981,
        2130969029,
        2130969030,
        2130969031,
        2130969032,
        2130969033,
        2130969034,
        2130969035,
        2130969111,
        2130969347,
        2130969405,
        2130969425,
        2130969427,
        2130969428,
        2130969490
    };

    /**
     * Five ids. The group ends with the pair 2130969516, 2130969524, which many other groups here
     * also contain.
     */
    public static final int[] ATTRS_GROUP_F = new int[] {
        16843072,
        2130968867,
        2130969155,
        2130969516,
        2130969524
    };

    /**
     * 24 ids. The first five entries match the first five of ATTRS_GROUP_UPPER_Z, so those ids sit
     * at indices 0 to 4 in both groups. Every entry of ATTRS_GROUP_W except 2130969430 also
     * appears here.
     */
    public static final int[] ATTRS_GROUP_G = new int[] {
        16843039,
        16843040,
        16843840,
        2130968655,
        2130968680,
        2130968681,
        2130968682,
        2130968683,
        2130968684,
        2130968686,
        2130968687,
        2130968688,
        2130968689,
        2130969096,
        2130969285,
        2130969286,
        2130969287,
        2130969425,
        2130969427,
        2130969428,
        2130969432,
        2130969516,
        2130969524,
        2130969528
    };

    /**
     * 13 ids. 2130968882, 2130968883, 2130968885, 2130968886 and 2130968888 also appear in
     * ATTRS_GROUP_UPPER_Y, but at different indices: 2130968882 is at index 8 here and at index 0
     * there.
     */
    public static final int[] ATTRS_GROUP_H = new int[] {
        16843071,
        16843072,
        2130968728,
        2130968729,
        2130968730,
        2130968732,
        2130968733,
        2130968734,
        2130968882,
        2130968883,
        2130968885,
        2130968886,
        2130968888
    };

    /**
     * Single-entry group, so its only id is at index 0.
     */
    public static final int[] ATTRS_GROUP_I = new int[] {
        2130968736
    };

    /**
     * 42 ids: seven smaller values followed by 35 larger ones. It is the second longest group,
     * after ATTRS_GROUP_H0.
     */
    public static final int[] ATTRS_GROUP_J = new int[] {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968747,
        2130968748,
        2130968752,
        2130968753,
        2130968756,
        2130968757,
        2130968758,
        2130968760,
        2130968761,
        2130968762,
        2130968763,
        2130968764,
        2130968765,
        2130968766,
        2130968771,
        2130968772,
        2130968773,
        2130968775,
        2130968785,
        2130968786,
        2130968787,
        2130968788,
        2130968789,
        2130968790,
        2130968791,
        2130968997,
        2130969108,
        2130969127,
        2130969131,
        2130969492,
        2130969516,
        2130969524,
        2130969533,
        2130969690,
        2130969700
    };

    /**
     * Seven ids. 2130969514 and 2130969546 also end ATTRS_GROUP_UPPER_A, which does not contain
     * 2130969545.
     */
    public static final int[] ATTRS_GROUP_K = new int[] {
        2130968746,
        2130968767,
        2130968768,
        2130968769,
        2130969514,
        2130969545,
        2130969546
    };

    /**
     * Three ids that interleave with the two in ATTRS_GROUP_X without sharing any: merged, the
     * five values run 2130969138, 2130969141, 2130969142, 2130969143, 2130969144.
     */
    public static final int[] ATTRS_GROUP_L = new int[] {
        2130969141,
        2130969143,
        2130969144
    };

    public static final int[] ATTRS_GROUP_M = new int[] {
        2130968781,
        2130968784
    };

    /**
     * Three ids. 2130969316 at index 1 is also the only entry of ATTRS_GROUP_UPPER_R.
     */
    public static final int[] ATTRS_GROUP_N = new int[] {
        2130968782,
        2130969316,
        2130969515
    };

    /**
     * 24 ids. Indices 4 to 11 hold the consecutive values 2130969013 through 2130969020.
     */
    public static final int[] ATTRS_GROUP_O = new int[] {
        2130968796,
        2130968797,
        2130968798,
        2130968889,
        2130969013,
        2130969014,
        2130969015,
        2130969016,
        2130969017,
        2130969018,
        2130969019,
        2130969020,
        2130969028,
        2130969091,
        2130969341,
        2130969504,
        2130969506,
        2130969593,
        2130969727,
        2130969729,
        2130969730,
        2130969737,
        2130969740,
        2130969743
    };

    /**
     * Two consecutive ids.
     */
    public static final int[] ATTRS_GROUP_P = new int[] {
        2130969199,
        2130969200
    };

    public static final int[] ATTRS_GROUP_Q = new int[] {
        2130968795,
        2130968981,
        2130969021,
        2130969022,
        2130969108,
        2130969533,
        2130969537
    };

    /**
     * Two consecutive ids. The first, 2130968678, is also the only entry of ATTRS_GROUP_T.
     */
    public static final int[] ATTRS_GROUP_R = new int[] {
        2130968678,
        2130968679
    };

    /**
     * 17 ids, opening with 16842766, the same first entry as ATTRS_GROUP_UPPER_A, ATTRS_GROUP_A0
     * and ATTRS_GROUP_H0.
     */
    public static final int[] ATTRS_GROUP_S = new int[] {
        16842766,
        2130968655,
        2130968656,
        2130968691,
        2130968981,
        2130968997,
        2130969036,
        2130969037,
        2130969108,
        2130969120,
        2130969340,
        2130969466,
        2130969492,
        2130969516,
        2130969524,
        2130969533,
        2130969777
    };

    public static final int[] ATTRS_GROUP_T = new int[] {
        2130968678
    };

    public static final int[] ATTRS_GROUP_U = new int[] {
        2130969172,
        2130969263
    };

    public static final int[] ATTRS_GROUP_V = new int[] {
        16843017,
        16843264,
        2130969093
    };

    /**
     * Eight ids, all taken from the larger values. Each of them except 2130969430 also appears in
     * ATTRS_GROUP_G.
     */
    public static final int[] ATTRS_GROUP_W = new int[] {
        2130969285,
        2130969286,
        2130969287,
        2130969425,
        2130969427,
        2130969428,
        2130969430,
        2130969432
    };

    public static final int[] ATTRS_GROUP_X = new int[] {
        2130969138,
        2130969142
    };

    /**
     * Seven ids. The last four, 2130969540 through 2130969543, are consecutive.
     */
    public static final int[] ATTRS_GROUP_Y = new int[] {
        16843296,
        16843916,
        2130968972,
        2130969540,
        2130969541,
        2130969542,
        2130969543
    };

    /**
     * 22 ids. Indices 1 to 4 hold 16843191 through 16843194, the same four values that open
     * ATTRS_GROUP_UPPER_C at indices 0 to 3.
     */
    public static final int[] ATTRS_GROUP_Z = new int[] {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968655,
        2130968656,
        2130968899,
        2130968981,
        2130969126,
        2130969128,
        2130969129,
        2130969130,
        2130969132,
        2130969133,
        2130969492,
        2130969516,
        2130969524,
        2130969594,
        2130969595,
        2130969742
    };

    /**
     * Four ids. The first is a smaller value and the other three are larger.
     */
    public static final int[] ATTRS_GROUP_UPPER_A = new int[] {
        16842766,
        2130968745,
        2130969514,
        2130969546
    };

    /**
     * 11 ids, ending with three consecutive values, 2130969816 through 2130969818.
     */
    public static final int[] ATTRS_GROUP_UPPER_B = new int[] {
        16843277,
        2130968655,
        2130968929,
        2130968930,
        2130968931,
        2130968932,
        2130969411,
        2130969473,
        2130969816,
        2130969817,
        2130969818
    };

    public static final int[] ATTRS_GROUP_UPPER_C = new int[] {
        16843191,
        16843192,
        16843193,
        16843194,
        2130969153,
        2130969165,
        2130969166,
        2130969173,
        2130969174,
        2130969179
    };

    /**
     * 13 ids. Only index 0 holds a smaller value.
     */
    public static final int[] ATTRS_GROUP_UPPER_D = new int[] {
        16843237,
        2130968731,
        2130968747,
        2130968749,
        2130968750,
        2130968751,
        2130968752,
        2130969492,
        2130969516,
        2130969524,
        2130969585,
        2130969594,
        2130969595
    };

    /**
     * 11 ids. Both entries of ATTRS_GROUP_UPPER_G and the single entry of ATTRS_GROUP_C0 are among
     * them.
     */
    public static final int[] ATTRS_GROUP_UPPER_E = new int[] {
        16843015,
        2130968716,
        2130968718,
        2130968720,
        2130968721,
        2130968726,
        2130968739,
        2130968754,
        2130968999,
        2130969006,
        2130969779
    };

    public static final int[] ATTRS_GROUP_UPPER_F = new int[] {
        2130968948,
        2130968950,
        2130968951,
        2130968953,
        2130969190
    };

    public static final int[] ATTRS_GROUP_UPPER_G = new int[] {
        2130968726,
        2130969779
    };

    /**
     * Holds only the pair 2130969516, 2130969524, at indices 0 and 1. Many larger groups carry the
     * same pair at other indices.
     */
    public static final int[] ATTRS_GROUP_UPPER_H = new int[] {
        2130969516,
        2130969524
    };

    /**
     * Seven ids in two consecutive runs: 2130969705 to 2130969708, then 2130969760 to 2130969762.
     */
    public static final int[] ATTRS_GROUP_UPPER_I = new int[] {
        2130969705,
        2130969706,
        2130969707,
        2130969708,
        2130969760,
        2130969761,
        2130969762
    };

    /**
     * Differs from ATTRS_GROUP_UPPER_K only at index 0. Both groups hold 16844159 at index 1 and
     * 2130969262 at index 2.
     */
    public static final int[] ATTRS_GROUP_UPPER_J = new int[] {
        16843958,
        16844159,
        2130969262
    };

    public static final int[] ATTRS_GROUP_UPPER_K = new int[] {
        16842804,
        16844159,
        2130969262
    };

    public static final int[] ATTRS_GROUP_UPPER_L = new int[] {
        2130968655,
        2130968783,
        2130969182
    };

    public static final int[] ATTRS_GROUP_UPPER_M = new int[] {
        2130969281,
        2130969283,
        2130969405,
        2130969603,
        2130969728
    };

    /**
     * Five ids: three smaller values and two larger ones. It has 2130969516 but not 2130969524.
     */
    public static final int[] ATTRS_GROUP_UPPER_N = new int[] {
        16843093,
        16843097,
        16843173,
        2130969284,
        2130969516
    };

    /**
     * 16 ids. Indices 10 to 13 hold 2130969176 through 2130969179.
     */
    public static final int[] ATTRS_GROUP_UPPER_O = new int[] {
        2130968613,
        2130968655,
        2130968981,
        2130969151,
        2130969152,
        2130969157,
        2130969158,
        2130969162,
        2130969163,
        2130969164,
        2130969176,
        2130969177,
        2130969178,
        2130969179,
        2130969187,
        2130969346
    };

    public static final int[] ATTRS_GROUP_UPPER_P = new int[] {
        2130969101,
        2130969160,
        2130969348,
        2130969425,
        2130969430,
        2130969432,
        2130969516,
        2130969524
    };

    /**
     * 36 ids. Indices 16 to 23 run consecutively from 2130969164 to 2130969171, and indices 31 to
     * 34 from 2130969597 to 2130969600.
     */
    public static final int[] ATTRS_GROUP_UPPER_Q = new int[] {
        16842931,
        16842964,
        16842973,
        16843039,
        2130968694,
        2130968950,
        2130968951,
        2130968970,
        2130968981,
        2130969101,
        2130969152,
        2130969154,
        2130969156,
        2130969157,
        2130969158,
        2130969159,
        2130969164,
        2130969165,
        2130969166,
        2130969167,
        2130969168,
        2130969169,
        2130969170,
        2130969171,
        2130969175,
        2130969177,
        2130969179,
        2130969180,
        2130969346,
        2130969516,
        2130969524,
        2130969597,
        2130969598,
        2130969599,
        2130969600,
        2130969751
    };

    public static final int[] ATTRS_GROUP_UPPER_R = new int[] {
        2130969316
    };

    public static final int[] ATTRS_GROUP_UPPER_S = new int[] {
        2130969353,
        2130969780
    };

    public static final int[] ATTRS_GROUP_UPPER_T = new int[] {
        2130969146
    };

    public static final int[] ATTRS_GROUP_UPPER_U = new int[] {
        2130968685
    };

    /**
     * 13 ids. The three smaller values come first.
     */
    public static final int[] ATTRS_GROUP_UPPER_V = new int[] {
        16842804,
        16843087,
        16843088,
        2130968655,
        2130968934,
        2130968937,
        2130968981,
        2130969092,
        2130969109,
        2130969405,
        2130969594,
        2130969595,
        2130969726
    };

    /**
     * 29 ids: seven smaller values followed by 22 larger ones.
     */
    public static final int[] ATTRS_GROUP_UPPER_W = new int[] {
        16842804,
        16842970,
        16843039,
        16843087,
        16843088,
        16843296,
        16843364,
        2130968624,
        2130968625,
        2130968638,
        2130968645,
        2130968655,
        2130968785,
        2130968866,
        2130968936,
        2130969097,
        2130969101,
        2130969109,
        2130969134,
        2130969192,
        2130969469,
        2130969470,
        2130969507,
        2130969508,
        2130969509,
        2130969601,
        2130969610,
        2130969778,
        2130969785
    };

    /**
     * Ten ids covering 2130968894 through 2130968904, with only 2130968899 left out. That id
     * appears in ATTRS_GROUP_Z.
     */
    public static final int[] ATTRS_GROUP_UPPER_X = new int[] {
        2130968894,
        2130968895,
        2130968896,
        2130968897,
        2130968898,
        2130968900,
        2130968901,
        2130968902,
        2130968903,
        2130968904
    };

    /**
     * 11 ids. Indices 0 to 6 are the consecutive values 2130968882 through 2130968888.
     */
    public static final int[] ATTRS_GROUP_UPPER_Y = new int[] {
        2130968882,
        2130968883,
        2130968884,
        2130968885,
        2130968886,
        2130968887,
        2130968888,
        2130969516,
        2130969524,
        2130969594,
        2130969595
    };

    public static final int[] ATTRS_GROUP_UPPER_Z = new int[] {
        16843039,
        16843040,
        16843840,
        2130968655,
        2130968680,
        2130968893,
        2130969516,
        2130969524
    };

    /**
     * 25 ids: five smaller values followed by 20 larger ones.
     */
    public static final int[] ATTRS_GROUP_A0 = new int[] {
        16842766,
        16842788,
        16843078,
        16843486,
        16843487,
        2130969099,
        2130969100,
        2130969185,
        2130969186,
        2130969354,
        2130969703,
        2130969704,
        2130969709,
        2130969710,
        2130969711,
        2130969715,
        2130969716,
        2130969717,
        2130969721,
        2130969722,
        2130969723,
        2130969756,
        2130969757,
        2130969758,
        2130969763
    };

    /**
     * Ten ids. Only index 0 holds a smaller value.
     */
    public static final int[] ATTRS_GROUP_B0 = new int[] {
        16843039,
        2130968611,
        2130968627,
        2130968652,
        2130968655,
        2130968656,
        2130968981,
        2130969336,
        2130969516,
        2130969524
    };

    public static final int[] ATTRS_GROUP_C0 = new int[] {
        2130969779
    };

    /**
     * Three ids, all of them smaller values.
     */
    public static final int[] ATTRS_GROUP_D0 = new int[] {
        16842754,
        16842994,
        16843087
    };

    /**
     * 27 ids. Indices 0 to 21 are the consecutive values 2130969615 through 2130969636. After that
     * come 2130969638, 2130969639 and 2130969641 through 2130969643.
     */
    public static final int[] ATTRS_GROUP_E0 = new int[] {
        2130969615,
        2130969616,
        2130969617,
        2130969618,
        2130969619,
        2130969620,
        2130969621,
        2130969622,
        2130969623,
        2130969624,
        2130969625,
        2130969626,
        2130969627,
        2130969628,
        2130969629,
        2130969630,
        2130969631,
        2130969632,
        2130969633,
        2130969634,
        2130969635,
        2130969636,
        2130969638,
        2130969639,
        2130969641,
        2130969642,
        2130969643
    };

    /**
     * 16 ids: twelve smaller values, then four larger ones.
     */
    public static final int[] ATTRS_GROUP_F0 = new int[] {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130969080,
        2130969089,
        2130969650,
        2130969699
    };

    public static final int[] ATTRS_GROUP_G0 = new int[] {
        2130969694
    };

    /**
     * 74 ids, the longest group here: seven smaller values followed by 67 larger ones.
     */
    public static final int[] ATTRS_GROUP_H0 = new int[] {
        16842766,
        16842906,
        16843039,
        16843071,
        16843088,
        16843095,
        16843098,
        2130968699,
        2130968700,
        2130968701,
        2130968702,
        2130968703,
        2130968704,
        2130968705,
        2130968706,
        2130968707,
        2130968708,
        2130968709,
        2130968905,
        2130968906,
        2130968907,
        2130968908,
        2130968909,
        2130968910,
        2130968915,
        2130968916,
        2130968987,
        2130968988,
        2130968989,
        2130968990,
        2130968991,
        2130968992,
        2130968993,
        2130968994,
        2130969000,
        2130969001,
        2130969002,
        2130969003,
        2130969004,
        2130969005,
        2130969007,
        2130969008,
        2130969012,
        2130969103,
        2130969104,
        2130969105,
        2130969106,
        2130969112,
        2130969113,
        2130969114,
        2130969115,
        2130969436,
        2130969437,
        2130969438,
        2130969439,
        2130969440,
        2130969450,
        2130969451,
        2130969452,
        2130969462,
        2130969463,
        2130969464,
        2130969516,
        2130969524,
        2130969575,
        2130969576,
        2130969577,
        2130969578,
        2130969579,
        2130969580,
        2130969581,
        2130969607,
        2130969608,
        2130969609
    };

    public static final int[] ATTRS_GROUP_I0 = new int[] {
        16842804,
        2130968995,
        2130968996
    };

    /**
     * Eight ids. Only the last one, 2130968655, is a larger value.
     */
    public static final int[] ATTRS_GROUP_J0 = new int[] {
        16842804,
        16842904,
        16842965,
        16842998,
        16843071,
        16843072,
        16843087,
        2130968655
    };
}
