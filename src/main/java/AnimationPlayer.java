/**
 * Loads a text animation script into an array of frames and plays it back by wall-clock time.
 * parseScript splits the file into lines and hands each recognised line to a parse method. Those
 * methods share a small state machine (state, optionIndex/optionCount, entryPos/entryCount,
 * frameIndex, imageCount), so option and colour-change lines modify whichever header came just
 * before them. A frame or image is committed only once all of its declared options have been read.
 * start begins playback, and each advance call maps the time since start onto a frame by summing
 * frame durations; draw, getPivot and contains then act on that current frame.
 */
class AnimationPlayer {
    public static final int MODE_CUSTOM = 4;
    public static final int MODE_LOOP = 2;
    public static final int MODE_NONE = 0;
    public static final int MODE_PING = 3;
    public static final int MODE_SINGLE = 1;
    static final String ANI_DATA_TAG = "ani_data";
    static final String CHNG_CLR_TAG = "chng_clr";
    static final String FRM_DATA_TAG = "frm_data";
    static final String IMG_DATA_TAG = "img_data";
    static final String IMG_OPT_TAG = "img_opt";
    static final int TAG_ANI_OPT = 1;
    static final int TAG_END = 9;
    static final int TAG_IMG_CLR = 8;
    static final int TAG_FRM_CLR = 5;
    static final int TAG_FRM = 2;
    static final int TAG_IMG = 3;
    static final int TAG_IMG_OPTS = 7;
    static final int TAG_IMG_DATA = 6;
    static final int TAG_NONE = 0;
    static final int TAG_OPT = 4;

    /**
     * Colour effect applied underneath script colours. load replaces it when a colour is passed,
     * and it is merged or copied into frames only when isModified reports a change.
     */
    ColorEffect baseColor;

    /**
     * Set to 1 by start and to 0 by stop. advance acts only on 1, while isPlaying also accepts 3.
     */
    int playState;

    GameTimer timer;

    /**
     * While this is false, advance returns 0 at once without looking at the time.
     */
    boolean running;

    boolean looping;

    int imageCount;
    ColorEffect colorEffect = new ColorEffect();

    /**
     * Counts the option lines read for the current header. Each header copies optionCount from its
     * own option field, and the pending header is committed when optionIndex reaches it.
     */
    int optionIndex;

    int optionCount;

    Frame[] frames;

    FrameHeader frameInfo;

    /**
     * Number of colour-change lines announced by an option of type 2; parseChangeColors fills them
     * one by one at entryPos.
     */
    int entryCount;

    MessageInfo imageInfo;

    ByteRecord[] colorEntries;
    /**
     * Stamped by start and only read by advance, so elapsed time is always measured from the start
     * of play.
     */
    long lastTime;

    int entryPos;

    /**
     * Frame the parser is currently filling. It moves on after the frame's declared images have
     * all been added.
     */
    int frameIndex;
    long startTime;
    /**
     * Parse state: 0, 3 or 6 after an animation, frame or image header, one more after an option
     * line, and two more after a colour-change line. It decides what is committed when the options
     * run out.
     */
    int state;
    int currentFrame;
    AnimHeader header;

    boolean enabled;

