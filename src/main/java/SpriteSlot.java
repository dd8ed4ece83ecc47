/*
 * Pairs an image, null until assigned, with a position Point created alongside the slot.
 */
import javax.microedition.lcdui.Image;

class SpriteSlot {
	Image image = null;
	// 精灵位置
	Point position = new Point();
}
