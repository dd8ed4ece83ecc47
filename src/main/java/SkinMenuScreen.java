/*
 * Shows one skin box per Achievements item and moves a selector left and right with wrap-around.
 * The chosen item is applied if unlocked, refused if its kind is 8, or else marked pending before
 * switching to scene 21. Selection and animation counters are static: the constructor resets them
 * and resume restores the selection from scene history. update drives a slow bounce and blink that
 * paint uses, and moving the selection sets the panel's slot set from the item's lock state.
 */
import javax.microedition.lcdui.Image;

class SkinMenuScreen extends Scene2 {
    HudPanel panel;
    Image background;
    Image titleImage;
    Image lockImage;
    NodeChain itemStrip;
    Image selectorImage;
    NodeChain previewStrip;
    Image buttonOnImage;
    Image buttonOffImage;
    Image listTitleImage;
    Image textBackground;
    Image bannerImage;
    TextLines[] skinItems;
    /**
     * Counts update calls; when it passes 4, the bounce and blink advance and it resets, so they
     * step every fifth call.
     */
    static int animTick;
    static int selectedIndex;
    /**
     * Steps from 0 down to -3 and back up to 0, one pixel per step.
     */
    static int bounceOffset;
    static boolean bounceUp;
    static boolean blinkOn;
    /**
     * Packed from 0, 76 and 143 and passed, with each item's colour, to loadRecoloredImage for the
     * box images.
     */
    static final int boxColor;
    Image[] boxImages;
    Image[] skinPreviews;
    
    int getSelectedIndex() {
        return SkinMenuScreen.selectedIndex;
    }
    
    static {
        boxColor = ColorUtil.packRgb(0, 76, 143);
    }
    
    SkinMenuScreen() {
        SkinMenuScreen.selectedIndex = 0;
        SkinMenuScreen.bounceUp = true;
        SkinMenuScreen.blinkOn = false;
        SkinMenuScreen.bounceOffset = 0;
        this.itemStrip = new NodeChain();
        this.previewStrip = new NodeChain();
        // Arrays are sized by Achievements.getCount(), so the list length follows the catalogue.
        this.skinItems = new TextLines[Achievements.getCount()];
        for (int i = 0; i < Achievements.getCount(); ++i) {
            this.skinItems[i] = new TextLines();
        }
        // Item 0 is unlocked here on every construction, and with GameUtil.unlockAll the first
        // five items are unlocked as well.
        Achievements.getItem(0).unlocked = true;
        if (GameUtil.unlockAll) {
            for (int i = 0; i < 5; ++i) {
                Achievements.getItem(i).unlocked = true;
            }
        }
        this.loadImages();
    }
    
    void release() {
        this.panel = null;
        this.itemStrip = null;
        this.previewStrip = null;
        for (int i = 0; i < Achievements.getCount(); ++i) {
            this.skinItems[i] = null;
        }
        this.skinItems = null;
        for (int i = 0; i < Achievements.getCount(); ++i) {
            this.boxImages[i] = null;
            this.skinPreviews[i] = null;
        }
        this.boxImages = null;
        this.skinPreviews = null;
        GameUtil.releaseImage(this.background);
        GameUtil.releaseImage(this.titleImage);
        GameUtil.releaseImage(this.lockImage);
        GameUtil.releaseImage(this.textBackground);
        GameUtil.releaseImage(this.listTitleImage);
        GameUtil.releaseImage(this.buttonOnImage);
        GameUtil.releaseImage(this.buttonOffImage);
        GameUtil.releaseImage(this.bannerImage);
        this.skinItems = null;
    }
    
