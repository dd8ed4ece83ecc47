class PackEntry {

	int index;
	int count;
	String name;
	int level;
	int stars;
	String path;
	String description;
	String label;
}
