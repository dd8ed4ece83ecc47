/**
 * Holds a static four-entry size array that the constructor and initSizes fill from SIZE_LEVELS,
 * 500 to 4000; clearSizes sets it back to null.
 */
class SizeTable {
    static final int CACHE_SIZE = 4;
    static int[] sizes;
    static final int[] SIZE_LEVELS = {500, 1100, 2400, 4000};
    static SizeTable instance = null;

    static void applySizes(int[] newSizes) {
    }

    SizeTable() {
        sizes = null;
        initSizes();
    }

    void clearSizes() {
        sizes = null;
    }

    static int initSizes() {
        sizes = new int[CACHE_SIZE];

        for (int i = 0; i < CACHE_SIZE; i++) {
            sizes[i] = SIZE_LEVELS[i];
        }

        return 0;
    }
}
