/*
 * Fixed table of 30 symbol versions, each with its size in modules, its data region size and its
 * error correction block layout. The table is built once when the class loads.
 * getVersionForDimensions rejects odd sizes, then searches the table for an exact row and column
 * match and throws FormatException when none fits. Each Version works out its total codeword count
 * from its blocks when it is constructed.
 */
package app.version;

import com.google.zxing.FormatException;

public final class Version {
    /**
     * Every width and height pair in the table appears once, so the first match in the lookup is
     * the only one.
     */
    private static final Version[] VERSIONS = buildVersions();
    private final int versionNumber;
    private final int dimensionWidth;
    private final int dimensionHeight;
    private final int dataRegionWidth;
    private final int dataRegionHeight;
    private final ECBlocks ecBlocks;
    private final int totalCodewords;

    private static Version[] buildVersions() {
        return new Version[]{new Version(1, 10, 10, 8, 8, new ECBlocks(5, new ECBlock(1, 3))), new Version(2, 12, 12, 10, 10, new ECBlocks(7, new ECBlock(1, 5))), new Version(3, 14, 14, 12, 12, new ECBlocks(10, new ECBlock(1, 8))), new Version(4, 16, 16, 14, 14, new ECBlocks(12, new ECBlock(1, 12))), new Version(5, 18, 18, 16, 16, new ECBlocks(14, new ECBlock(1, 18))), new Version(6, 20, 20, 18, 18, new ECBlocks(18, new ECBlock(1, 22))), new Version(7, 22, 22, 20, 20, new ECBlocks(20, new ECBlock(1, 30))), new Version(8, 24, 24, 22, 22, new ECBlocks(24, new ECBlock(1, 36))), new Version(9, 26, 26, 24, 24, new ECBlocks(28, new ECBlock(1, 44))), new Version(10, 32, 32, 14, 14, new ECBlocks(36, new ECBlock(1, 62))), new Version(11, 36, 36, 16, 16, new ECBlocks(42, new ECBlock(1, 86))), new Version(12, 40, 40, 18, 18, new ECBlocks(48, new ECBlock(1, 114))), new Version(13, 44, 44, 20, 20, new ECBlocks(56, new ECBlock(1, 144))), new Version(14, 48, 48, 22, 22, new ECBlocks(68, new ECBlock(1, 174))), new Version(15, 52, 52, 24, 24, new ECBlocks(42, new ECBlock(2, 102))), new Version(16, 64, 64, 14, 14, new ECBlocks(56, new ECBlock(2, 140))), new Version(17, 72, 72, 16, 16, new ECBlocks(36, new ECBlock(4, 92))), new Version(18, 80, 80, 18, 18, new ECBlocks(48, new ECBlock(4, 114))), new Version(19, 88, 88, 20, 20, new ECBlocks(56, new ECBlock(4, 144))), new Version(20, 96, 96, 22, 22, new ECBlocks(68, new ECBlock(4, 174))), new Version(21, 104, 104, 24, 24, new ECBlocks(56, new ECBlock(6, 136))), new Version(22, 120, 120, 18, 18, new ECBlocks(68, new ECBlock(6, 175))), new Version(23, 132, 132, 20, 20, new ECBlocks(62, new ECBlock(8, 163))), new Version(24, 144, 144, 22, 22, new ECBlocks(62, new ECBlock(8, 156), new ECBlock(2, 155))), new Version(25, 8, 18, 6, 16, new ECBlocks(7, new ECBlock(1, 5))), new Version(26, 8, 32, 6, 14, new ECBlocks(11, new ECBlock(1, 10))), new Version(27, 12, 26, 10, 24, new ECBlocks(14, new ECBlock(1, 16))), new Version(28, 12, 36, 10, 16, new ECBlocks(18, new ECBlock(1, 22))), new Version(29, 16, 36, 14, 16, new ECBlocks(24, new ECBlock(1, 32))), new Version(30, 16, 48, 14, 22, new ECBlocks(28, new ECBlock(1, 49)))};
    }

