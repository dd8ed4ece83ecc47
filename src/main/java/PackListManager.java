/**
 * Keeps pack records in a static NodeChain and persists them as a text file of 'key=value,...'
 * lines. loadPackList reads the named file, first writing one built from PackCatalog's session if
 * the file can't be opened. It fills records from a 'packlistinfo_header' count line followed by
 * 'pack_data' lines, and writePackList produces the same format. rebuildPackList adds records for
 * session packs not yet listed and rewrites the file named by the last load. The static members
 * need the constructor to have created packList first.
 */
class PackListManager {
    static NodeChain packList;
    static String currentFile = "";
    static PackListManager instance = null;
    static final String HEADER_KEY = "packlistinfo_header";
    static final String DATA_KEY = "pack_data";

    static int getPackCount() {
        return packList.getCount();
    }

    static PackRecord getPack(int index) {
        return packList.getPackAt(index);
    }

    PackListManager() {
        packList = new NodeChain();
    }

    /**
     * Empties the list by removing the head until nothing is left.
     */
    void clearPacks() {
        while (packList.getCount() > 0) {
            packList.removeAt(0);
        }
    }

    /**
     * Returns -1 for a null name, for a file that still can't be opened after a default is
     * written, or for lines that can't be loaded; otherwise it returns 0.
     */
    int loadPackList(String fileName) {
        if (fileName == null) {
            return -1;
        }
        currentFile = fileName;

        SaveFile file = new SaveFile();
        if (!file.tryOpen(fileName, SaveFile.MODE_SECOND, 0)) {
            // The default list goes to currentFile, just set to fileName, and is then cleared from
            // memory, so records come only from the file read below.
            createDefaultPackList();
            if (!file.tryOpen(fileName, SaveFile.MODE_SECOND, 0)) {
                return -1;
            }
        }

        if (!file.loadLines()) {
            file.close();
            return -1;
        }

        LineReader parser = new LineReader();
        int lineBufferSize = 256;
        char[] lineBuffer = {'\0'};
        int parseResult = 0;
        String fieldName = "";
        Tally tally = new Tally();
        PackRecord pack = null;
        final String SEPARATORS = "=,";

        while (file.nextLine(new String(lineBuffer), lineBufferSize)) {
            lineBuffer = file.text.toCharArray();
            char[] parseBuffer = new char[SEPARATORS.length()];
            int i;
            for (i = 0; i < SEPARATORS.length(); i++) {
                parseBuffer[i] = SEPARATORS.charAt(i);
            }

            // Lines the parser rejects, or that split into fewer than two tokens, are dropped.
            if (parser.readLines(lineBuffer, parseResult, parseBuffer) < 0) {
                parser.remove(parser.head);
                continue;
            }

            if (LineReader.count < 2) {
                parser.remove(parser.head);
                continue;
            }

            Line parsedLine = parser.head;
            fieldName = new String(parsedLine.chars);
            Line valueLine = parsedLine.next;

            // A '#' as the first char of the key marks a comment line.
            if (fieldName.charAt(0) == '#') {
                parser.remove(parsedLine);
                continue;
            }

            // The header creates count empty records up front, and later pack_data lines fill them
            // in order, one record per line. Example: 'packlistinfo_header=2' makes two records,
            // and the next two data lines fill the first and the second.
            if (fieldName.equals(HEADER_KEY)) {
                tally.count = StringUtil.parseHexPrefixed(new String(valueLine.chars));

                for (i = 0; i < tally.count; i++) {
                    pack = new PackRecord();
                    packList.addPack(pack);
                }

                pack = packList.headPack();
            } else if (fieldName.equals(DATA_KEY)) {
                // Fields are read in the order packId, kind, time, level, matching writePackList.
                pack.packId = StringUtil.parseHexPrefixed(new String(valueLine.chars));
                valueLine = valueLine.next;
                pack.kind = StringUtil.parseHexPrefixed(new String(valueLine.chars));
                valueLine = valueLine.next;
                pack.time = StringUtil.parseHexPrefixed(new String(valueLine.chars));
                valueLine = valueLine.next;
                pack.level = StringUtil.parseHexPrefixed(new String(valueLine.chars));
                pack = packList.nextPack();
            }

            parser.remove(parsedLine);
        }

        file.reset();
        file.close();
        return 0;
    }

