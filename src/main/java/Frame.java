/*
 * Holds one animation frame. setFrame sizes the image slots from a FrameHeader and resets the fill
 * count, then addImage loads images into those slots in order. draw and contains read only the
 * filled slots. A null colour argument leaves the current colour in place.
 */
import javax.microedition.lcdui.Image;

// 动画的一帧: 由 frm_data (FrameHeader) 和其后的 img_data (MessageInfo) 组成
class Frame {
	int duration;
	int pivotX;
	int pivotY;
	int count;
	Image[] images = new Image[0];
	int[] imageX = new int[0];
	int[] imageY = new int[0];
	ColorEffect color;

	void setFrame(FrameHeader info, ColorEffect effect) {
		duration = info.duration;
		pivotX = info.pivotX;
		pivotY = info.pivotY;
		images = new Image[info.imageCount];
		imageX = new int[info.imageCount];
		imageY = new int[info.imageCount];
		count = 0;
		if (effect != null) {
			color = effect;
		}
	}

	// 加入一张图片 (name = 图片名, x/y = 相对坐标)
	void addImage(MessageInfo info, ColorEffect effect) {
		// Images beyond the header's imageCount are dropped silently.
		if (count >= images.length) {
			return;
		}
		images[count] = GameUtil.loadImage(info.name);
		imageX[count] = info.x;
		imageY[count] = info.y;
		count++;
		if (effect != null) {
			color = effect;
		}
	}

	boolean hasImages() {
		return count > 0;
	}

	boolean hasColor() {
		return color != null;
	}

	void setColor(ColorEffect effect) {
		color = effect;
	}

	int getDuration() {
		return duration;
	}

	// 取得中心点
	int getPivot(Point pt) {
		pt.x = pivotX;
		pt.y = pivotY;
		// Returns the number of images actually added, not anything about the pivot.
		return count;
	}

	// 点 (相对动画左上角) 是否落在本帧的图片上
	boolean contains(Point pt) {
		for (int i = 0; i < count; i++) {
			if (images[i] != null && pt.x >= imageX[i] && pt.y >= imageY[i]
					&& pt.x < imageX[i] + images[i].getWidth() && pt.y < imageY[i] + images[i].getHeight()) {
				return true;
			}
		}
		return false;
	}

	// 以 (x, y) 为中心点绘制本帧
	void draw(int x, int y) {
		for (int i = 0; i < count; i++) {
			// Example: pivot (5, 5), image offset (0, 4), drawn at (20, 20) puts the image's
			// top-left at (15, 19).
			GameUtil.drawImage(images[i], x - pivotX + imageX[i], y - pivotY + imageY[i]);
		}
	}
}
