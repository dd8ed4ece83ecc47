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

    ColorEffect baseColor;

    int playState;

    GameTimer listener;

    boolean running;

    boolean looping;

    int imageCount;
    ColorEffect colorEffect = new ColorEffect();

    int optionIndex;

    int optionCount;

    Frame[] frames;

    Frame2 frameInfo;

    int entryCount;

    MessageInfo sequenceInfo;

    ByteRecord[] colorEntries;
    long lastTime;

    int entryPos;

    int frameIndex;
    long startTime;
    int state;
    int currentFrame;
    Rect3 header;

    boolean enabled;

    void setListener(GameTimer x) {
        this.listener = x;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    int getFrameCount() {
        return this.header.width;
    }

    int getCurrentFrame() {
        return this.currentFrame;
    }

    public AnimationPlayer() {
        this.header = new Rect3();
        this.sequenceInfo = new MessageInfo();
        this.frameInfo = new Frame2();
        this.baseColor = new ColorEffect();
        this.state = 0;
        this.playState = 0;
    }

    void clearFrames() {
        for (int i = 0; i < this.header.width; i++) {
            this.frames[i] = null;
        }
        this.frames = null;
    }

    int load(String id, boolean obfuscated, ColorEffect ls) {
        if (id == null) {
            return -1;
        }
        if (ls != null) {
            this.baseColor = ls;
        }
        if (obfuscated) {
            return parseScript(id);
        }
        return parseFallback(id);
    }

    int parseScript(String buffer) {
        int returnState = 0;
        if (buffer == null) {
            return -1;
        }
        String buffer2 = GameUtil.decodeBlock(buffer, 0);
        if (buffer2 == null) {
            return -1;
        }
        TextLines sTextLines = new TextLines(buffer2, buffer2.length());
        int lineCount = sTextLines.getLineCount();
        String line = "";
        LineReader scrLineReader = new LineReader();
        String delim0 = "=, ";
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
                Line nl = cl.next;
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
        String str = null;
        return returnState;
    }

    int parseFallback(String id) {
        return 0;
    }

    void parseAniHeader(String sBuf) {
        StringUtil.parsePos = 0;
        this.state = 0;
        this.header.top = StringUtil.parseField(0, sBuf);
        this.header.left = StringUtil.parseField(1, sBuf);
        this.header.width = StringUtil.parseField(2, sBuf);
        this.header.height = StringUtil.parseField(3, sBuf);
        this.frames = new Frame[this.header.width];
        for (int i = 0; i < this.header.width; i++) {
            this.frames[i] = new Frame();
        }
        this.frameIndex = 0;
        this.optionCount = this.header.height;
        if (this.optionCount > 0) {
            this.colorEffect.reset();
            this.optionIndex = 0;
        }
    }

    void parseFrameHeader(String sBuf) {
        StringUtil.parsePos = 0;
        this.state = 3;
        this.frameInfo.left = StringUtil.parseField(0, sBuf);
        this.frameInfo.unused = StringUtil.parseField(1, sBuf);
        this.frameInfo.top = StringUtil.parseField(2, sBuf);
        this.frameInfo.bottom = StringUtil.parseField(3, sBuf);
        this.frameInfo.right = StringUtil.parseField(4, sBuf);
        this.imageCount = 0;
        this.optionCount = this.frameInfo.right;
        if (this.optionCount > 0) {
            this.colorEffect.reset();
            this.optionIndex = 0;
            return;
        }
        if (this.baseColor.isModified() && !this.frames[this.frameIndex].hasColor()) {
            this.frames[this.frameIndex].setColor(this.baseColor);
        }
        this.frames[this.frameIndex].setFrame(this.frameInfo, null);
    }

    void parseImageHeader(String sBuf) {
        StringUtil.parsePos = 0;
        this.state = 6;
        this.sequenceInfo.align = StringUtil.parseField(1, sBuf);
        for (int i = 11; i < sBuf.length(); i++) {
            if (sBuf.charAt(i) == ',') {
                this.sequenceInfo.text = sBuf.substring(11, StringUtil.parsePos);
            }
        }
        this.sequenceInfo.color = StringUtil.parseField(2, sBuf);
        this.sequenceInfo.fontSize = StringUtil.parseField(3, sBuf);
        this.optionCount = this.sequenceInfo.align;
        if (this.optionCount > 0) {
            this.colorEffect.reset();
            this.optionIndex = 0;
            return;
        }
        if (this.baseColor.isModified() && !this.frames[this.frameIndex].hasColor() && !this.frames[this.frameIndex].hasSequence()) {
            this.frames[this.frameIndex].setColor(this.baseColor);
        }
        this.frames[this.frameIndex].setSequence(this.sequenceInfo, null);
        this.imageCount++;
        if (this.frameInfo.bottom == this.imageCount) {
            this.frameIndex++;
        }
    }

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
        if (optType != 2) {
            this.optionIndex++;
            if (this.optionCount == this.optionIndex) {
                switch (this.state) {
                    case 1:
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
                        if (this.baseColor.isModified() && !this.frames[this.frameIndex].hasColor() && !this.frames[this.frameIndex].hasSequence()) {
                            this.frames[this.frameIndex].setColor(this.baseColor);
                        }
                        this.frames[this.frameIndex].setSequence(this.sequenceInfo, this.colorEffect);
                        this.imageCount++;
                        if (this.frameInfo.bottom == this.imageCount) {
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
        int entryIndex = StringUtil.parseField(0, sBuf);
        int oldC0 = StringUtil.parseField(1, sBuf);
        int repOpt = StringUtil.parseField(2, sBuf);
        int newC1 = StringUtil.parseField(3, sBuf);
        int newC2 = StringUtil.parseField(4, sBuf);
        int alpha = StringUtil.parseField(5, sBuf);
        this.colorEntries[this.entryPos].b0 = (byte) entryIndex;
        this.colorEntries[this.entryPos].b1 = (byte) oldC0;
        this.colorEntries[this.entryPos].b2 = (byte) repOpt;
        this.colorEntries[this.entryPos].b3 = (byte) newC1;
        this.colorEntries[this.entryPos].b4 = (byte) newC2;
        this.colorEntries[this.entryPos].b5 = (byte) alpha;
        this.entryPos++;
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
                        if (this.baseColor.isModified() && !this.frames[this.frameIndex].hasColor() && !this.frames[this.frameIndex].hasSequence()) {
                            this.frames[this.frameIndex].setColor(this.baseColor);
                        }
                        this.frames[this.frameIndex].setSequence(this.sequenceInfo, this.colorEffect);
                        this.imageCount++;
                        if (this.frameInfo.bottom == this.imageCount) {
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

    void applySize(IntPair sz) {
        sz.set(this.header.top, this.header.left);
    }

    int getWidth() {
        return this.header.top;
    }

    int getHeight() {
        return this.header.left;
    }

    int getFrameValue(Point pt) {
        if (this.frames == null || this.frames[this.currentFrame] == null) {
            return 0;
        }
        return this.frames[this.currentFrame].getValue(pt);
    }

    boolean hasFrameValue(Point pt) {
        if (this.frames == null || this.frames[this.currentFrame] == null) {
            return false;
        }
        return this.frames[this.currentFrame].contains(pt);
    }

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

    void setEnabled(boolean ae) {
        this.enabled = ae;
    }

    int advance() {
        int result_flags = 0;
        if (!this.running) {
            return 0;
        }
        long ct = System.currentTimeMillis();
        long tsd = ct - this.lastTime;
        switch (this.playState) {
            case 1:
                long duration = (long) getTotalDuration();
                // wrap the elapsed time into one cycle when looping
                if (tsd != 0 && this.looping && duration > 0 && tsd >= duration) {
                    tsd %= duration;
                }
                int frame = getFrameIndexByTimeStamp(tsd);
                if (frame < 0) {
                    this.currentFrame = this.header.width - 1;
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

    int getTotalDuration() {
        int totalDuration = 0;
        for (int i = 0; i < this.header.width; i++) {
            totalDuration += this.frames[i].getDuration();
        }
        return totalDuration;
    }

    int getFrameIndexByTimeStamp(long ts) {
        long timeStamp = 0;
        for (int i = 0; i < this.header.width; i++) {
            timeStamp += (long) this.frames[i].getDuration();
            if (timeStamp > ts) {
                return i;
            }
        }
        return -1;
    }

    void setFrameSize(int w, int h) {
        if (!this.enabled) {
            return;
        }
        this.frames[this.currentFrame].setSize(w, h);
    }
}
