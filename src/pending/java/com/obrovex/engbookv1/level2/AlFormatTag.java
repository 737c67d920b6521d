/*
 * Defines a flat table of named int codes and nothing else: no methods and no instance state.
 * Every field is public static final with a constant initializer, so each is a compile-time
 * constant that can be a case label in a switch on an int, and its value is copied into every
 * class that uses it when that class is compiled. A changed value therefore reaches other classes
 * only after they are rebuilt as well. Two fields with the same value could not both appear as
 * cases in one switch, because duplicate case labels do not compile.
 */
package com.obrovex.engbookv1.level2;

@SuppressWarnings("ALL")
public class AlFormatTag {

    /**
     * Values are written either in hex or in decimal, and the notation changes nothing: 0x61 is
     * 97, and TAG_BR's 0x0C50 is 3152. Searching the sources for a code seen at run time means
     * trying both spellings.
     */
    public static final int TAG_A = 0x61;
    /**
     * Negative codes such as this one are ordinary ints. The table mixes signs and is not sorted,
     * so a lookup must test for equality rather than rely on ordering or ranges, except for a run
     * proven consecutive, like the headings below.
     */
    public static final int TAG_ANCHOR = -1413299531;

    public static final int TAG_B = 0x62;

    public static final int TAG_BR = 0x0C50;

    public static final int TAG_DD = 0x0C80;
    public static final int TAG_DFM = 99371;
    public static final int TAG_DEL = 99339;
    public static final int TAG_DT = 0xC90;
    public static final int TAG_DOCUMENT_INFO = 1539059232;

    public static final int TAG_EM = 0x0CA8;

    public static final int TAG_HREF = 3211051;

    public static final int TAG_I = 0x69;

    public static final int TAG_P = 0x70;

    public static final int TAG_Q = 0x71;
    public static final int TAG_QC = 3602;
    public static final int TAG_QL = 3611;
    public static final int TAG_QR = 3617;
    public static final int TAG_QJ = 3609;

    public static final int TAG_S = 0x73;
    public static final int TAG_SRC = 114148;
    /**
     * TAG_STRIKE and TAG_STRIKETHROUGH hold different values (-891985998 and -972521773), so a
     * switch that should treat both alike must list both cases; TAG_U and TAG_UNDERLINE below are
     * likewise separate.
     */
    public static final int TAG_STRIKE = -891985998;
    public static final int TAG_STRIKETHROUGH = -972521773;
    public static final int TAG_STRONG = -891980137;
    public static final int TAG_SUB = 114240;
    public static final int TAG_SUP = 114254;
    public static final int TAG_SUBTITLE = -2060497896;

    public static final int TAG_U = 0x75;
    public static final int TAG_UL = 3735;
    public static final int TAG_UNDERLINE = -1026963764;
    public static final int TAG_UC = 3726;

    public static final int TAG_FILEPOS = -854983848;

    public static final int TAG_LANGUAGE = -1613589672;
    public static final int TAG_ID = 0xD1B;
    public static final int TAG_H = 0x68;
    public static final int TAG_NAVMAP = -1052555943;
    public static final int TAG_NAME = 3373707;
    public static final int TAG_CONTENT = 951530617;

    public static final int TAG_CATEGORY = 50511102;

    /**
     * 0x197C3 is 104387 in decimal, far above the four-digit codes nearby, so a constant's
     * magnitude says nothing about which group it sits in.
     */
    public static final int TAG_IMG = 0x197C3;

    public static final int TAG_AUTHOR = -1406328437;
    public static final int TAG_CREATOR = 1028554796;
    public static final int TAG_DATE = 3076014;
    public static final int TAG_DESCRIPTION = -1724546052;
    public static final int TAG_LANG = 3314158;
    public static final int TAG_METADATA = -450004177;
    public static final int TAG_PUBLISH_INFO = -1910130004;
    public static final int TAG_GENRE = 98240899;
    public static final int TAG_BOOK_TITLE = 1208278644;
    public static final int TAG_TITLE_INFO = -1819862269;
    