    void setTimer(GameTimer timer) {
        this.timer = timer;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    int getFrameCount() {
        return this.header.frameCount;
    }

    int getCurrentFrame() {
        return this.currentFrame;
    }

    public AnimationPlayer() {
        this.header = new AnimHeader();
        this.imageInfo = new MessageInfo();
        this.frameInfo = new FrameHeader();
        this.baseColor = new ColorEffect();
        this.state = 0;
        this.playState = 0;
    }

    /**
     * frames must still be allocated, with at least header.frameCount slots, when this runs.
     */
    void clearFrames() {
        for (int i = 0; i < this.header.frameCount; i++) {
            this.frames[i] = null;
        }
        this.frames = null;
    }

    /**
     * Returns -1 for a null name. A non-null color becomes the base colour before parsing, so
     * every parse method sees it. fromScript chooses the script parser; otherwise parseFallback's
     * result is returned.
     */
    int load(String fileName, boolean fromScript, ColorEffect color) {
        if (fileName == null) {
            return -1;
        }
        if (color != null) {
            this.baseColor = color;
        }
        if (fromScript) {
            return parseScript(fileName);
        }
        return parseFallback(fileName);
    }

    /**
     * Returns -1 when the name is null or the text cannot be read; otherwise it returns 0 once
     * every line has been offered to the parser.
     */
    int parseScript(String fileName) {
        int returnState = 0;
        if (fileName == null) {
            return -1;
        }
        String text = GameUtil.readText(fileName, 0);
        if (text == null) {
            return -1;
        }
        TextLines sTextLines = new TextLines(text, text.length());
        int lineCount = sTextLines.getLineCount();
        String line = "";
        LineReader scrLineReader = new LineReader();
        String delim0 = "=, ";
        // Each line is copied into char arrays and tokenised on '=', ',' and space. Lines the
        // reader rejects, or that yield fewer than two tokens, are discarded. Each line's tokens
        // are then removed from the reader so they do not pile up across lines.
        for (int ix = 0; ix < lineCount; ix++) {
            line = sTextLines.getLine(ix, line, 4096);
            char[] buf = new char[line.length()];
            char[] delim = new char[delim0.length()];
            for (int iy = 0; iy < line.length(); iy++) {
                buf[iy] = line.charAt(iy);
            }
            for (int iy2 = 0; iy2 < delim0.length(); iy2++) {
                delim[iy2] = delim0.charAt(iy2);
            }
            int chset = scrLineReader.readLines(buf, returnState, delim);
            if (chset < 0) {
                scrLineReader.remove(scrLineReader.head);
            } else if (LineReader.count < 2) {
                scrLineReader.remove(scrLineReader.head);
            } else {
                Line cl = scrLineReader.head;
                // Lines starting with '//' are skipped; other lines are dispatched on their
                // leading tag, and an unmatched tag is ignored. The length test before each
                // substring keeps a short line from throwing.
                if (line.length() < 2 || line.substring(0, 2).compareTo("//") != 0) {
                    if (line.length() >= 8 && line.substring(0, 8).compareTo(ANI_DATA_TAG) == 0) {
                        parseAniHeader(line);
                    } else if (line.length() >= 8 && line.substring(0, 8).compareTo(FRM_DATA_TAG) == 0) {
                        parseFrameHeader(line);
                    } else if (line.length() >= 8 && line.substring(0, 8).compareTo(IMG_DATA_TAG) == 0) {
                        parseImageHeader(line);
                    } else if (line.length() >= 7 && line.substring(0, 7).compareTo(IMG_OPT_TAG) == 0) {
                        parseImageOptions(line);
                    } else if (line.length() >= 8 && line.substring(0, 8).compareTo(CHNG_CLR_TAG) == 0) {
                        parseChangeColors(line);
                    }
                    scrLineReader.remove(cl);
                } else {
                    scrLineReader.remove(cl);
                }
            }
        }
        return returnState;
    }

    int parseFallback(String id) {
        return 0;
    }

    /**
     * Reads width, height, frame count and option count as fields 0 to 3, allocates one empty
     * Frame per frame and restarts filling at frame 0. When options follow, colorEffect is reset
     * so the next img_opt lines build the animation-wide colour from scratch.
     */
    void parseAniHeader(String sBuf) {
        StringUtil.parsePos = 0;
        this.state = 0;
        this.header.width = StringUtil.parseField(0, sBuf);
        this.header.height = StringUtil.parseField(1, sBuf);
        this.header.frameCount = StringUtil.parseField(2, sBuf);
        this.header.optionCount = StringUtil.parseField(3, sBuf);
        this.frames = new Frame[this.header.frameCount];
        for (int i = 0; i < this.header.frameCount; i++) {
            this.frames[i] = new Frame();
        }
        this.frameIndex = 0;
        this.optionCount = this.header.optionCount;
        if (this.optionCount > 0) {
            this.colorEffect.reset();
            this.optionIndex = 0;
        }
    }

    /**
     * Reads duration, pivot X and Y, image count and option count as fields 0 to 4 for the frame
     * at frameIndex, and resets the per-frame image tally. With no options the frame is committed
     * at once; otherwise commitment waits for the last option.
     */
    void parseFrameHeader(String sBuf) {
        StringUtil.parsePos = 0;
        this.state = 3;
        this.frameInfo.duration = StringUtil.parseField(0, sBuf);
        this.frameInfo.pivotX = StringUtil.parseField(1, sBuf);
        this.frameInfo.pivotY = StringUtil.parseField(2, sBuf);
        this.frameInfo.imageCount = StringUtil.parseField(3, sBuf);
        this.frameInfo.optionCount = StringUtil.parseField(4, sBuf);
        this.imageCount = 0;
        this.optionCount = this.frameInfo.optionCount;
        if (this.optionCount > 0) {
            this.colorEffect.reset();
            this.optionIndex = 0;
            return;
        }
        // The base colour fills in only for a frame that has no colour yet, so an animation-wide
        // colour set earlier takes precedence.
        if (this.baseColor.isModified() && !this.frames[this.frameIndex].hasColor()) {
            this.frames[this.frameIndex].setColor(this.baseColor);
        }
        this.frames[this.frameIndex].setFrame(this.frameInfo, null);
    }

    /**
     * Field 1 is the option count and fields 2 and 3 the position. With no options the image is
     * added to the current frame at once; otherwise it waits for its options.
     */
    void parseImageHeader(String sBuf) {
        StringUtil.parsePos = 0;
        this.state = 6;
        this.imageInfo.optionCount = StringUtil.parseField(1, sBuf);
        for (int i = 11; i < sBuf.length(); i++) {
            if (sBuf.charAt(i) == ',') {
                this.imageInfo.name = sBuf.substring(11, StringUtil.parsePos);
            }
        }
        this.imageInfo.x = StringUtil.parseField(2, sBuf);
        this.imageInfo.y = StringUtil.parseField(3, sBuf);
        this.optionCount = this.imageInfo.optionCount;
        if (this.optionCount > 0) {
            this.colorEffect.reset();
            this.optionIndex = 0;
            return;
        }
        // The base colour goes onto the frame only before the frame's first image and only if the
        // frame has no colour yet.
        if (this.baseColor.isModified() && !this.frames[this.frameIndex].hasColor() && !this.frames[this.frameIndex].hasImages()) {
            this.frames[this.frameIndex].setColor(this.baseColor);
        }
        this.frames[this.frameIndex].addImage(this.imageInfo, null);
        this.imageCount++;
        // Example: a frame declaring 2 images moves frameIndex on when its second image is added,
        // so the next frm_data fills the next frame.
        if (this.frameInfo.imageCount == this.imageCount) {
            this.frameIndex++;
        }
    }

    /**
     * Moves the parse state one step past its header state (0 to 1, 3 to 4, 6 to 7), then applies
     * the option whose type is field 0. Type 2 announces colour-change entries, 4 sets a colour
     * delta from fields 2 to 4, 8 flips, 16 sets hue from field 5, and 32 sets brightness from
     * field 6. Type 64 is a transition whose extra field is read and discarded.
     */
    void parseImageOptions(String sBuf) {
        StringUtil.parsePos = 0;
        switch (this.state) {
            case 0:
                this.state = 1;
                break;
            case 3:
                this.state = 4;
                break;
            case 6:
                this.state = 7;
                break;
        }
        int optType = StringUtil.parseField(0, sBuf);
        switch (optType) {
            case 2:
                this.entryCount = StringUtil.parseField(1, sBuf);
                this.colorEntries = new ByteRecord[this.entryCount];
                for (int i = 0; i < this.entryCount; i++) {
                    this.colorEntries[i] = new ByteRecord();
                }
                this.entryPos = 0;
                break;
            case 4:
                this.colorEffect.setDelta((char) StringUtil.parseField(2, sBuf), (char) StringUtil.parseField(3, sBuf), (char) StringUtil.parseField(4, sBuf));
                break;
            case 8:
                this.colorEffect.flip();
                break;
            case 16:
                this.colorEffect.setHue(StringUtil.parseField(5, sBuf));
                break;
            case 32:
                this.colorEffect.setBrightness(StringUtil.parseField(6, sBuf));
                break;
            case 64:
                int transitionType = StringUtil.parseField(7, sBuf);
                switch (transitionType) {
                    case 1:
                        StringUtil.parseField(8, sBuf);
                        break;
                }
                break;
        }
        // Type 2 is not counted here; parseChangeColors counts it once all of its entries have
        // arrived. When the count is reached, the pending animation colour, frame or image is
        // committed together with colorEffect.
        if (optType != 2) {
            this.optionIndex++;
            if (this.optionCount == this.optionIndex) {
                switch (this.state) {
                    case 1:
                        // At animation level the base colour is merged into the option colour,
                        // rather than only filling a frame that has no colour.
                        if (this.baseColor.isModified()) {
                            this.colorEffect = this.colorEffect.merge(this.baseColor);
                        }
                        this.frames[this.frameIndex].setColor(this.colorEffect);
                        return;
                    case 4:
                        if (this.baseColor.isModified() && !this.frames[this.frameIndex].hasColor()) {
                            this.frames[this.frameIndex].setColor(this.baseColor);
                        }
                        this.frames[this.frameIndex].setFrame(this.frameInfo, this.colorEffect);
                        return;
                    case 7:
                        if (this.baseColor.isModified() && !this.frames[this.frameIndex].hasColor() && !this.frames[this.frameIndex].hasImages()) {
                            this.frames[this.frameIndex].setColor(this.baseColor);
                        }
                        this.frames[this.frameIndex].addImage(this.imageInfo, this.colorEffect);
                        this.imageCount++;
                        if (this.frameInfo.imageCount == this.imageCount) {
                            this.frameIndex++;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Requires a preceding type-2 option, which allocated colorEntries. Moves the state from 1, 4
     * or 7 to 2, 5 or 8, and stores fields 0 to 5 as the from and to RGB values of the next entry.
     * The int-to-byte cast keeps the low 8 bits, so 255 is stored as -1.
     */
    void parseChangeColors(String sBuf) {
        StringUtil.parsePos = 0;
        switch (this.state) {
            case 1:
                this.state = 2;
                break;
            case 4:
                this.state = 5;
                break;
            case 7:
                this.state = 8;
                break;
        }
        int fromRed = StringUtil.parseField(0, sBuf);
        int fromGreen = StringUtil.parseField(1, sBuf);
        int fromBlue = StringUtil.parseField(2, sBuf);
        int toRed = StringUtil.parseField(3, sBuf);
        int toGreen = StringUtil.parseField(4, sBuf);
        int toBlue = StringUtil.parseField(5, sBuf);
        this.colorEntries[this.entryPos].fromRed = (byte) fromRed;
        this.colorEntries[this.entryPos].fromGreen = (byte) fromGreen;
        this.colorEntries[this.entryPos].fromBlue = (byte) fromBlue;
        this.colorEntries[this.entryPos].toRed = (byte) toRed;
        this.colorEntries[this.entryPos].toGreen = (byte) toGreen;
        this.colorEntries[this.entryPos].toBlue = (byte) toBlue;
        this.entryPos++;
        // Example: with entryCount 3, the third chng_clr line hands all three entries to
        // colorEffect and counts the one option they belong to. The commit below mirrors
        // parseImageOptions for states 2, 5 and 8.
        if (this.entryCount == this.entryPos) {
            this.colorEffect.setEntries(this.entryCount, this.colorEntries);
            this.colorEntries = null;
            this.optionIndex++;
            if (this.optionCount == this.optionIndex) {
                switch (this.state) {
                    case 2:
                        if (this.baseColor.isModified()) {
                            this.colorEffect = this.colorEffect.merge(this.baseColor);
                        }
                        this.frames[this.frameIndex].setColor(this.colorEffect);
                        return;
                    case 5:
                        if (this.baseColor.isModified() && !this.frames[this.frameIndex].hasColor()) {
                            this.frames[this.frameIndex].setColor(this.baseColor);
                        }
                        this.frames[this.frameIndex].setFrame(this.frameInfo, this.colorEffect);
                        return;
                    case 8:
                        if (this.baseColor.isModified() && !this.frames[this.frameIndex].hasColor() && !this.frames[this.frameIndex].hasImages()) {
                            this.frames[this.frameIndex].setColor(this.baseColor);
                        }
                        this.frames[this.frameIndex].addImage(this.imageInfo, this.colorEffect);
                        this.imageCount++;
                        if (this.frameInfo.imageCount == this.imageCount) {
                            this.frameIndex++;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    void getSize(IntPair size) {
        size.set(this.header.width, this.header.height);
    }

    int getWidth() {
        return this.header.width;
    }

    int getHeight() {
        return this.header.height;
    }

    /**
     * Returns 0 when no frames are loaded or the current slot is empty; otherwise it returns the
     * frame's own result.
     */
    int getPivot(Point pt) {
        if (this.frames == null || this.frames[this.currentFrame] == null) {
            return 0;
        }
        return this.frames[this.currentFrame].getPivot(pt);
    }

    /**
     * Reports false when no frames are loaded or the current slot is empty; otherwise the current
     * frame decides.
     */
    boolean contains(Point pt) {
        if (this.frames == null || this.frames[this.currentFrame] == null) {
            return false;
        }
        return this.frames[this.currentFrame].contains(pt);
    }

    /**
     * Resets to frame 0 and stamps lastTime, the base that advance measures from. loop decides
     * whether time past the total duration wraps around or ends playback.
     */
    void start(boolean loop) {
        this.enabled = true;
        this.currentFrame = 0;
        this.startTime = System.currentTimeMillis();
        this.playState = 1;
        this.looping = loop;
        this.running = true;
        this.lastTime = System.currentTimeMillis();
    }

    void stop() {
        this.playState = 0;
        this.running = false;
    }

    boolean isPlaying() {
        return this.playState == 1 || this.playState == 3;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns 3 when looping and leaving frame 0 for another frame, and 1 for any other update. It
     * returns 0 when not running, when playState is not 1, or when a non-looping play runs past
     * its end. Example: durations of 100, 200 and 100 give a total of 400, and while looping 950
     * ms wraps to 150, which is frame 1.
     */
    int advance() {
        int result_flags = 0;
        if (!this.running) {
            return 0;
        }
        long elapsed = System.currentTimeMillis() - this.lastTime;
        switch (this.playState) {
            case 1:
                long duration = getTotalDuration();
                // wrap the elapsed time into one cycle when looping
                if (elapsed != 0 && this.looping && duration > 0 && elapsed >= duration) {
                    elapsed %= duration;
                }
                int frame = getFrameIndexByTimeStamp(elapsed);
                // Non-looping play past the total (say 450 ms with the durations above) finds no
                // frame, so the last frame stays showing and play stops.
                if (frame < 0) {
                    this.currentFrame = this.header.frameCount - 1;
                    stop();
                    return 0;
                }
                if (this.looping && this.currentFrame != frame && this.currentFrame == 0) {
                    result_flags = 3;
                } else {
                    result_flags = 1;
                }
                this.currentFrame = frame;
                break;
        }
        return result_flags;
    }

    /**
     * Sums every frame's duration, so the frames must already be loaded.
     */
    int getTotalDuration() {
        int totalDuration = 0;
        for (int i = 0; i < this.header.frameCount; i++) {
            totalDuration += this.frames[i].getDuration();
        }
        return totalDuration;
    }

    /**
     * Walks the cumulative durations and returns the first frame whose end lies strictly after ts.
     * A ts equal to a frame's end therefore selects the next frame, and zero-length frames are
     * never chosen. The result is -1 when ts is at or beyond the total.
     */
    int getFrameIndexByTimeStamp(long ts) {
        long timeStamp = 0;
        for (int i = 0; i < this.header.frameCount; i++) {
            timeStamp += this.frames[i].getDuration();
            if (timeStamp > ts) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Draws nothing while disabled; otherwise frames must be loaded, since the current frame is
     * used directly.
     */
    void draw(int x, int y) {
        if (!this.enabled) {
            return;
        }
        this.frames[this.currentFrame].draw(x, y);
    }
}
