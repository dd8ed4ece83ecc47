/**
 * Record of a message's name, x and y position and option count, all defaulting to empty or zero.
 */
class MessageInfo {
	String name = "";
	int x = 0;
	int y = 0;
	int optionCount = 0;
	MessageInfo() {
	}
}