    /**
     * The fourth and fifth arguments give the data region size; for example, version 10 is 32 by
     * 32 with data regions of 14 by 14.
     */
    private Version(int versionNumber, int symbolSizeRows, int symbolSizeColumns, int dataRegionSizeRows, int dataRegionSizeColumns, ECBlocks ecBlocks) {
        this.versionNumber = versionNumber;
        this.dimensionWidth = symbolSizeRows;
        this.dimensionHeight = symbolSizeColumns;
        this.dataRegionWidth = dataRegionSizeRows;
        this.dataRegionHeight = dataRegionSizeColumns;
        this.ecBlocks = ecBlocks;
        // every block holds its data codewords plus the shared number of error correction codewords
        int total = 0;
        int ecCodewords = ecBlocks.getECCodewordsPerBlock();
        for (ECBlock ecBlock : ecBlocks.getECBlocks()) {
            // For version 24 this gives 8×(156+62) + 2×(155+62) = 1744 + 434 = 2178; for version 1
            // it gives 1×(3+5) = 8.
            total += ecBlock.getCount() * (ecBlock.getDataCodewords() + ecCodewords);
        }
        this.totalCodewords = total;
    }

    public int getVersionNumber() {
        return this.versionNumber;
    }

    public int getDimensionWidth() {
        return this.dimensionWidth;
    }

    public int getDimensionHeight() {
        return this.dimensionHeight;
    }

    public int getDataRegionWidth() {
        return this.dataRegionWidth;
    }

    public int getDataRegionHeight() {
        return this.dataRegionHeight;
    }

    /**
     * Package-private, so only code in this package reads the block layout.
     */
    ECBlocks getECBlocks() {
        return this.ecBlocks;
    }

    public int getTotalCodewords() {
        return this.totalCodewords;
    }

    /**
     * For example, 12 rows by 36 columns passes the even check and matches version 28, while 36
     * rows by 12 columns matches no entry and throws.
     */
    public static Version getVersionForDimensions(int numRows, int numColumns) throws FormatException {
        // only even symbol sizes exist
        if ((numRows & 1) != 0 || (numColumns & 1) != 0) {
            throw FormatException.getFormatInstance();
        }
        for (Version version : VERSIONS) {
            if (version.dimensionWidth == numRows && version.dimensionHeight == numColumns) {
                return version;
            }
        }
        throw FormatException.getFormatInstance();
    }

    /**
     * Prints only the version number, for example "24".
     */
    public String toString() {
        return String.valueOf(this.versionNumber);
    }

    /**
     * Error correction layout: one shared count of correction codewords per block, plus one or two
     * groups of blocks; only version 24 uses two groups.
     */
    static final class ECBlocks {
        private final ECBlock[] ecBlockArray;
        private final int ecCodewordsPerBlock;

        private ECBlocks(int ecCodewordsPerBlock, ECBlock ecBlocks) {
            this.ecCodewordsPerBlock = ecCodewordsPerBlock;
            this.ecBlockArray = new ECBlock[]{ecBlocks};
        }

        private ECBlocks(int ecCodewordsPerBlock, ECBlock ecBlocks1, ECBlock ecBlocks2) {
            this.ecCodewordsPerBlock = ecCodewordsPerBlock;
            this.ecBlockArray = new ECBlock[]{ecBlocks1, ecBlocks2};
        }

        int getECCodewordsPerBlock() {
            return this.ecCodewordsPerBlock;
        }

        /**
         * Returns the internal array itself, so callers must not change it.
         */
        ECBlock[] getECBlocks() {
            return this.ecBlockArray;
        }
    }

    /**
     * A group of count blocks, each carrying dataCodewords data codewords; ECBlock(4, 92) in
     * version 17 means four blocks of 92.
     */
    static final class ECBlock {
        private final int count;
        private final int dataCodewords;

        private ECBlock(int count, int dataCodewords) {
            this.count = count;
            this.dataCodewords = dataCodewords;
        }

        int getCount() {
            return this.count;
        }

        int getDataCodewords() {
            return this.dataCodewords;
        }
    }
}
