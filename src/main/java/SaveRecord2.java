class SaveRecord2 {
	int price;
	int kind;
	int time;
	boolean unlocked;
	String name = "";
	String description = "";
	String note = "";
	String animFile = "";

	SaveRecord2() {}
}
