/*
 * Detects Word binary documents and extracts their main text as UTF-8 lines. isDOC first checks
 * the extension, then the OLE2 signature, then a leading word for older formats, and falls back to
 * TXT. AlFilesDOC.initState parses the compound file and reads the FIB from the WordDocument
 * stream. It finds the piece table in the table stream's CLX, joins each piece as 8-bit or 16-bit
 * text, then drops field codes and turns break marks into newlines. The little-endian readers here
 * serve that parsing.
 */
package com.obrovex.engbook.level1

import com.obrovex.engbook.forpublic.EngBookMyType

@JvmField
val docCodeTable = intArrayOf(
    0, 0, 17920, 50689, 9730, 9313, 9220, 9221, 9222, 9223, 9224, 9225, 50750, 9727,
    9228, 50701, 33806, 33807, 17936, 33888, 25618, 42003, 42004, 50709, 9238, 9239, 33816, 33817, 33818, 9755,
    17948, 17949, 17950, 17951, 17952, 17953, 17954, 9251, 17444, 17445, 17446, 17447, 17448, 17961, 9258,
    17451, 17452, 50765, 33838, 33839, 9264, 9265, 50738, 9267, 9268, 9269, 9270, 9271, 9272, 0, 0, 9275, 0, 0,
    0, 2103, 2049, 2050, 51715, 18436, 26629, 2054, 18439, 59912, 51721, 2058, 0, 10764, 2136, 10329, 18992,
    51761, 51762, 10803, 0, 2101, 2102, 2103, 2104, 2105, 2106, 2107, 2108, 19005, 10814, 59967, 34880, 19009,
    10818, 19011, 10820, 10309, 10822, 51783, 10824, 51785, 51786, 18507, 51788, 19021, 18510, 0, 0, 0, 0,
    10835, 2132, 2133, 2134, 11776, 52737, 19458, 19459, 19460, 19461, 0, 0, 0, 0, 0, 0, 12288, 12289, 53762, 0,
    0, 61955, 61956, 12293, 12294, 20487, 20488, 12297, 12298, 20491, 36876, 12301, 12302, 45071, 45072, 12305,
    12306, 12307, 12308, 20491, 36886, 45079, 45080, 12313, 12314, 20507, 20508, 12317, 12318, 45087, 45088,
    45089, 45090, 36899, 36900, 45093, 20518, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 21504, 38401, 38402, 13315, 13316,
    54803, 54790, 37895, 54792, 54802, 29706, 54831, 30241, 22050, 30243, 22052, 22053, 54822, 54829, 0, 0, 0,
    0, 0, 0, 0, 0,
)

// Little-endian readers over a raw byte buffer
internal fun dword(bs: ByteArray, i: Int): Int =
    (bs[i].toInt() and 0xff) or
            ((bs[i + 1].toInt() and 0xff) shl 8) or
            ((bs[i + 2].toInt() and 0xff) shl 16) or
            ((bs[i + 3].toInt() and 0xff) shl 24)

/**
 * Sign-extends, so byte 0xFF gives -1.
 */
internal fun sbyte(bs: ByteArray, i: Int): Int = bs[i].toInt()

/**
 * Masks to 0..255, so byte 0xFF gives 255.
 */
internal fun ubyte(bs: ByteArray, i: Int): Int = bs[i].toInt() and 0xff

/**
 * Bytes 0x34, 0x12 give 0x1234; an index past the end throws.
 */
internal fun uword(bs: ByteArray, i: Int): Int =
    (bs[i].toInt() and 0xff) or ((bs[i + 1].toInt() and 0xff) shl 8)

/**
 * A null ext skips the extension test; any other extension than .doc, ignoring case, gives TXT at
 * once.
 */
fun AlFiles.isDOC(fName: String, fList: ArrayList<AlFileZipEntry>?, ext: String?): EngBookMyType.TAL_FILE_TYPE {
    if (ext != null && !ext.equals(".doc", true))
        return EngBookMyType.TAL_FILE_TYPE.TXT

    // OLE2 compound document signature
    val isDoc = if (fileSize >= 0x600) {
        // The two dwords are the OLE2 signature bytes read little-endian; files under 0x600 bytes
        // skip this test.
        readPosition = 0
        val first = readDword().toInt()
        val second = readDword().toInt()
        first == 0xE011CFD0.toInt() && second == 0xE11AB1A1.toInt()
    } else {
        false
    }

    if (isDoc)
        return EngBookMyType.TAL_FILE_TYPE.DOC

    // Files under 256 bytes without the signature are TXT without checking the leading word.
    if (fileSize < 0x100)
        return EngBookMyType.TAL_FILE_TYPE.TXT

    // Leading word identifying older document formats
    readPosition = 0
    return when (readWord()) {
        '\ua59b', '\ua5db', '\ube31', '\ube32' -> EngBookMyType.TAL_FILE_TYPE.DOC
        else -> EngBookMyType.TAL_FILE_TYPE.TXT
    }
}

