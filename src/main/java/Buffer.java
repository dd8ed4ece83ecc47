/**
 * Pairs a StageData reference with a byte array that starts one byte long.
 */
class Buffer {
    StageData source;
    byte[] bytes;
    
    Buffer() {
        this.bytes = new byte[1];
    }
}