    public static final int TAG_ROOTFILE = -166316706;
    public static final int TAG_FULL_PATH = -1723292509;

    public static final int TAG_SPINE = 109645923;
    public static final int TAG_PERIODICAL = 384952326;
    public static final int TAG_SUBSCRIPTION = 341203229;

    public static final int TAG_BOOKMARK = 2005378358;
    public static final int TAG_BOOKMARKEND = -768323611;
    public static final int TAG_BOOKMARKSTART = 388493548;   

    public static final int TAG_BIN = 97543;

    /**
     * TAG_H1 to TAG_H9 run consecutively from 3273 to 3281, and no other constant here falls in
     * that span. A test such as code >= TAG_H1 && code <= TAG_H9 therefore matches exactly these
     * nine, and code - TAG_H1 + 1 yields 1 to 9; for TAG_H3 that is 3275 - 3273 + 1 = 3. Adding a
     * constant inside that span would make such a test match it too.
     */
    public static final int TAG_H1 = 3273;
    public static final int TAG_H2 = 3274;
    public static final int TAG_H3 = 3275;
    public static final int TAG_H4 = 3276;
    public static final int TAG_H5 = 3277;
    public static final int TAG_H6 = 3278;
    public static final int TAG_H7 = 3279;
    public static final int TAG_H8 = 3280;
    public static final int TAG_H9 = 3281;

    /**
     * Unlike the H constants, these five are neither contiguous nor in declaration order (TC 3695,
     * TD 3696, TH 3700, TR 3710, TT 3712), so each must be matched on its own.
     */
    public static final int TAG_TH = 3700;
    public static final int TAG_TT = 3712;
    public static final int TAG_TC = 3695;
    public static final int TAG_TR = 3710;
    public static final int TAG_TD = 3696;

    public static final int TAG_LI = 0xD7D;

    public static final int TAG_OL = 0xDDD;
    
    public static final int TAG_ANSI = 2999107;
    /**
     * These small values (0x7D = 125, 0x7B = 123, 0x2A = 42) lie beside TAG_A (97) and TAG_V
     * (118). All constants share one numbering space, so a new value must differ from every other
     * field, not just from those in its own group.
     */
    public static final int TAG_RTFDECLEVEL = 0x7D;
    public static final int TAG_RTFINCLEVEL = 0x7B;
    public static final int TAG_CSTYLE = -1350900946;
    public static final int TAG_RTFSTAR = 0x2A;
    public static final int TAG_NOSUPERSUB = -578906714;
    public static final int TAG_ENCODING = 1711222099;
    public static final int TAG_ANSICPG = -847817865;
    public static final int TAG_FLDINST = -776367196;
    public static final int TAG_COLORTBL = -628805253;
    public static final int TAG_FONTTBL = -680911601;
    public static final int TAG_FCHARSET = -1882897882;
    public static final int TAG_DEFLANG = 1545112435;
    public static final int TAG_LISTTABLE = -1205256720;
    public static final int TAG_PLAIN = 106748362;
    
    public static final int TAG_BODY = 3029410;    
    public static final int TAG_CITE = 3053911;
    public static final int TAG_CODE = 3059181;
    public static final int TAG_COVERPAGE = 1980564166;    
    public static final int TAG_DESC = 3079825;
    public static final int TAG_EPIGRAPH = -643941648;
    public static final int TAG_FIRST_NAME = -207161464;
    public static final int TAG_HEAD = 3198432;
    public static final int TAG_IMAGE = 100313435;
    public static final int TAG_LAST_NAME = 1966946146;
    public static final int TAG_LINE = 3321844;
    public static final int TAG_LINK = 3321850;
    public static final int TAG_MAIN = 3343801;
    public static final int TAG_MIDDLE_NAME = 374896579;
    public static final int TAG_NICKNAME = 70690926;
    public static final int TAG_NOTE = 3387378;
    public static final int TAG_PARTNAME = 1188998398;
    public static final int TAG_POEM = 3446503;
    public static final int TAG_PAGE = 3433103;
    public static final int TAG_PART = 3433459;
    public static final int TAG_SUBJECT = -1867885268;
    public static final int TAG_TEXT_AUTHOR = 1667009067;
    public static final int TAG_CLASSIFICATION = 382350310;
    public static final int TAG_STYLESHEET = 158213710;
    public static final int TAG_DIV = 99473;
    public static final int TAG_SECT = 3526211;
    public static final int TAG_SPAN = 3536714;

