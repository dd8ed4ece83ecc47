/*
 * Loads the selected item's image once at construction, draws it at (x, y) and releases it on
 * request.
 */
import javax.microedition.lcdui.Image;

class BannerView {
	Image image = GameUtil.loadImage(Achievements.getSelectedItem().imageName);

	void release() {
		GameUtil.releaseImage(image);
	}
	
	void update() {}

	void draw(int x, int y) {
		GameUtil.graphics.drawImage(this.image, x, y, 0);
	}
	
}
