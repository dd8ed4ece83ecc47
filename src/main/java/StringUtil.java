// Small string and number parsing helpers.
class StringUtil {
    // Markup tokens: line break and color tags.
    static final String NEWLINE  = "/r/n";
    static final String COLOR_OPEN   = "<COLOR=";
    static final String COLOR_CLOSE  = "</COLOR>";
    /**
     * Index of the comma that parseField last consumed; each call scans from just after it, so
     * fields must be read in order.
     */
    static int parsePos;
    /**
     * Separate cursor for parseFieldAt, so it advances independently of parseField.
     */
    static int parsePosAlt;

/**
 * Adds 32 to each A–Z char, then adds 1 to every char; for example "Az" becomes "b{".
 */
static String shiftLetters(String s)
{
    int shift = 32;
    char[] chars = new char[s.length()];

    for(int idx = 0; idx < s.length(); idx++)
    {
        chars[idx] = s.charAt(idx);

        if('A' <= chars[idx] && chars[idx] <= 'Z')
        {
            chars[idx] += shift;
        }
        chars[idx]++;
    }
    return new String(chars);
}
// Parse a decimal integer manually from a string; returns 0 on an invalid digit.
static int parseDecimal(String s)
{
    int result = 0;
    int length = s.length();
    int power = 0;
    int digitValue = 0;

    // Reads right to left, multiplying by powers of 10; hex letters pass hexDigitValue, so "1a"
    // gives 10 + 1*10 = 20, while "-5" or "1 " give 0, and "" gives 0.
    for(int idx = length - 1; idx >= 0; idx--)
    {
        digitValue = hexDigitValue(s.charAt(idx));

        if(digitValue < 0)
        {
            return 0;
        }
        result += digitValue * GameUtil.pow(10, power);
        power++;
    }

    return result;
}
// Parses a hex number after skipping its two-character prefix, a decimal one without it.
static int parseHexPrefixed(String s)
{
    // Checking the length first keeps charAt(1) in range; "0x" alone reaches parseHex("") and
    // returns 0.
    if((s.length() > 1) && (s.charAt(0) == '0') && ((s.charAt(1) == 'x') || (s.charAt(1) == 'X')))
    {
        return parseHex(s.substring(2));
    }
    else
    {
        return parseDecimal(s);
    }
}

// Read the comma-terminated field that begins after the current parser position.
static int parseField(int fieldIndex, String src)
{

    // Field 0 always starts at index 11, while fields 1 to 4 skip the comma plus one more char.
    // With parsePos 0, in "0123456789A42, 7," field 0 reads "42" and sets parsePos to 13, then
    // field 1 reads "7".
    int startPos = 11;

        for(int b = parsePos + 1;b < src.length(); b++)
        {
            if(fieldIndex == 0 && src.charAt(b) == ',')
            {
                int i = parseDecimal(src.substring(startPos,b));
                parsePos = b;
                return i;
            }
            if(fieldIndex==1 && src.charAt(b)==',')
            {
                int i=parseDecimal(src.substring(parsePos+2,b));
                parsePos=b;
                return i;
            }
            if(fieldIndex == 2 && src.charAt(b)==',')
            {
                int i = parseDecimal(src.substring(parsePos+2,b));
                parsePos = b;
                return i;
            }
            if(fieldIndex == 3 && src.charAt(b)==',')
            {
                int i = parseDecimal(src.substring(parsePos+2,b));
                parsePos = b;
                return i;
            }
            if(fieldIndex==4 && src.charAt(b)==',')
            {
                int i = parseDecimal(src.substring(parsePos+2,b));
                parsePos = b;
                return i;
            }

        }


    // Reached when no comma follows the cursor or fieldIndex is outside 0 to 4; parsePos is left
    // unchanged.
    return 0;
}

/**
 * Field 0 reads from the caller's startPos, and fields 1 to 7 read from just after the previous
 * comma, so any index in that range behaves the same.
 */
static int parseFieldAt(int fieldIndex, String src,int startPos){
    for(int b = parsePosAlt + 1;b < src.length(); b++) {
        if(fieldIndex == 0 && src.charAt(b) == ',')
        {
            int i = parseDecimal(src.substring(startPos, b));
            parsePosAlt = b;
            return i;
        }
        if(fieldIndex==1 && src.charAt(b)==',')
        {
            int i=parseDecimal(src.substring(parsePosAlt+1,b));
            parsePosAlt=b;
            return i;
        }
        if(fieldIndex == 2 && src.charAt(b)==',')
        {
            int i = parseDecimal(src.substring(parsePosAlt+1,b));
            parsePosAlt = b;
            return i;
        }
        if(fieldIndex == 3 && src.charAt(b)==',')
        {
            int i = parseDecimal(src.substring(parsePosAlt+1,b));
            parsePosAlt = b;
            return i;
        }

        if(fieldIndex==4 && src.charAt(b)==',')
        {
            int i = parseDecimal(src.substring(parsePosAlt+1,b));
            parsePosAlt = b;
            return i;
        }
        if(fieldIndex == 5 && src.charAt(b) == ',')
        {
            int i = parseDecimal(src.substring(parsePosAlt+1,b));
            parsePosAlt = b;
            return i;
        }
        if(fieldIndex==6 && src.charAt(b)==',')
        {
            int i = parseDecimal(src.substring(parsePosAlt+1,b));
            parsePosAlt = b;
            return i;
        }
        if(fieldIndex == 7 && src.charAt(b)==',')
        {
            int i = parseDecimal(src.substring(parsePosAlt+1,b));
            parsePosAlt = b;
            return i;
        }
    }
    return 0;
}

// Convert one text character to its numeric value. The helper accepts digits and
// hexadecimal letters; other characters give -1.
static int hexDigitValue(char c)
{
    // For example, '7' gives 7, 'F' and 'f' give 15, and 'g' gives -1.
    int sum = 0;

    if('0' <= c && c <= '9')
    {
        sum = c - '0';
    }
    else
    {
        if('a' <= c && c <= 'f')
        {
            sum = (c - 'a') + 10;
        }
        else
        {
            if('A' <= c && c <= 'F')
            {
                sum = (c - 'A') + 10;
            }
            else
            {
                sum = -1;
            }
        }
    }
    return sum;
}
static int parseHex(String s)
{
    int result = 0;
    int length = s.length();
    int power = 0;
    int sum = 0;

    // Same right-to-left scheme as parseDecimal with base 16: "1F" gives 15 + 1*16 = 31, and any
    // non-hex char makes the whole result 0.
    for(int idx = length - 1; idx >= 0; idx--)
    {
        sum = hexDigitValue(s.charAt(idx));

        if(sum < 0)
        {
            return 0;
        }
        result = result + sum * GameUtil.pow(16, power);
        power++;
    }

    return result;
}

// Record store name check before opening; the name is used as given.
static void checkName(String name)
{
}

/**
 * Returns a new array holding data from index from onward, so {1,2,3} with from 1 gives {2,3};
 * from must be between 0 and data.length.
 */
static byte[] skipBytes(byte[] data, byte from)
{
    byte[] sub = new byte[data.length - from];

    for(int idx = 0; idx < data.length - from; idx++)
    {
        sub[idx] = data[idx + from];
    }

    return sub;
}


// Convert an integer into text with an arbitrary radix and write the result into a caller-provided buffer.
static String toRadixString(int value, char[] buffer, int radix)
{
    int negative = 0;
    int digit = 0;
    int index = 0;
    int divisor = 0;
    int temp = value;

    if(temp < 0)
    {
        temp *= -1;
        negative = 1;
    }
    if(temp == 0)
    {
        buffer[index++] = '0';
    }
    else
    {
        // Digits come out least significant first and are reversed below; values above 9 map from
        // '7', so 10 becomes 'A'.
        while(temp > 0)
        {
            digit = temp % radix;

            buffer[index++] = (char)((digit > 9 ? '7' : '0') + digit);

            divisor = temp / radix;
            temp = divisor;
        }
        if(negative == 1)
        {
            buffer[index++] = '-';
        }
    }

    // The buffer must hold every digit, the sign and this terminator, so its length must be at
    // least index + 1.
    buffer[index] = '\0';

    // Swaps index/2 pairs to reverse in place; for -255 in radix 16 the buffer holds "FF-" before
    // the swap and "-FF" after it.
    for(int i = 0; i < index >> 1; i++)
    {
        char repl = buffer[i];
        buffer[i] = buffer[index - i - 1];
        buffer[index - i - 1] = repl;
    }

    // Cutting at index leaves out the terminator and any chars left in the buffer from earlier
    // calls.
    return new String(buffer).substring(0, index);
}
}
