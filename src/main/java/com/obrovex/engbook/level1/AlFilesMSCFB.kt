/*
 * Resolves named streams inside a compound file and maps their scattered sectors onto one flat
 * logical address space. parseAsMSCFB reads the header and then the FAT, DIFAT, mini FAT and
 * directory sectors through the deferred-read queue, whose handler chains further reads as table
 * entries arrive. It then walks the directory tree, recording each stream's logical start in
 * streamIndexes and its physical runs in segments. Afterwards, lazyRead and read turn a logical
 * address from stream() into file reads split along those segments.
 */
package com.obrovex.engbook.level1

import java.io.IOException

abstract class AlFilesMSCFB : AlFiles() {

    /**
     * Maps the logical address offset to file position fileOffset; the mapping holds up to the
     * next segment's offset.
     */
    class Segment(
        val offset: Int,
        val fileOffset: Int,
    )

    /**
     * One pending copy of len bytes from file position filePos into buf at pos; tag tells the
     * doRead handler what the bytes are.
     */
    class Read(
        val filePos: Int,
        val buf: ByteArray,
        val pos: Int,
        val len: Int,
        val tag: Int,
    )

    /**
     * Kept sorted by offset with a sentinel at the top so lazyRead always finds a following
     * segment; the initial pair maps addresses to file positions one-to-one.
     */
    @JvmField
    var segments: MutableList<Segment> = mutableListOf(
        Segment(0, 0),
        Segment(Int.MAX_VALUE, Int.MAX_VALUE),
    )
    /**
     * Reads added by lazyRead and consumed by doRead, which empties it.
     */
    var queue: MutableList<Read> = mutableListOf()
    /**
     * Full stream path, with storage names joined by "/", mapped to its start in the logical
     * address space.
     */
    @JvmField
    var streamIndexes: MutableMap<String, Int> = mutableMapOf()

    /**
     * Performs queued reads in file-position order; the handler may queue more, and the outer loop
     * runs until nothing is left, including reads sorted in before the current index.
     */
    @Throws(IOException::class)
    fun doRead(handler: (Read) -> Unit = {}) {
        queue.sortBy { it.filePos }
        while (queue.isNotEmpty()) {
            var i = 0
            while (i < queue.size) {
                val read = queue[i]
                val k = parent!!.getByteBuffer(read.filePos, read.buf, read.pos, read.len)
                // A short read from the parent fails the whole batch.
                if (k != read.len) throw IOException()
                val len = queue.size
                handler(read)
                // New reads shift positions, so the current read is found again by its filePos
                // before it is removed.
                if (queue.size != len) {
                    queue.sortBy { it.filePos }
                    i = queue.binarySearchBy(read.filePos) { it.filePos }
                }
                queue.removeAt(i)
            }
        }
    }

    /**
     * Splits a logical range along segments. Example: segments (0,0),(4096,10240),(MAX,MAX) and
     * addr 4000, len 200 queue 96 bytes from file position 4000 and 104 bytes from file position
     * 10240.
     */
    fun ByteArray.lazyRead(addr: Int, pos: Int = 0, len: Int = size, tag: Int = 0) {
        var pos = pos
        var addr = addr
        var len = len
        var i = segments.binarySearchBy(addr) { it.offset }
        // A miss gives -(insertion point)-1, so this selects the segment that starts below addr.
        if (i < 0) i = -i - 2
        while (len > 0) {
            var l = segments[i].fileOffset + (addr - segments[i].offset)
            // Bytes left before the next segment begins, capped to the remaining request.
            var rem = segments[i + 1].offset - segments[i].offset - (addr - segments[i].offset)
            if (rem > len) rem = len
            queue.add(Read(l, this, pos, rem, tag))
            pos += rem
            addr += rem
            len -= rem
            ++i
        }
    }

    @Throws(IOException::class)
    fun ByteArray.read(addr: Int, len: Int = size): ByteArray {
        lazyRead(addr, 0, len)
        doRead()
        return this
    }

