/*
 * Lays out text that may carry <COLOR=name>...</COLOR> runs and an optional caller-given
 * line-break marker as a chain of segment records, one for each same-colored piece of a line.
 * layoutText stores its arguments in static fields, clears the shared NodeChain and calls
 * parseColorLines. parseColorLines walks the text char by char with a small state machine and
 * appends an AnimState for each segment, holding its start index, length, color, x offset and line
 * number. Pixel widths come from the default Font only while measureWidth is set, and
 * setMeasureWidth reruns the last layout when that flag flips. All state is static, so every
 * instance shares one layout.
 */
import javax.microedition.lcdui.Font;

class ColorTextLayout {
    static final int MAX_SIZE = 4096;

    public int getWidth() {
        return width;
    }

    /**
     * When false, no Font calls are made, so every width stays 0, parseColorLines returns 0 and
     * the wrap test never fires for a positive limit.
     */
    static boolean measureWidth = false;
    /**
     * Last width limit passed to layoutText; 0 or less turns wrapping off.
     */
    static int wrapWidth = 0;
    /**
     * Color given to text outside any color tag; it is restored after each closing tag and also
     * used for the final segment.
     */
    static int defaultColor;
    static int lineSpacing;
    /**
     * Text and marker of the last layout, reused by setMeasureWidth.
     */
    static String text = "";
    static String tagName = "";
    /**
     * Receives the segment records and is reset before each layout.
     */
    static NodeChain cache;
    static int width;
    /**
     * Result of the most recent layout, including a rerun started by setMeasureWidth.
     */
    static int resultWidth;

    static final int MAX_COLORS = 9;
    /**
     * Matched exactly and case-sensitively against the text between '<COLOR=' and '>'; an unknown
     * name leaves the current color unchanged.
     */
    static final String[] COLOR_NAMES = {
        "CLR_BLACK", "CLR_WHITE", "CLR_RED", "CLR_GREEN", "CLR_BLUE",
        "CLR_GRAY", "CLR_PINK", "CLR_YELLOW", "CLR_PURPLE"
    };
    /**
     * Packed colors at the same indexes as COLOR_NAMES, so CLR_RED at index 2 maps to packRgb(255,
     * 0, 0).
     */
    static final int[] COLOR_VALUES = {
        ColorUtil.packRgb(0, 0, 0), ColorUtil.packRgb(255, 255, 255), ColorUtil.packRgb(255, 0, 0), ColorUtil.packRgb(0, 255, 0),
        ColorUtil.packRgb(0, 0, 255), ColorUtil.packRgb(128, 128, 128), ColorUtil.packRgb(255, 192, 203), ColorUtil.packRgb(255, 255, 0),
        ColorUtil.packRgb(128, 0, 128)
    };

    /**
     * Resets all the shared static state, so creating an instance discards the layout of any
     * earlier one.
     */
    ColorTextLayout() {
        measureWidth = false;
        wrapWidth = 0;
        defaultColor = ColorUtil.packRgb(0, 0, 0);
        lineSpacing = 1;
        width = 0;
        resultWidth = 0;
        text = "";
        tagName = "";
        cache = new NodeChain();
    }

    /**
     * Reruns the stored layout only when the flag really changes and some text is stored, because
     * widths and wrap points depend on the flag.
     */
    void setMeasureWidth(boolean measure) {
        if (ColorTextLayout.measureWidth != measure) {
            ColorTextLayout.measureWidth = measure;
            if (text.length() > 0) {
                resultWidth = layoutText(text, wrapWidth, tagName);
            }
        }
    }

    /**
     * A null tagName keeps the stored marker, but null is still passed on for this run, so no line
     * breaks are recognised in it.
     */
    int layoutText(String text, int widthLimit, String tagName) {
        ColorTextLayout.text = text;
        wrapWidth = widthLimit;
        if (tagName != null) {
            ColorTextLayout.tagName = tagName;
        }
        // Clears earlier segments so the chain holds only this layout.
        cache.reset();
        resultWidth = parseColorLines(ColorTextLayout.text, cache, width, wrapWidth, tagName);
        return resultWidth;
    }