    public static final int TAG_XML = 118807;
    public static final int TAG_ITEMREF = 2116223136;
    public static final int TAG_FILE_AS = -855048669;
    public static final int TAG_NCX = 108899;
    public static final int TAG_NAVLABEL = 2105086897;
    public static final int TAG_NAVPOINT = 2109205069;
    public static final int TAG_TABLE = 110115790;
    public static final int TAG_CELL = 3049826;
    public static final int TAG_ROLE = 3506294;
    public static final int TAG_HR = 0xD0A;

    public static final int TAG_IDREF = 100061592;

    public static final int TAG_EVENT = 96891546;

    public static final int TAG_FOOTNOTE = 395040096;
    public static final int TAG_FOOTER = -1268861541;
    public static final int TAG_ENDNOTE = -1606462643;
    public static final int TAG_NOTES = 105008833;
    public static final int TAG_REFERENCE = -925155509;
    public static final int TAG_NUMFILES = -1882631503;

    public static final int TAG_REALFILE = -859615206;
    public static final int TAG_TYPE = 3575610;
    public static final int TAG_NUMBER = -1034364087;

    public static final int TAG_ALIGN = 92903173;

    public static final int TAG_ALT = 96681;

    public static final int TAG_ANNOTATION = -1555043537;
    public static final int TAG_CONTRIBUTOR = -1895276325;
    public static final int TAG_ASIDE = 93111608;  

    /**
     * TAG_BINDATA, TAG_BINARY, TAG_BIN above and TAG_BINARYDATA below each carry their own value,
     * so none stands in for another in a switch.
     */
    public static final int TAG_BINDATA = -108228303;
    public static final int TAG_BINARY = -1388966911;
    public static final int TAG_BLIP = 3026673;
    public static final int TAG_BLOCKQUOTE = 1303202319;
    public static final int TAG_CHARSET = 739074380;
    public static final int TAG_CLASS = 94742904;
    public static final int TAG_COLSPAN = 949663946;
    /**
     * TAG_CONTENT_TYPE (785670158) and TAG_CONTENTTYPE (-388178125) are distinct codes despite
     * their near-identical names, and a handler for either form needs both cases.
     */
    public static final int TAG_CONTENT_TYPE = 785670158;
    public static final int TAG_EMBED = 96620249;
    public static final int TAG_EMPHASIS = 1189352828;
    public static final int TAG_EMPTY_LINE = -1105554316;
    public static final int TAG_ENDASH = -1298759749;
    public static final int TAG_EXTFILE = -1305639139;
    public static final int TAG_FB3_DESCRIPTION = -1143118298;
    public static final int TAG_IMAGEDATA = -877694075;
    public static final int TAG_INFO = 3237038;
    public static final int TAG_LDBLQUOTE = 531737594;
    public static final int TAG_NOBREAKHYPHEN = 1249277584;
    public static final int TAG_NONSHPPICT = 1597991928;
    public static final int TAG_OVERRIDE = 529996748;
    public static final int TAG_PARD = 3433443;
    public static final int TAG_PC = 0xDF3;
    public static final int TAG_PICT = 3440682;
    public static final int TAG_PLAINTEXT = 1973234167;
    public static final int TAG_PRE = 111267;
    public static final int TAG_RDBLQUOTE = -1723054592;
    public static final int TAG_RECINDEX = -804894142;
    public static final int TAG_RELATIONS = -7649801;
    public static final int TAG_HEADER = -1221270899;
    public static final int TAG_RQUOTE = -923290294;
    public static final int TAG_SECTION = 1970241253;
    public static final int TAG_SHPINST = 2067811713;
    public static final int TAG_SHPPICT = 2068014949;
    public static final int TAG_SHPRSLT = 2068084420;
    public static final int TAG_SPACING = -2012158909;
    public static final int TAG_STANZA = -892487179;
    public static final int TAG_STYLE = 109780401;
    public static final int TAG_SCRIPT = -907685685;
    public static final int TAG_TABLE_OF_CONTENT_SOURCE = 1110150758;
    public static final int TAG_TARGET = -880905839;
    public static final int TAG_VALUE = 111972721;
    public static final int TAG_VAL = 116513;
    public static final int TAG_VERTALIGN = -1385955212;

