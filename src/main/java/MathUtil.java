/**
 * Holds alignment constants and small integer helpers. max and min return the larger or smaller
 * argument, and the second argument when both are equal.
 */
class MathUtil {
    static final int ALIGN_LEFT = 1;
    static final int ALIGN_CENTER = 3;
    static final int ALIGN_NONE = 0;
    static final int ALIGN_RIGHT = 4;
    
    static int max(final int a, final int b) {
        return (a > b) ? a : b;
    }
    
    static int min(final int a, final int b) {
        return (a < b) ? a : b;
    }
    
    static void swap(final int a, final int b) {
        final int temp = a ^ b;
        final int temp2 = temp ^ (b ^ temp);
    }
}