    // Splits the text into colored runs and wrapped lines; returns the widest line.
    static int parseColorLines(String text, NodeChain lines, int width, int widthLimit, String tagName) {
        // SCAN is plain text outside color and COLOR_NAME is text inside a colored run. The
        // TAG_OPEN and TAG_CLOSE states are partway through matching a color tag, and the BASE_TAG
        // states are partway through the marker, entered from outside or inside a colored run.
        final int STATE_SCAN = 1;
        final int STATE_COLOR_TAG_OPEN = 2;
        final int STATE_COLOR_NAME = 3;
        final int STATE_COLOR_TAG_CLOSE = 4;
        final int STATE_BASE_TAG_OPEN = 5;
        final int STATE_BASE_TAG_CLOSE = 6;

        // Empty text returns -1 without adding any segment.
        if (text.length() == 0) {
            return -1;
        }

        String colorOpenTag = "<COLOR=";
        int colorOpenTagLen = colorOpenTag.length();
        String colorCloseTag = "</COLOR>";
        int colorCloseTagLen = colorCloseTag.length();

        int colorParseIndex = 0;
        // Holds the tag chars matched so far, so they can be put back as plain text if the match
        // fails.
        char[] tagBuffer = new char[256];

        int baseTagCount = 0;
        int baseTagLen = 0;
        // A null or empty tagName disables line-break markers.
        if (tagName != null && tagName.length() > 0) {
            baseTagCount = 1;
            baseTagLen = tagName.length();
        }

        int baseTagIndex = 0;
        char[] baseTagBuffer = new char[256];
        // Pending text of the current segment, tag chars excluded; it is rebuilt as a new array on
        // every change.
        char[] lineBuffer = new char[0];
        int currentColor = defaultColor;
        int lineStartIndex = 0;
        // Pixel width of the segments already emitted on the current line; it becomes the x of the
        // next segment.
        int lineWidth = 0;
        int maxWidth = 0;
        int lineCount = 0;
        int charWidth = 0;
        int textLen = text.length();
        char[] textBuffer = new char[textLen];
        char[] baseTagCharBuffer = new char[baseTagLen];
        int i;

        for (i = 0; i < textLen; i++) {
            textBuffer[i] = text.charAt(i);
        }

        for (i = 0; i < baseTagLen; i++) {
            baseTagCharBuffer[i] = tagName.charAt(i);
        }

        int state = STATE_SCAN;

        for (i = 0; i < textLen; i++) {
            if (state == STATE_SCAN) {
                // The '<' of a color tag is tested before the marker, here and in COLOR_NAME, so a
                // marker whose first char is '<' is never matched.
                if (textBuffer[i] == colorOpenTag.charAt(colorParseIndex)) {
                    state = STATE_COLOR_TAG_OPEN;
                    tagBuffer[colorParseIndex] = textBuffer[i];
                    colorParseIndex++;
                    continue;
                } else {
                    if (baseTagCount != 0 && textBuffer[i] == baseTagCharBuffer[baseTagIndex]) {
                        state = STATE_BASE_TAG_OPEN;
                        baseTagBuffer[baseTagIndex] = textBuffer[i];
                        baseTagIndex++;
                        continue;
                    }
                }
            } else if (state == STATE_COLOR_TAG_OPEN) {
                if (textBuffer[i] == colorOpenTag.charAt(colorParseIndex)) {
                    tagBuffer[colorParseIndex] = textBuffer[i];
                    colorParseIndex++;

                    // Example: in 'ab<COLOR=CLR_RED>x</COLOR>' the '=' is at i=8, so the pending
                    // 'ab' is emitted with start 0 and length (8-0+1)-7=2.
                    if (colorParseIndex == colorOpenTagLen) {
                        if (lineBuffer.length > 0) {
                            AnimState lineEntry = new AnimState();
                            lineEntry.start = lineStartIndex;
                            lineEntry.length = (i - lineStartIndex + 1) - colorOpenTagLen;
                            lineEntry.mode = 0;
                            lineEntry.color = currentColor;
                            lineEntry.x = lineWidth;
                            lineEntry.line = lineCount;
                            lines.addAnimState(lineEntry);

                            if (measureWidth) {
                                lineWidth += Font.getDefaultFont().stringWidth(new String(lineBuffer));
                            }

                            if (maxWidth < lineWidth) {
                                maxWidth = lineWidth;
                            }
                        }

                        // The name runs to the next '>', or to the end of the text if there is
                        // none, and i jumps there so the loop resumes after it. In the example
                        // closeIdx is 16, the name is 'CLR_RED' and the red run starts at 17.
                        int closeIdx = text.indexOf('>', i);
                        if (closeIdx < 0) {
                            closeIdx = textLen;
                        }
                        String colorName = text.substring(i + 1, (i + 1 + (closeIdx - (i + 1))));

                        for (int j = 0; j < MAX_COLORS; j++) {
                            if (COLOR_NAMES[j].equals(colorName)) {
                                currentColor = COLOR_VALUES[j];
                                break;
                            }
                        }

                        state = STATE_COLOR_NAME;
                        lineStartIndex = closeIdx + 1;
                        lineBuffer = new char[0];
                        i = closeIdx;
                        colorParseIndex = 0;
                    }
                    continue;
                } else {
                    // On a mismatch the partly matched tag chars become plain text. The current
                    // char is then appended below as text, without being retried as the start of a
                    // tag.
                    lineBuffer = new StringBuffer().append(new String(lineBuffer)).append(new String(tagBuffer, 0, colorParseIndex)).toString().toCharArray();
                    state = STATE_SCAN;
                    colorParseIndex = 0;
                }
            } else if (state == STATE_COLOR_NAME) {
                if (textBuffer[i] == colorCloseTag.charAt(colorParseIndex)) {
                    state = STATE_COLOR_TAG_CLOSE;
                    tagBuffer[colorParseIndex] = textBuffer[i];
                    colorParseIndex++;
                    continue;
                } else {
                    if (baseTagCount != 0 && textBuffer[i] == baseTagCharBuffer[baseTagIndex]) {
                        state = STATE_BASE_TAG_CLOSE;
                        baseTagBuffer[baseTagIndex] = textBuffer[i];
                        baseTagIndex++;
                        continue;
                    }
                }
            } else if (state == STATE_COLOR_TAG_CLOSE) {
                if (textBuffer[i] == colorCloseTag.charAt(colorParseIndex)) {
                    tagBuffer[colorParseIndex] = textBuffer[i];
                    colorParseIndex++;

                    // Continuing the example, the final '>' is at i=25, so 'x' is emitted in red
                    // with start 17 and length (25-17+1)-8=1, and the color returns to the
                    // default.
                    if (colorParseIndex == colorCloseTagLen) {
                        AnimState lineEntry = new AnimState();
                        lineEntry.start = lineStartIndex;
                        lineEntry.length = (i - lineStartIndex + 1) - colorCloseTagLen;
                        lineEntry.mode = 0;
                        lineEntry.color = currentColor;
                        lineEntry.x = lineWidth;
                        lineEntry.line = lineCount;
                        lines.addAnimState(lineEntry);

                        if (measureWidth) {
                            lineWidth += Font.getDefaultFont().stringWidth(new String(lineBuffer));
                        }

                        if (maxWidth < lineWidth) {
                            maxWidth = lineWidth;
                        }

                        currentColor = defaultColor;
                        state = STATE_SCAN;
                        lineStartIndex = i + 1;
                        lineBuffer = new char[0];
                        colorParseIndex = 0;
                    }
                    continue;
                } else {
                    // A mismatch here goes back to SCAN rather than to COLOR_NAME.
                    lineBuffer = new StringBuffer().append(new String(lineBuffer)).append(new String(tagBuffer, 0, colorParseIndex)).toString().toCharArray();
                    state = STATE_SCAN;
                    colorParseIndex = 0;
                }
            } else {
                if (textBuffer[i] == baseTagCharBuffer[baseTagIndex]) {
                    baseTagBuffer[baseTagIndex] = textBuffer[i];
                    baseTagIndex++;

                    // A full marker ends the line and emits the pending text even when it is
                    // empty. The line count rises and the state returns to where the marker began,
                    // so a colored run carries over to the next line.
                    if (baseTagIndex == baseTagLen) {
                        AnimState lineEntry = new AnimState();
                        lineEntry.start = lineStartIndex;
                        lineEntry.length = (i - lineStartIndex + 1) - baseTagLen;
                        lineEntry.mode = 0;
                        lineEntry.color = currentColor;
                        lineEntry.x = lineWidth;
                        lineEntry.line = lineCount;
                        lines.addAnimState(lineEntry);

                        if (measureWidth) {
                            lineWidth += Font.getDefaultFont().stringWidth(new String(lineBuffer));
                        }

                        if (maxWidth < lineWidth) {
                            maxWidth = lineWidth;
                        }

                        lineCount++;
                        lineWidth = 0;
                        lineStartIndex = i + 1;
                        lineBuffer = new char[0];
                        baseTagIndex = 0;

                        if (state == STATE_BASE_TAG_OPEN) {
                            state = STATE_SCAN;
                        } else {
                            state = STATE_COLOR_NAME;
                        }
                    }
                    continue;
                } else {
                    lineBuffer = new StringBuffer().append(new String(lineBuffer)).append(new String(baseTagBuffer, 0, baseTagIndex)).toString().toCharArray();
                    baseTagIndex = 0;

                    if (state == STATE_BASE_TAG_OPEN) {
                        state = STATE_SCAN;
                    } else {
                        state = STATE_COLOR_NAME;
                    }
                }
            }

            // Every char not consumed by a tag ends up here and extends the pending segment.
            lineBuffer = (new String(lineBuffer) + textBuffer[i]).toCharArray();

            // charWidth is the width of the whole pending segment, not of one char, so the test
            // below compares emitted width plus pending width with the limit.
            if (measureWidth) {
                charWidth = Font.getDefaultFont().stringWidth(new String(lineBuffer));
            }

            // Example with 6-pixel chars and a limit of 20: at i=3 the pending 'abcd' is 24 wide.
            // 'd' is dropped, i becomes 2 and 'abc' is emitted with length 3. The next line starts
            // at index 3, where the loop rereads 'd'.
            if (widthLimit > 0 && lineWidth + charWidth > widthLimit) {
                // The scan picks how many chars are handed back to the next line: one when the
                // final state is nonzero, two when it is 0.
                int doubleByteState = 0;
                int byteIdx = 0;
                while (true) {
                    if (byteIdx >= lineBuffer.length) {
                        break;
                    }
                    if ((byte) lineBuffer[byteIdx] > 128) {
                        if (doubleByteState == 1) {
                            doubleByteState = 0;
                        } else {
                            doubleByteState = 1;
                        }
                    } else {
                        doubleByteState = -1;
                    }
                    byteIdx++;
                }

                if (doubleByteState != 0) {
                    lineBuffer = new String(lineBuffer).substring(0, lineBuffer.length - 1).toCharArray();
                    i--;
                } else {
                    lineBuffer = new String(lineBuffer).substring(0, lineBuffer.length - 2).toCharArray();
                    i -= 2;
                }

                // Color and state are left as they are, so a wrapped colored run continues on the
                // next line.
                if (lineBuffer.length > 0) {
                    AnimState lineEntry = new AnimState();
                    lineEntry.start = lineStartIndex;
                    lineEntry.length = i - lineStartIndex + 1;
                    lineEntry.mode = 0;
                    lineEntry.color = currentColor;
                    lineEntry.x = lineWidth;
                    lineEntry.line = lineCount;
                    lines.addAnimState(lineEntry);

                    if (measureWidth) {
                        lineWidth += Font.getDefaultFont().stringWidth(new String(lineBuffer));
                    }

                    if (maxWidth < lineWidth) {
                        maxWidth = lineWidth;
                    }
                }

                lineCount++;
                lineWidth = 0;
                lineStartIndex = i + 1;
                lineBuffer = new char[0];
            }
        }

        // Flushes the text after the last tag or break. i equals textLen here, so the length is
        // textLen - lineStartIndex, and this segment always takes defaultColor.
        if (lineBuffer.length > 0) {
            AnimState lineEntry = new AnimState();
            lineEntry.start = lineStartIndex;
            lineEntry.length = i - lineStartIndex;
            lineEntry.mode = 0;
            lineEntry.color = defaultColor;
            lineEntry.x = lineWidth;
            lineEntry.line = lineCount;
            lines.addAnimState(lineEntry);

            if (measureWidth) {
                lineWidth += Font.getDefaultFont().stringWidth(new String(lineBuffer));
            }

            if (maxWidth < lineWidth) {
                maxWidth = lineWidth;
            }
        }

        lines.tailAnimState(null);

        // Width of the widest line in pixels, or 0 when measureWidth is off.
        return maxWidth;
    }
}
