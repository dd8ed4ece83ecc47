/**
 * Encapsulates a key event passed from the device.
 */
class KeyEvent
{
    /**
     * Key code
     */
    int keyCode;
}