    void loadImages() {
        this.background = GameUtil.loadImage("Menu__2_5_Btm.png");
        final int[] slots = { 1, 3, 0 };
        // The panel starts with slot set 1,3,0, the same set used later for a locked selection.
        this.panel = new HudPanel(slots, this.background, true);
        this.titleImage = GameUtil.loadImage("Menu_Text_04.png");
        this.selectorImage = GameUtil.loadImage("Check_3_2.png");
        this.lockImage = GameUtil.loadImage("WaitingRoom_Obj_01.png");
        this.skinPreviews = new Image[Achievements.getCount()];
        this.boxImages = new Image[Achievements.getCount()];
        // Each item gets its own recoloured box and preview image, added to the two strips in
        // index order, so strip position matches item index.
        for (int i = 0; i < Achievements.getCount(); ++i) {
            this.boxImages[i] = GameUtil.loadRecoloredImage("Menu_Skin_Box.png", SkinMenuScreen.boxColor, Achievements.getItem(i).color);
            this.itemStrip.addImage(this.boxImages[i]);
            this.skinPreviews[i] = GameUtil.loadImage(Achievements.getItem(i).imageName);
            this.previewStrip.addImage(this.skinPreviews[i]);
        }
        this.buttonOnImage = GameUtil.loadImage("Menu_Skin_Box_2.png");
        this.buttonOffImage = GameUtil.loadImage("Menu_Skin_Box_2.png");
        this.listTitleImage = GameUtil.loadImage("Packlist_Text_2.png");
        this.textBackground = GameUtil.loadImage("Obj_07.png");
        this.bannerImage = GameUtil.loadImage("Menu_Skin_Box_3.png");
    }
    
    void resume() {
        // Restores the selection saved in scene history for this scene id, so coming back here
        // keeps the same item highlighted.
        SkinMenuScreen.selectedIndex = GameManager.getHistory(Scene2.sceneId);
    }
    
    static void useOrBuySelected() {
        GameCanvas.playMusic(GameCanvas.SOUND_02, false);
        // An unlocked item becomes the selected skin and is saved before the confirmation message
        // is shown. A locked item of kind 8 only shows a refusal, and any other locked item is
        // stored as pending before the switch to scene 21.
        if (Achievements.getItem(SkinMenuScreen.selectedIndex).unlocked) {
            Achievements.setSelected(SkinMenuScreen.selectedIndex);
            Achievements.save();
            GameManager.showMessage(new StringBuffer().append("\u5df2\u7ecf\u4f7f\u7528").append(Achievements.getSelectedItem().label).append("\u5e03\u666f\u4e86").toString(), 0, 0);
        }
        else if (Achievements.getItem(SkinMenuScreen.selectedIndex).kind == 8) {
            GameManager.showMessage("\u4e0d\u80fd\u8d2d\u4e70\u6b64\u5e03\u666f", 0, 0);
        }
        else {
            Achievements.setPending(SkinMenuScreen.selectedIndex);
            GameManager.changeScene(21, 0, 0, 0, true);
        }
    }
    
    int onKeyPressed(final KeyEvent event) {
        switch (event.keyCode) {
            case GameCanvas.DIGIT_5:
            case GameCanvas.KEY_FIRE: {
                useOrBuySelected();
                break;
            }
            case GameCanvas.DIGIT_4:
            case GameCanvas.KEY_LEFT: {
                // Adding the count before the modulo keeps the index non-negative: with 5 items,
                // index 0 moves to (0-1+5)%5 = 4.
                SkinMenuScreen.selectedIndex = (SkinMenuScreen.selectedIndex - 1 + Achievements.getCount()) % Achievements.getCount();
                GameCanvas.playMusic(GameCanvas.SOUND_03, false);
                final int[] slots = new int[3];
                // A locked selection gets slot set 1,3,0 and an unlocked one gets 1,4,0.
                if (!Achievements.getItem(SkinMenuScreen.selectedIndex).unlocked) {
                    slots[0] = 1;
                    slots[1] = 3;
                    slots[2] = 0;
                }
                else {
                    slots[0] = 1;
                    slots[1] = 4;
                    slots[2] = 0;
                }
                this.panel.setSlots(slots);
                break;
            }
            case GameCanvas.KEY_SOFT_RIGHT: {
                GameManager.changeScene(3, 0, 0, 0, true);
                GameCanvas.pendingAction = 1;
                break;
            }
            case GameCanvas.DIGIT_6:
            case GameCanvas.KEY_RIGHT: {
                // Wraps to 0 after the last item; with 5 items, index 4 goes to 0.
                SkinMenuScreen.selectedIndex = (SkinMenuScreen.selectedIndex + 1) % Achievements.getCount();
                GameCanvas.playMusic(GameCanvas.SOUND_03, false);
                final int[] slots = new int[3];
                if (!Achievements.getItem(SkinMenuScreen.selectedIndex).unlocked) {
                    slots[0] = 1;
                    slots[1] = 3;
                    slots[2] = 0;
                }
                else {
                    slots[0] = 1;
                    slots[1] = 4;
                    slots[2] = 0;
                }
                this.panel.setSlots(slots);
                break;
            }
        }
        return 0;
    }
    
