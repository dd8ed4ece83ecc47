/**
 * Plain record of a pack's price, count, kind, stars and text fields.
 */
class PackEntry {

	int price;
	int count;
	String animFile;
	int kind;
	int stars;
	String name;
	String description;
	String label;
}