    /**
     * Existing records are matched by packId and left as they are; only missing packs are added,
     * with lives taken from the catalog level.
     */
    int rebuildPackList() {
        GameViews packs = PackCatalog.getSession();

        if (packs == null) {
            return -1;
        }

        for (int i = 0; i < packs.count.value; i++) {
            if (findPack(packs.entries[i].packId) == null) {
                PackRecord newPack = new PackRecord();
                newPack.packId = packs.entries[i].packId;
                newPack.lives = packs.entries[i].level;
                packList.addPack(newPack);
            }
        }

        return writePackList(currentFile);
    }

    /**
     * Produces 'packlistinfo_header=2', a blank line, then lines such as 'pack_data=1,1,1,0,',
     * each ending in CRLF; lives is not written.
     */
    static int writePackList(String fileName) {
        SaveFile file = new SaveFile();
        final String NEWLINE = "\r\n";

        if (!file.tryOpen(fileName, SaveFile.MODE_NONE, 0)) {
            return -1;
        }

        String output = new StringBuffer().append("packlistinfo_header=").append(packList.getCount()).append(NEWLINE).append(NEWLINE).toString();

        if (!file.writeString(output, fileName, output.length())) {
            file.close();
            return -1;
        }

        PackRecord pack = packList.headPack();
        while (pack != null) {
            // output keeps growing, so each write receives the header plus every record line built
            // so far.
            output = new StringBuffer().append(output).append("pack_data=").append(pack.packId).append(",").append(pack.kind).append(",").append(pack.time).append(",")
                    .append(pack.level).append(",").append(NEWLINE).toString();

            if (!file.writeString(output, fileName, output.length())) {
                file.close();
                return -1;
            }

            pack = packList.nextPack();
        }

        file.close();
        return 0;
    }

    /**
     * Pack id 1 starts with kind 1 and every other pack with kind 0; all of them start with time 1
     * and level 0.
     */
    int createDefaultPackList() {
        GameViews packs = PackCatalog.getSession();

        if (packs == null) {
            return -1;
        }

        for (int i = 0; i < packs.count.value; i++) {
            PackRecord pack = new PackRecord();
            pack.packId = packs.entries[i].packId;
            pack.lives = packs.entries[i].level;

            if (pack.packId == 1) {
                pack.kind = 1;
            } else {
                pack.kind = 0;
            }

            pack.time = 1;
            pack.level = 0;
            packList.addPack(pack);
        }

        int result = writePackList(currentFile);
        // Cleared after writing so a following load doesn't add its records on top of these.
        clearPacks();
        return result;
    }

    PackRecord findPack(int packId) {
        // nextPack takes no argument, so the walk position is kept inside packList, and the other
        // walks below share it.
        PackRecord pack = packList.headPack();

        while (pack != null) {
            if (pack.packId == packId) {
                return pack;
            }
            pack = packList.nextPack();
        }

        return null;
    }

    /**
     * Returns 0 when no record matches; kind is narrowed to a byte.
     */
    static byte getPackKind(int packId) {
        PackRecord pack = packList.headPack();
        int kind = 0;

        while (pack != null) {
            if (pack.packId == packId) {
                kind = pack.kind;
                break;
            }
            pack = packList.nextPack();
        }

        return (byte) kind;
    }

    /**
     * Returns the level field, or 0 when no record matches.
     */
    static int getPackStatus(int packId) {
        PackRecord pack = packList.headPack();

        while (pack != null) {
            if (pack.packId == packId) {
                return pack.level;
            }
            pack = packList.nextPack();
        }

        return 0;
    }

    /**
     * Changes only the in-memory record and does nothing for an unknown id; the file changes only
     * when writePackList runs.
     */
    static void setPackStatus(int packId, int status) {
        PackRecord pack = packList.headPack();

        while (pack != null) {
            if (pack.packId == packId) {
                pack.level = status;
                break;
            }
            pack = packList.nextPack();
        }
    }
}