    int onPointerMoved(final TouchEvent event) {
        return 0;
    }
    
    int onPointerReleased(final TouchEvent event) {
        return 0;
    }
    
    int update(final int screenWidth, final int screenHeight) {
        ++SkinMenuScreen.animTick;
        // Every fifth call the bounce moves one pixel and blinkOn flips, so one full blink on and
        // off takes ten calls.
        if (SkinMenuScreen.animTick > 4) {
            SkinMenuScreen.animTick = 0;
            if (SkinMenuScreen.bounceUp) {
                --SkinMenuScreen.bounceOffset;
                if (SkinMenuScreen.bounceOffset < -2) {
                    SkinMenuScreen.bounceUp = false;
                }
            }
            else {
                ++SkinMenuScreen.bounceOffset;
                if (SkinMenuScreen.bounceOffset == 0) {
                    SkinMenuScreen.bounceUp = true;
                }
            }
            SkinMenuScreen.blinkOn = !SkinMenuScreen.blinkOn;
        }
        // The panel is reset on every call, before the base scene update runs.
        this.panel.reset();
        super.update(screenWidth, screenHeight);
        return 0;
    }
    
    int paint(final int screenWidth, final int screenHeight) {
        this.panel.draw(0, 0);
        // Boxes sit 22 pixels apart from x 13 at y 94, so item 3 is at x 79. The selector is drawn
        // 4 pixels left of and 2 pixels above the selected box.
        final int boxStep = 22;
        for (int i = 0; i < Achievements.getCount(); ++i) {
            GameUtil.drawImage(this.boxImages[i], 13 + i * boxStep, 94);
            if (!Achievements.getItem(i).unlocked) {
                // Only the selected locked box's padlock drops 2 pixels while blinkOn is set; the
                // others stay fixed.
                if (SkinMenuScreen.blinkOn && i == SkinMenuScreen.selectedIndex) {
                    GameUtil.drawImage(this.lockImage, 13 + i * boxStep + 3, 96);
                }
                else {
                    GameUtil.drawImage(this.lockImage, 13 + i * boxStep + 3, 94);
                }
            }
        }
        GameUtil.drawImage(this.selectorImage, 13 + SkinMenuScreen.selectedIndex * boxStep - 4, 92);
        GameUtil.drawImage(this.titleImage, 12, 55);
        if (SkinMenuScreen.blinkOn) {
            // The banner marks the skin in use, from Achievements.getSelected(), not the
            // highlighted one, and moves one pixel with the blink.
            GameUtil.drawImage(this.bannerImage, 15 + Achievements.getSelected() * 22, 81);
        }
        else {
            GameUtil.drawImage(this.bannerImage, 15 + Achievements.getSelected() * 22, 80);
        }
        if (SkinMenuScreen.blinkOn) {
            GameUtil.drawImage(this.buttonOnImage, 0, 119);
        }
        else {
            GameUtil.drawImage(this.buttonOffImage, 0, 119);
        }
        GameUtil.drawImage(this.skinPreviews[SkinMenuScreen.selectedIndex], 0, 124, this.skinPreviews[SkinMenuScreen.selectedIndex].getWidth(), this.skinPreviews[SkinMenuScreen.selectedIndex].getHeight() - 1);
        GameUtil.drawImage(this.textBackground, 8, 183 + SkinMenuScreen.bounceOffset);
        // Label and description come from SkinCatalog at the same index, so the catalogue needs at
        // least as many entries as Achievements.
        final String label = SkinCatalog.skins[SkinMenuScreen.selectedIndex].label;
        final String description = SkinCatalog.skins[SkinMenuScreen.selectedIndex].description;
        // The label sits 17 pixels above the description, and both move with bounceOffset.
        GameUtil.drawText(label, 18, 211 + SkinMenuScreen.bounceOffset - 17, 16, 10, 0, 6, 0);
        GameUtil.drawText(description, 18, 211 + SkinMenuScreen.bounceOffset, 17, 10, 0, 6, 0);
        return 0;
    }
}
