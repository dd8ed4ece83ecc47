/**
 * Keeps a progress record for each pack slot (an unlock flag, a value and a cell count, plus
 * per-cell hit data) and persists it to pack_0N_info.sav files through SaveFile. loadPack fills
 * fresh slots from a file and falls back to initPack when no file is read. initPack rebuilds the
 * slots from PackManager chunk data and writes them through savePack, and buildPacks writes
 * default records for packs 3 to 6. Files store only flag, value and size for each slot, so cell
 * hit data lives in memory alone. The slots array is shared state that every accessor indexes
 * without null checks.
 */
class SaveManager {
    static int total;
    static final int MAX_SLOTS = 10;
    static final int SLOT_BYTES = 12;
    PackSlot[] slots = null;

    int slotCount() {
        return MAX_SLOTS;
    }

    void buildPacks() {
        SaveFile save = new SaveFile();
        // Writes pack_03_info.sav through pack_06_info.sav, one file for each i from 3 to 6.
        int i = 3;
        while (i < 7) {
            String path = "pack_0" + i + "_info.sav";
            // Room for MAX_SLOTS records of SLOT_BYTES each (10 * 12 = 120 chars), 129 chars in
            // total.
            char[] buf = new char[SLOT_BYTES * MAX_SLOTS + 9];
            if (slots == null) {
                slots = new PackSlot[MAX_SLOTS];
                for (int j = 0; j < MAX_SLOTS; j++) {
                    slots[j] = new PackSlot();
                }
            }
            for (int j = 0; j < MAX_SLOTS; j++) {
                // Slot 0 is always flagged 1; the other slots are flagged only when
                // GameUtil.unlockExtra is set.
                if (j == 0) {
                    slots[j].flag = 1;
                } else if (GameUtil.unlockExtra) {
                    slots[j].flag = 1;
                } else {
                    slots[j].flag = 0;
                }
                slots[j].value = 0;
                slots[j].size = 0;
                // each slot record holds flag, value and size at offsets 0, 4 and 8
                GameUtil.writeInt(slots[j].flag, buf, 0 + j * SLOT_BYTES);
                GameUtil.writeInt(slots[j].value, buf, 4 + j * SLOT_BYTES);
                GameUtil.writeInt(slots[j].size, buf, 8 + j * SLOT_BYTES);
            }
            String s = new String(buf);
            save.writeString(s, path, buf.length);
            i++;
        }
    }

    int savePack(int n) {
        String path;
        char[] buf;
        SaveFile save = new SaveFile();
        // The file number is the argument plus the menu cursor row, e.g. n = 1 with cursorRow 2
        // gives pack_03_info.sav.
        path = "pack_0" + (n + PackMenuScreen.cursorRow) + "_info.sav";
        buf = new char[SLOT_BYTES * MAX_SLOTS + 8];
        for (int j = 0; j < MAX_SLOTS; j++) {
            GameUtil.writeInt(slots[j].flag, buf, 0 + j * SLOT_BYTES);
            GameUtil.writeInt(slots[j].value, buf, 4 + j * SLOT_BYTES);
            GameUtil.writeInt(slots[j].size, buf, 8 + j * SLOT_BYTES);
        }
        String s = new String(buf);
        // The buffer is built on every call but is written only when the current screen id is not
        // 1; the method returns 0 either way.
        if (GameManager.getCurrentScreen() != 1) {
            save.writeString(s, path, buf.length);
        }
        return 0;
    }

    int loadPack(int n) {
        SaveFile save = new SaveFile();
        String path = "pack_0" + (n + PackMenuScreen.cursorRow) + "_info.sav";
        byte[] raw = save.loadBytes(path);
        // With no data read, initPack decides the result, which is savePack's 0, so loadPack
        // returns 1 only after reading a file.
        if (raw == null) {
            return initPack(n);
        }
        slots = new PackSlot[MAX_SLOTS];
        for (int j = 0; j < MAX_SLOTS; j++) {
            slots[j] = new PackSlot();
            // Loaded slots get three cells each, and these cells have no data arrays.
            slots[j].cells = new SlotCell[3];
            for (int k = 0; k < 3; k++) {
                slots[j].cells[k] = new SlotCell();
            }
        }
        for (int j = 0; j < MAX_SLOTS; j++) {
            slots[j].flag = 0;
            slots[j].value = 0;
            slots[j].size = 0;
            // Each int is read back from the same offset writeInt used; the first argument is the
            // field that was just cleared.
            slots[j].flag = GameUtil.readInt(slots[j].flag, raw, 0 + j * SLOT_BYTES);
            slots[j].value = GameUtil.readInt(slots[j].value, raw, 4 + j * SLOT_BYTES);
            slots[j].size = GameUtil.readInt(slots[j].size, raw, 8 + j * SLOT_BYTES);
        }
        return 1;
    }

