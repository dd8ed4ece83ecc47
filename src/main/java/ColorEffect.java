/**
 * Describes a color transform as independent parts: a list of from/to color replacements,
 * per-channel deltas, a flip, a hue angle, a brightness percentage, and a frame with its data.
 * Each part has its own bit in dirtyFlags (2, 4, 8, 16, 32, 64). Setters store a part and set its
 * bit. merge folds another effect into this one, touching only the parts whose bits the other has
 * set. The replacement list is kept twice in parallel, as packed ints from ColorUtil.toRgb565 and
 * as ColorBits, and colorCount says how many entries are in use.
 */
class ColorEffect {
    /**
     * Number of used replacement entries. The four arrays are null when it is 0, and they may be
     * longer than it when setEntries dropped unchanged records.
     */
    int colorCount;
    int from565[];
    int to565[];
    ColorBits fromRgb[];
    ColorBits toRgb[];
    /**
     * Signed offsets stored in char; merge reads them back through a short cast, so a stored
     * (char) -5 still adds as -5.
     */
    char redDelta;
    char greenDelta;
    char blueDelta;
    boolean flipped;
    int hue;
    int brightness;
    byte dirtyFlags;
    int frame;
    byte data[];

    ColorEffect() {
        from565 = null;
        to565 = null;
        fromRgb = null;
        toRgb = null;
        reset();
    }

    /**
     * Combines only the parts flagged in other.dirtyFlags, leaving this effect's other parts as
     * they are, and sets the same bit here for each part combined. Returns this.
     */
    ColorEffect merge(ColorEffect other) {
        byte flags = other.dirtyFlags;
        if ((flags & 2) == 2) {
            // Fixed-capacity buffer for the merged list; the passes below fill it from index 0,
            // and i counts how many records are used.
            ByteRecord[] records = new ByteRecord[1536];
            for (int r = 0; r < records.length; r++)
                records[r] = new ByteRecord();
            int i = 0;
            int matchedOwn[] = null;
            int matchedOther[] = null;
            // matchedOwn is allocated only when this effect has entries; with colorCount 0, none
            // of the loops that index it run.
            if (colorCount > 0)
                matchedOwn = new int[colorCount];
            matchedOther = new int[other.colorCount];
            // First pass: a replacement present in both effects with the same source and target is
            // kept once, and both sides are marked so the last two passes skip them.
            for (int l = 0; l < colorCount; l++) {
                for (int i1 = 0; i1 < other.colorCount; i1++) {
                    if (fromRgb[l].red != other.fromRgb[i1].red
                            || fromRgb[l].green != other.fromRgb[i1].green
                            || fromRgb[l].blue != other.fromRgb[i1].blue
                            || toRgb[l].red != other.toRgb[i1].red
                            || toRgb[l].green != other.toRgb[i1].green
                            || toRgb[l].blue != other.toRgb[i1].blue)
                        continue;
                    records[i].fromRed = fromRgb[l].red;
                    records[i].fromGreen = fromRgb[l].green;
                    records[i].fromBlue = fromRgb[l].blue;
                    records[i].toRed = toRgb[l].red;
                    records[i].toGreen = toRgb[l].green;
                    records[i].toBlue = toRgb[l].blue;
                    matchedOwn[l] = 1;
                    matchedOther[i1] = 1;
                    i++;
                    break;
                }

            }

            // chain mappings whose target is the other effect's source
            for (int j1 = 0; j1 < colorCount; j1++) {
                for (int k1 = 0; k1 < other.colorCount; k1++) {
                    if (toRgb[j1].red != other.fromRgb[k1].red
                            || toRgb[j1].green != other.fromRgb[k1].green
                            || toRgb[j1].blue != other.fromRgb[k1].blue)
                        continue;
                    // A chained pair becomes one record from this effect's source straight to the
                    // other's target. For example, red to green here and green to blue there give
                    // red to blue.
                    records[i].fromRed = fromRgb[j1].red;
                    records[i].fromGreen = fromRgb[j1].green;
                    records[i].fromBlue = fromRgb[j1].blue;
                    records[i].toRed = other.toRgb[k1].red;
                    records[i].toGreen = other.toRgb[k1].green;
                    records[i].toBlue = other.toRgb[k1].blue;
                    matchedOwn[j1] = 1;
                    matchedOther[k1] = 1;
                    i++;
                    break;
                }

            }

            // Own entries left unmarked by both passes are copied unchanged.
            for (int k = 0; k < colorCount; k++) {
                if (matchedOwn[k] > 0)
                    continue;
                records[i].fromRed = fromRgb[k].red;
                records[i].fromGreen = fromRgb[k].green;
                records[i].fromBlue = fromRgb[k].blue;
                records[i].toRed = toRgb[k].red;
                records[i].toGreen = toRgb[k].green;
                records[i].toBlue = toRgb[k].blue;
                i++;
            }

            // The other effect's unmarked entries follow, so its replacements still apply to
            // colors this effect never mapped.
            for (int l1 = 0; l1 < other.colorCount; l1++) {
                if (matchedOther[l1] > 0)
                    continue;
                records[i].fromRed = other.fromRgb[l1].red;
                records[i].fromGreen = other.fromRgb[l1].green;
                records[i].fromBlue = other.fromRgb[l1].blue;
                records[i].toRed = other.toRgb[l1].red;
                records[i].toGreen = other.toRgb[l1].green;
                records[i].toBlue = other.toRgb[l1].blue;
                i++;
            }

            // setEntries discards any record whose source equals its target, such as a chain that
            // maps a color back to itself.
            setEntries(i, records);
            markDirty((byte) 2);
        }
        if ((flags & 4) == 4) {
            // Deltas add and are clamped to ±31 for red and blue and ±63 for green; red deltas of
            // 20 and 20 give 31.
            redDelta = (char) GameUtil.clamp((short) redDelta + (short) other.redDelta, -31, 31);
            greenDelta = (char) GameUtil
                    .clamp((short) greenDelta + (short) other.greenDelta, -63, 63);
            blueDelta = (char) GameUtil.clamp((short) blueDelta + (short) other.blueDelta, -31, 31);
            markDirty((byte) 4);
        }
        if ((flags & 8) == 8) {
            // Flips compose as a toggle, so two flipped effects cancel out.
            if (other.flipped)
                flipped = !flipped;
            markDirty((byte) 8);
        }
        if ((flags & 0x10) == 16) {
            // Hue values add modulo 360: 300 and 100 give 40.
            hue = (hue + other.hue) % 360;
            markDirty((byte) 16);
        }
        if ((flags & 0x20) == 32) {
            // Brightness percentages multiply with integer division: 80 and 50 give 40.
            brightness = (brightness * other.brightness) / 100;
            markDirty((byte) 32);
        }
        if ((flags & 0x40) == 64) {
            frame = other.frame;
            // The array reference is shared with other, not copied.
            data = other.data;
            markDirty((byte) 64);
        }
        return this;
    }

