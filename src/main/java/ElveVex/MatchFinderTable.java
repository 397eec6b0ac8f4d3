/*
 * Stores recent byte positions in three hash tables keyed on the next two, three and four bytes of
 * an array. update computes all three hashes for one index and must run before the position
 * getters and store, which read or write under those hashes; slide adjusts every stored position
 * by a distance through HashUtil.normalize.
 */
package ElveVex;

final class MatchFinderTable extends HashBase {
    private final int mask;
    private final int[] shortTable = new int[1024];
    private final int[] wideTable = new int[65536];
    private final int[] longTable;
    private int shortHash = 0;
    private int wideHash = 0;
    private int longHash = 0;

    /**
     * Rounds n - 1 up to an all-ones mask, halves it and floors it at 0xFFFF, so the result is a
     * power of two; e.g. n = 1048576 gives 0xFFFFF, then 0x7FFFF, returning 524288, while n = 1
     * returns 65536.
     */
    static int tableSize(final int n) {
        int tableSize = n - 1;
        tableSize |= tableSize >>> 1;
        tableSize |= tableSize >>> 2;
        tableSize |= tableSize >>> 4;
        tableSize |= tableSize >>> 8;
        tableSize >>>= 1;
        tableSize |= 0xFFFF;
        if (tableSize > 16777216) {
            tableSize >>>= 1;
        }
        return tableSize + 1;
    }

    MatchFinderTable(final int n) {
        this.longTable = new int[tableSize(n)];
        // Usable as a mask because the table length is a power of two.
        this.mask = this.longTable.length - 1;
    }

    void update(final byte[] array, final int index) {
        final int hash = HashBase.HASH_TABLE[array[index] & 0xFF] ^ (array[index + 1] & 0xFF);
        this.shortHash = (hash & 0x3FF);
        final int wide = hash ^ ((array[index + 2] & 0xFF) << 8);
        this.wideHash = (wide & 0xFFFF);
        // The shift binds before the XOR, so the fourth byte's table entry is shifted by 5; index
        // + 3 must lie inside the array.
        this.longHash = ((wide ^ HashBase.HASH_TABLE[array[index + 3] & 0xFF] << 5) & this.mask);
    }

    int shortPosition() {
        return this.shortTable[this.shortHash];
    }

    int widePosition() {
        return this.wideTable[this.wideHash];
    }

    int longPosition() {
        return this.longTable[this.longHash];
    }

    void store(final int position) {
        this.shortTable[this.shortHash] = position;
        this.wideTable[this.wideHash] = position;
        this.longTable[this.longHash] = position;
    }

    void slide(final int distance) {
        HashUtil.normalize(this.shortTable, distance);
        HashUtil.normalize(this.wideTable, distance);
        HashUtil.normalize(this.longTable, distance);
    }
}