    public static final int TAG_CUSTOM_INFO = -1824032374;

    /**
     * TAG_BOOKMARK_START (1448951051), TAG_BOOKMARKSTART (388493548) and TAG_BKMKSTART
     * (1886963995) are three separate codes, so covering every one means listing all three.
     */
    public static final int TAG_BOOKMARK_START = 1448951051;
    
    public static final int TAG_RELATIONSHIP = -261851592;
    public static final int TAG_MEDIA_TYPE = 1893699459;

    public static final int TAG_CONTENTTYPE = -388178125;

    public static final int TAG_MAC = 107855;
    public static final int TAG_PAR = 110753;
    public static final int TAG_PCA = 110798;
    public static final int TAG_SEQUENCE = 1349547969;
    public static final int TAG_TEXT = 3556653;
    public static final int TAG_TOC = 115016;

    /**
     * TAG_FB3_BODY, TAG_FB3_CLASSIFICATION and TAG_FB3_RELATIONS differ from TAG_BODY,
     * TAG_CLASSIFICATION and TAG_RELATIONS, so code accepting either form must test both codes.
     */
    public static final int TAG_FB3_BODY = -41282888;
    public static final int TAG_FB3_CLASSIFICATION = 93464956;
    public static final int TAG_FB3_RELATIONS = -1808160095;
    public static final int TAG_FOOTNOTEREFERENCE = -1269205525;
    public static final int TAG_ENDNOTEREFERENCE = 1228952222;

    public static final int TAG_HYPERLINK = 751294566;
    public static final int TAG_GRIDSPAN = 318992272;
    public static final int TAG_LINE_BREAK = -1291299354;
    public static final int TAG_PAGEBREAK = 886585296;
    public static final int TAG_PNTEXT = -983358421;
    public static final int TAG_TAB = 114581;
    public static final int TAG_WRITTEN = 1603019031;

    public static final int TAG_BINARYDATA = -879946965;

    public static final int TAG_BKMKSTART = 1886963995;
    public static final int TAG_CENTER = -1364013995;
    public static final int TAG_EMDASH = -1299683270;
    public static final int TAG_F = 102;
    public static final int TAG_FONT = 3148879;
    public static final int TAG_FRAME = 97692013;
    public static final int TAG_GUIDE = 98712316;
    public static final int TAG_HTML = 3213227;
    public static final int TAG_ILVL = 3235609;
    public static final int TAG_INS = 104430;
    public static final int TAG_ITEM = 3242771;
    public static final int TAG_LIST_ITEM = -1270571294;
    public static final int TAG_LQUOTE = -1095065200;
    public static final int TAG_META = 3347973;
    public static final int TAG_PREAMBLE = -1293062932;
    public static final int TAG_PROGRAM_USED = 1227120998;
    public static final int TAG_R = 114;
    public static final int TAG_ROWSPAN = 1387476004;
    public static final int TAG_SUPER = 109801339;
    public static final int TAG_T = 116;
    public static final int TAG_TBL = 114622;
    public static final int TAG_TITLE = 110371416;
    public static final int TAG_V = 118;
    public static final int TAG_YEAR = 3704893;
} // end class
