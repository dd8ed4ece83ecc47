/**
 * Holds a ByteRange reference and a byte array that starts one byte long.
 */
class FrameBuffer {
    ByteRange renderer;
    byte[] data = new byte[1];
}
