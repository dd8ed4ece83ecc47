class SaveRecord2 {
	int id;
	int stars;
	int time;
	boolean cleared;
	String name = "";
	String date = "";
	String note = "";
	String tag = "";

	SaveRecord2() {}
}
