class MessageInfo {
	String text = "";
	int color = 0;
	int fontSize = 0;
	int align = 0;
	MessageInfo() {
	}
}