/**
 * A Word 97-2003 (DOC) book: the main text of its WordDocument stream, read through the piece
 * table of the table stream, given as UTF-8 lines (one a paragraph) for the text parser. Fields
 * keep their shown result and drop their codes.
 */
class AlFilesDOC : AlFilesMSCFB() {
    /**
     * Returns 0 on success and -1 on any rejection or IOException/RuntimeException; data is
     * emptied first, so a failure leaves an empty buffer.
     */
    override fun initState(name: String?, afiles: AlFiles?, list: java.util.ArrayList<AlFileZipEntry>?): Int {
        fileName = name
        parent = afiles
        fileList = list
        formatName = "doc"
        data = ByteArray(0)
        fileSize = 0
        try {
            parseAsMSCFB()
            val word = stream("WordDocument")
            // 0x1aa bytes reach the last field used, lcbClx at 0x1a6..0x1a9.
            val fib = ByteArray(0x1aa).read(word)
            if (uword(fib, 0) != 0xa5ec) return -1
            val flags = uword(fib, 0x0a)
            // Encrypted documents are not read.
            if (flags and 0x0100 != 0) return -1
            // Flag bit 0x0200 picks which table stream holds the CLX.
            val table = stream(if (flags and 0x0200 != 0) "1Table" else "0Table")
            val ccpText = dword(fib, 0x4c)
            val fcClx = dword(fib, 0x1a2)
            val lcbClx = dword(fib, 0x1a6)
            if (lcbClx <= 0) return -1
            val clx = ByteArray(lcbClx).read(table + fcClx)
            var p = 0
            // Skips type-1 entries, each a type byte, a 2-byte size and that many bytes; size 10
            // advances p by 13.
            while (p < lcbClx && clx[p].toInt() == 1) p += 3 + uword(clx, p + 1)
            // The piece table needs its type byte 2 and a 4-byte length.
            if (p + 5 > lcbClx || clx[p].toInt() != 2) return -1
            val plc = p + 5
            // The table holds n+1 four-byte CPs and n eight-byte descriptors, so its length is
            // 12n+4; length 28 gives n = 2.
            val n = (dword(clx, p + 1) - 4) / 12
            val text = StringBuilder()
            for (i in 0 until n) {
                val cpStart = dword(clx, plc + i * 4)
                if (cpStart >= ccpText) break
                // CPs 0 and 100 with ccpText 80 give count 80, so text past ccpText is cut.
                val count = minOf(dword(clx, plc + (i + 1) * 4), ccpText) - cpStart
                if (count <= 0) continue
                // The file offset is the dword at byte 2 of piece i's descriptor, which follow the
                // CP array.
                var fc = dword(clx, plc + (n + 1) * 4 + i * 8 + 2)
                if (fc and 0x40000000 != 0) {
                    // Bit 0x40000000 marks 8-bit text with a doubled offset; 0x40000400 gives
                    // offset 0x200.
                    fc = (fc and 0x40000000.inv()) / 2
                    text.append(String(ByteArray(count).read(word + fc), charset("windows-1252")))
                } else {
                    // Otherwise each character is a 2-byte little-endian unit.
                    val bytes = ByteArray(count * 2).read(word + fc)
                    for (k in 0 until count) text.append(uword(bytes, k * 2).toChar())
                }
            }
            // 0x13 opens a field's code, 0x14 starts its shown result, 0x15 ends it.
            val out = StringBuilder()
            // One entry per open field, true while in its code part; text is kept only when no
            // enclosing field is still in its code part.
            val fieldCode = ArrayList<Boolean>()
            for (c in text) {
                when (c) {
                    '\u0013' -> fieldCode.add(true)
                    '\u0014' -> if (fieldCode.isNotEmpty()) fieldCode[fieldCode.size - 1] = false
                    '\u0015' -> if (fieldCode.isNotEmpty()) fieldCode.removeAt(fieldCode.size - 1)
                    '\r', '\u0007', '\u000b', '\u000c' -> if (!fieldCode.contains(true)) out.append('\n')
                    '\u0001', '\u0008' -> {}
                    else -> if (!fieldCode.contains(true)) out.append(c)
                }
            }
            // The joined text is stored as UTF-8, and fileSize follows its byte length.
            data = out.toString().toByteArray(Charsets.UTF_8)
            fileSize = data.size
            return 0
        } catch (e: java.io.IOException) {
            return -1
        } catch (e: RuntimeException) {
            return -1
        }
    }
}