    void reset() {
        clearLists();
        redDelta = 0;
        greenDelta = 0;
        blueDelta = 0;
        flipped = false;
        hue = 0;
        // 100 is the neutral percentage, the one that merge's multiplication leaves unchanged.
        brightness = 100;
        dirtyFlags = 0;
        frame = 0;
        data = null;
    }

    void clearLists() {
        from565 = null;
        to565 = null;
        fromRgb = null;
        toRgb = null;
        colorCount = 0;
    }

    /**
     * True once any markDirty call has set a bit since the last reset.
     */
    boolean isModified() {
        if (dirtyFlags > 0)
            return true;
        else
            return false;
    }

    void markDirty(byte flag) {
        dirtyFlags |= flag;
    }

    /**
     * Replaces the whole list with the first number records, so records must hold at least that
     * many. Changing entries are compacted to the front, and colorCount becomes the kept count.
     * Always sets bit 2 and returns true.
     */
    boolean setEntries(int number, ByteRecord records[]) {
        clearLists();
        markDirty((byte) 2);
        int fromColors[] = new int[number];
        int toColors[] = new int[number];
        ColorBits fromBits[] = new ColorBits[number];
        for (int i = 0; i < number; i++)
            fromBits[i] = new ColorBits();

        ColorBits toBits[] = new ColorBits[number];
        for (int j = 0; j < number; j++)
            toBits[j] = new ColorBits();

        int k = 0;
        // keep only entries that actually change the color
        for (int l = 0; l < number; l++)
            if (records[l].fromRed != records[l].toRed
                    || records[l].fromGreen != records[l].toGreen
                    || records[l].fromBlue != records[l].toBlue) {
                fromColors[k] = ColorUtil.toRgb565(records[l].fromRed,
                        records[l].fromGreen, records[l].fromBlue);
                toColors[k] = ColorUtil.toRgb565(records[l].toRed,
                        records[l].toGreen, records[l].toBlue);
                fromBits[k].setRgb(records[l].fromRed, records[l].fromGreen,
                        records[l].fromBlue);
                toBits[k].setRgb(records[l].toRed, records[l].toGreen,
                        records[l].toBlue);
                k++;
            }

        // If nothing was kept, the lists stay null as clearLists left them.
        if (k > 0) {
            from565 = fromColors;
            to565 = toColors;
            fromRgb = fromBits;
            toRgb = toBits;
        }
        colorCount = k;
        return true;
    }

    /**
     * Values are stored as given without clamping; only merge enforces the channel ranges.
     */
    boolean setDelta(char red, char green, char blue) {
        markDirty((byte) 4);
        redDelta = red;
        greenDelta = green;
        blueDelta = blue;
        return true;
    }

    boolean setBrightness(int percent) {
        markDirty((byte) 32);
        brightness = percent;
        return true;
    }

    /**
     * Sets the flag rather than toggling it; only merge toggles.
     */
    boolean flip() {
        markDirty((byte) 8);
        flipped = true;
        return true;
    }

    boolean setHue(int degrees) {
        // Only 1 to 359 is accepted. 0 or 360 and beyond return false and leave both hue and the
        // dirty bit unchanged.
        if (degrees > 0 && degrees < 360) {
            markDirty((byte) 16);
            hue = degrees;
            return true;
        } else {
            return false;
        }
    }
}