    fun parseAsMSCFB() {
        // Segments still map addresses one-to-one here, so this is the first 512 bytes of the
        // file.
        var b = ByteArray(512).read(0)

        val headerSignature = dword(b, 0)
        val headerCLSID = dword(b, 4)
        if (headerSignature != -535703600 || headerCLSID != -518344287) throw IOException()
        val minorVersion = uword(b, 28)
        if (minorVersion != 0xfffe) throw IOException()
        val sectorShift = uword(b, 30)
        val miniSectorShift = uword(b, 32)
        // The shifts must stay within 128..32768-byte sectors, with mini sectors strictly smaller.
        if (sectorShift < 7 || sectorShift > 15 || miniSectorShift > 15 || miniSectorShift >= sectorShift) throw IOException()
        val sectorSize = 1 shl sectorShift
        val miniSectorSize = 1 shl miniSectorShift
        // DIFAT entries per sector, excluding the trailing link dword; with shift 9 this is
        // 512/4-1 = 127, and fatLen counts 128 entries per FAT sector.
        val difatSectorSize = sectorSize / 4 - 1
        val fatSectors = dword(b, 44).toLong()
        // Products are checked in Long before the Int multiplications below so they cannot wrap.
        if (fatSectors < 0 || fatSectors * (difatSectorSize + 1) * sectorSize > Int.MAX_VALUE) throw IOException()
        val fatLen = dword(b, 44) * (difatSectorSize + 1)
        var dirFirstSector = dword(b, 48)
        val minStreamSizeMax = dword(b, 56)
        if (minStreamSizeMax < sectorSize) throw IOException()
        var miniFATFirstSector = dword(b, 60)
        val miniFATSectors = dword(b, 64).toLong()
        if (miniFATSectors < 0 || miniFATSectors * sectorSize > Int.MAX_VALUE ||
            miniFATSectors * (difatSectorSize + 1) * miniSectorSize > Int.MAX_VALUE) throw IOException()
        val miniFATLen = dword(b, 64) * (difatSectorSize + 1)
        var difatFirstSector = dword(b, 68)

        // Every fill byte has its high bit set, so FAT entries not loaded yet read as negative and
        // chain walks stop at them.
        val fat = ByteArray(fatLen * 4) { 0xee.toByte() }
        // в заголовке лежат первые 109 записей DIFAT
        for (i in 0..108) {
            if (i * (difatSectorSize + 1) >= fatLen) break
            // FAT sector i is stored at byte i*sectorSize of fat, so entry order follows the
            // header list.
            fat.lazyRead(sectorAddress(dword(b, 76 + i * 4), sectorSize), i * sectorSize, sectorSize)
        }
        var difat: ByteArray? = null
        if (difatFirstSector >= 0) {
            difat = ByteArray(sectorSize)
            // Tag 1 marks DIFAT sectors, 2 mini FAT, 3 the first directory sector; the handler
            // acts only on tags 0 (FAT) and 1.
            difat.lazyRead(sectorAddress(difatFirstSector, sectorSize), 0, sectorSize, 1)
        }
        var miniFAT: ByteArray? = null
        if (miniFATFirstSector >= 0) {
            if (miniFATLen * 4 < sectorSize) throw IOException()
            miniFAT = ByteArray(miniFATLen * 4)
            miniFAT.lazyRead(sectorAddress(miniFATFirstSector, sectorSize), 0, sectorSize, 2)
        }
        val dirs = mutableListOf<ByteArray>()
        if (dirFirstSector >= 0) {
            b = ByteArray(sectorSize)
            b.lazyRead(sectorAddress(dirFirstSector, sectorSize), 0, sectorSize, 3)
            dirs.add(b)
        }
        var difatOffset = 0
        var miniFATPos = 0
        // Because reads complete in file order, each FAT sector that arrives lets the mini FAT and
        // directory chains advance from their current tails.
        doRead lit@ { tg ->
            when (tg.tag) {
                0 -> {
                    // цепочки идут дальше только по уже прочитанным записям FAT
                    while (miniFATFirstSector >= 0) {
                        val next = sectorEntry(fat, miniFATFirstSector)
                        if (next < 0) break
                        miniFATFirstSector = next
                        miniFATPos += sectorSize
                        // The mini FAT buffer was sized from the header count, so a longer chain
                        // is rejected instead of written past the end.
                        if (miniFATPos + sectorSize > miniFAT!!.size) throw IOException()
                        miniFAT!!.lazyRead(
                            sectorAddress(miniFATFirstSector, sectorSize),
                            miniFATPos,
                            sectorSize,
                            2
                        )
                    }
                    while (dirFirstSector >= 0) {
                        val next = sectorEntry(fat, dirFirstSector)
                        if (next < 0) break
                        // A directory chain can't have more sectors than the FAT has entries,
                        // which stops a cyclic chain.
                        if (dirs.size >= fatLen) throw IOException()
                        dirFirstSector = next
                        b = ByteArray(sectorSize)
                        b.lazyRead(sectorAddress(dirFirstSector, sectorSize), 0, sectorSize, 2)
                        dirs.add(b)
                    }
                }

                1 -> {
                    for (i in 0..difatSectorSize - 1) {
                        // The FAT slot for DIFAT entry i is 109 header entries plus earlier DIFAT
                        // sectors plus i; stop once all FAT sectors are covered.
                        if ((difatOffset + 109 + i) * (difatSectorSize + 1) >= fatLen) break
                        val addr = dword(difat!!, i * 4)
                        fat.lazyRead(
                            sectorAddress(addr, sectorSize),
                            (difatOffset + 109 + i) * sectorSize,
                            sectorSize
                        )
                    }
                    // The trailing dword links to the next DIFAT sector.
                    difatFirstSector = dword(difat!!, difatSectorSize * 4)
                    if (difatFirstSector < 0) return@lit
                    if ((difatOffset + difatSectorSize + 109).toLong() * (difatSectorSize + 1) >= fatLen) return@lit
                    // The single buffer is reused; its entries have already been queued as FAT
                    // reads above.
                    difat!!.fill(0xee.toByte())
                    difatOffset += difatSectorSize
                    difat!!.lazyRead(sectorAddress(difatFirstSector, sectorSize), 0, sectorSize, 1)
                }
                else -> {}
            }
        }
        // From here segments describe stream layout instead of the identity mapping used while
        // loading tables.
        segments.clear()
        if (dirs.isEmpty()) throw IOException()
        // Directory entries are 128 bytes, so entry index / dirsPerSector selects the sector and
        // the remainder the slot.
        val dirsPerSector = sectorSize / 128
        val miniStreamFirstSector = dword(dirs[0], 0x74)
        val i = dword(dirs[0], 0x4c)
        class Entry(val index: Int, val path: String)
        val stack = mutableListOf<Entry>()
        var file = 0
        if (i >= 0) stack.add(Entry(i, ""))
        // An entry reached twice means a cycle or shared subtree in the tree, which fails the
        // parse.
        val visited = HashSet<Int>()
        while (stack.size > 0) {
            val entry = stack.removeAt(stack.size - 1)
            val index = entry.index
            val path = entry.path
            if (index / dirsPerSector >= dirs.size || !visited.add(index)) throw IOException()
            b = dirs[index / dirsPerSector]
            val off = index % dirsPerSector * 128
            val left = dword(b, off + 0x44)
            if (left >= 0) stack.add(Entry(left, path))
            val right = dword(b, off + 0x48)
            if (right >= 0) stack.add(Entry(right, path))
            val type = ubyte(b, off + 0x42)
            val firstSector: Int
            val streamSize: Int
            fun entryName(): String {
                // The stored length is in bytes and includes the terminator: a value of 10 yields
                // 4 UTF-16 units.
                val nameLen = uword(b, off + 0x40) / 2 - 1
                if (nameLen <= 0) return ""
                if (nameLen > 32) throw IOException()
                return CharArray(nameLen) { uword(b, off + it * 2).toChar() }.concatToString()
            }
            when (type) {
                2 -> {
                    streamSize = dword(b, off + 0x78)
                    // Empty streams are skipped before registration, so stream() returns
                    // 0x7fffffff for them.
                    if (streamSize == 0) continue
                    firstSector = dword(b, off + 0x74)
                    val name = entryName()
                    streamIndexes[path + name] = file
                    // Streams below the header cutoff live in mini sectors inside the root's mini
                    // stream, addressed through the mini FAT.
                    if (streamSize >= minStreamSizeMax) {
                        var start = firstSector
                        var total = 0
                        while (true) {
                            var sectorCount = 0
                            var k = start
                            var n = sectorEntry(fat, k)
                            // Consecutive sectors merge into one segment: chain 5→6→7→12→end gives
                            // runs of 3 sectors at 5 and 1 at 12.
                            while (n == k + 1) {
                                k++
                                sectorCount++
                                n = sectorEntry(fat, k)
                            }
                            total += sectorCount + 1
                            // total bounds the chain by the FAT size against cycles, and logical
                            // offsets must stay below the sentinel.
                            if (total > fatLen ||
                                file.toLong() + sectorSize.toLong() * (sectorCount + 1) >= 0x7fffffff) throw IOException()
                            segments.add(Segment(file, sectorAddress(start, sectorSize)))
                            // Whole sectors are appended, so every stream starts sector-aligned in
                            // logical space.
                            file += sectorSize * (sectorCount + 1)
                            if (n < 0) break
                            start = n
                        }
                    } else {
                        val miniTable = miniFAT ?: throw IOException()
                        val all = sectorSize / miniSectorSize
                        var start = firstSector
                        var total = 0
                        while (true) {
                            // ищем обычный сектор, в котором лежит мини-сектор start
                            var k = miniStreamFirstSector
                            var off2 = start
                            // Walks the mini stream's FAT chain start/all hops; with 8 mini
                            // sectors per sector, start 10 is one hop in, slot 2.
                            while (off2 >= all) {
                                k = sectorEntry(fat, k)
                                off2 -= all
                            }
                            var n = sectorEntry(miniTable, start)
                            var slot = off2
                            var sector = k
                            var j = start
                            while (n == j + 1) {
                                // A run may cross into the next regular sector only if it directly
                                // follows on disk; otherwise a new segment begins at n.
                                if (++slot >= all) {
                                    val next = sectorEntry(fat, sector)
                                    if (next != sector + 1) break
                                    sector = next
                                    slot = 0
                                }
                                j++
                                n = sectorEntry(miniTable, j)
                            }
                            total += j - start + 1
                            if (total > miniTable.size / 4 ||
                                file.toLong() + miniSectorSize.toLong() * (j - start + 1) >= 0x7fffffff) throw IOException()
                            // Physical address is the containing regular sector plus the mini
                            // sector's slot offset.
                            segments.add(Segment(file, off2 * miniSectorSize + sectorAddress(k, sectorSize)))
                            file += miniSectorSize * (j - start + 1)
                            if (n < 0) break
                            start = n
                        }
                    }
                }

                // Storages push their child subtree with the storage name appended to the path.
                1 -> {
                    firstSector = dword(b, off + 0x4c)
                    val name = entryName()
                    if (firstSector < 0) continue
                    stack.add(Entry(firstSector, path + name + "/"))
                }
                else -> {}
            }
        }
        // начиная с 0x7fffffff мусор
        segments.add(Segment(0x7fffffff, 0x7fffffff))
        // Keeps segments ordered for lazyRead's binary search.
        segments.sortBy { it.offset }
    }

    /**
     * Entry index of a FAT or mini FAT table; indexes outside the loaded table fail the parse.
     */
    private fun sectorEntry(table: ByteArray, index: Int): Int {
        if (index < 0 || index >= table.size / 4) throw IOException()
        return dword(table, index * 4)
    }

    /**
     * Sector n starts after the 1-sector header: with 512-byte sectors, sector 0 is at 512; the
     * limit keeps a full-sector read within Int range.
     */
    private fun sectorAddress(sector: Int, sectorSize: Int): Int {
        if (sector < 0) throw IOException()
        val addr = (sector.toLong() + 1) * sectorSize
        if (addr > Int.MAX_VALUE - sectorSize) throw IOException()
        return addr.toInt()
    }

    /**
     * Unknown names map to the sentinel offset 0x7fffffff.
     */
    fun stream(name: String): Int = streamIndexes[name] ?: 0x7fffffff
}