    int initPack(int n) {
        PackManager pm = GameManager.storage.getPackManager();
        total = pm.getChunkCount();
        // An existing array is reused, and the loop below indexes it up to total.
        if (slots == null) {
            slots = new PackSlot[total];
            for (int j = 0; j < total; j++) {
                slots[j] = new PackSlot();
            }
        }
        LevelParams params = new LevelParams();
        for (int j = 0; j < total; j++) {
            // unlockAll flags every slot; otherwise the rule matches buildPacks.
            if (GameUtil.unlockAll) {
                slots[j].flag = 1;
            } else if (j == 0) {
                slots[j].flag = 1;
            } else if (GameUtil.unlockExtra) {
                slots[j].flag = 1;
            } else {
                slots[j].flag = 0;
            }
            slots[j].value = 0;
            // The cell count comes from the chunk in PackManager, and the cells array is sized to
            // match.
            slots[j].size = pm.getChunkSize(j);
            slots[j].cells = new SlotCell[slots[j].size];
            for (int k = 0; k < slots[j].size; k++) {
                slots[j].cells[k] = new SlotCell();
            }
            for (int m = 0; m < slots[j].size; m++) {
                RoundState st = pm.getChunk(j).getCell(m);
                // A mode 0 cell covers an inclusive range, e.g. rangeMin 3 and rangeMax 7 give 5
                // entries; every other mode gets 9.
                if (st.getMode() == 0) {
                    params = st.ensureParams(params);
                    slots[j].cells[m].size = params.rangeMax - params.rangeMin + 1;
                } else {
                    slots[j].cells[m].size = 9;
                }
                slots[j].cells[m].hits = 0;
                // One byte per entry, where 0 means the entry is not marked yet; hits starts at 0.
                slots[j].cells[m].data = new byte[slots[j].cells[m].size];
            }
        }
        // The freshly built state is saved at once.
        return savePack(n);
    }

    void setFlag(int slot, int val) {
        slots[slot].flag = val;
    }

    int getFlag(int slot) {
        return slots[slot].flag;
    }

    void setValue(int slot, int val) {
        slots[slot].value = val;
    }

    int getValue(int slot) {
        return slots[slot].value;
    }

    /**
     * Iterates a fixed MAX_SLOTS slots, so slots needs at least 10 entries, each with filled
     * cells.
     */
    int sumAllSizes() {
        int total = 0;
        for (int j = 0; j < MAX_SLOTS; j++) {
            total += sumSlotSize(j);
        }
        return total;
    }

    int sumSlotSize(int slot) {
        int total = 0;
        for (int j = 0; j < slots[slot].size; j++) {
            total += slots[slot].cells[j].size;
        }
        return total;
    }

    int sumAllHits() {
        int total = 0;
        for (int j = 0; j < MAX_SLOTS; j++) {
            total += sumSlotHits(j);
        }
        return total;
    }

    int sumSlotHits(int slot) {
        int total = 0;
        for (int j = 0; j < slots[slot].size; j++) {
            total += slots[slot].cells[j].hits;
        }
        return total;
    }

    void markCells(int slot, byte cell, int[] indices, int n) {
        PackManager pm = GameManager.storage.getPackManager();
        // Returns without change if the pack manager, chunk or cell is missing.
        if (pm == null) {
            return;
        }
        LevelTable chunk = pm.getChunk(slot);
        if (chunk == null) {
            return;
        }
        RoundState st = chunk.getCell(cell);
        if (st == null) {
            return;
        }
        int newHits = 0;
        if (st.getMode() == 0) {
            LevelParams params = st.ensureParams(new LevelParams());
            for (int m = 0; m < n; m++) {
                // Mode 0 indices are absolute values shifted by rangeMin: index 5 with rangeMin 3
                // marks data[2].
                int idx = indices[m] - params.rangeMin;
                // Only entries still at 0 count, so an index repeated within a call or across
                // calls adds at most one hit.
                if (slots[slot].cells[cell].data[idx] == 0) {
                    slots[slot].cells[cell].data[idx] = 1;
                    newHits++;
                }
            }
        } else {
            for (int m = 0; m < n; m++) {
                if (slots[slot].cells[cell].data[indices[m]] == 0) {
                    slots[slot].cells[cell].data[indices[m]] = 1;
                    newHits++;
                }
            }
        }
        // hits grows only by newly set entries, so it stays equal to the number of 1 bytes in
        // data.
        slots[slot].cells[cell].hits += newHits;
    }

    /**
     * One pack record, where size is the number of cells.
     */
    class PackSlot {
        int flag;
        int value;
        int size;
        SlotCell[] cells;

        PackSlot() {
        }
    }

    /**
     * One cell record, where size is the length of data and hits counts its marked entries.
     */
    class SlotCell {
        int size;
        int hits;
        byte[] data;

        SlotCell() {
        }
    }
}
