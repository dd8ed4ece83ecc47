import javax.microedition.lcdui.Graphics;

// This screen asks whether the player really wants to erase saved progress.
class ResetConfirmScreen extends Scene2
{
static boolean confirmed = false;

// Draw the reset warning text and the bottom confirmation selectors.
void drawResetPrompt()
{
	GameUtil.graphics.setColor(0);
	// This fills the whole 240 by 320 area black before drawing the white text.
	GameUtil.graphics.fillRect(0, 0, 240, 320);
	GameUtil.graphics.setColor(255, 255, 255);
	GameUtil.graphics.drawString("\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\uff0c\u5c06", 120, 140, Graphics.HCENTER | Graphics.TOP);
	GameUtil.graphics.drawString("\u6e05\u9664\u6e38\u620f\u6570\u636e?", 120, 160, Graphics.HCENTER | Graphics.TOP);
	// The two labels sit at the left and right edges of the bottom, matching the two soft keys
	// handled in onKeyPressed.
	GameUtil.graphics.drawString("\u662f", 3, 300, 0);
	GameUtil.graphics.drawString("\u5426", 220, 300, 0);
}
int update(int totalTime, int timeInc)
{
	super.update(totalTime, timeInc);
	return 0;
}
int paint(int totTime, int frameTime)
{
	drawResetPrompt();
	return 0;
}
int onKeyReleased(KeyEvent keyEvent)
{
	return 0;
}
// Left confirms the reset, clears save data and sets gold to 1200.
// Right cancels the operation and changes to scene 3.
int onKeyPressed(KeyEvent keyEvent)
{
	switch(keyEvent.keyCode)
	{
	case GameCanvas.KEY_SOFT_RIGHT:
		GameManager.changeScene(3, 0, 0, 0, true);
		return 0;
	case GameCanvas.KEY_SOFT_LEFT:
		// The save is written only after packs, achievements, unlocks and gold have all been
		// reset, so the stored state includes every change.
		new SaveManager().buildPacks();
		Achievements.reset();
		CharacterData.refreshUnlocks();
		SaveData.setGold(1200);
		SaveData.writeSave();
		GameManager.changeScene(4, 0, 0, 0, true);
		return 0;
	default:
		return 0;
	}
}
int onPointerDown(TouchEvent inputEvent)
{
	return 0;
}
}
