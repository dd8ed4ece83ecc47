// Shared constants.
interface GameConstants {
    /**
     * Each group of mode, layout, align, style, effect, kind, type and phase constants numbers its
     * values from 0 upward.
     */
    int MODE_0 = 0;
    int MODE_1 = 1;
    int MODE_2 = 2;
    int LAYOUT_0 = 0;
    int LAYOUT_1 = 1;
    int LAYOUT_2 = 2;
    int LAYOUT_3 = 3;
    int LAYOUT_4 = 4;
    int LAYOUT_5 = 5;
    /**
     * Has the same value, 4, as LAYOUT_4, so a comparison against either constant matches both.
     */
    int LAYOUT_EXTRA = 4;
    int ALIGN_0 = 0;
    int ALIGN_1 = 1;
    int ALIGN_2 = 2;
    int ALIGN_3 = 3;
    int ALIGN_4 = 4;
    int STYLE_0 = 0;
    int STYLE_1 = 1;
    int STYLE_2 = 2;
    int STYLE_3 = 3;
    int EFFECT_0 = 0;
    int EFFECT_1 = 1;
    int EFFECT_2 = 2;
    int EFFECT_3 = 3;
    int EFFECT_4 = 4;
    int EFFECT_5 = 5;
    int EFFECT_6 = 6;
    int EFFECT_7 = 7;
    int KIND_0 = 0;
    int KIND_1 = 1;
    int KIND_2 = 2;
    int KIND_3 = 3;
    int KIND_4 = 4;
    int TYPE_0 = 0;
    int TYPE_1 = 1;
    int TYPE_2 = 2;
    int TYPE_3 = 3;
    int FRAME_DELAY = 1200;
    int PHASE_0 = 0;
    int PHASE_1 = 1;
    int PHASE_2 = 2;
    // Nine RGB colors.
    int[] PALETTE = {16777215, 10218305, 16739072, 16766464, 52479, 16734365, 16720416, 28159, 43527};
    /**
     * PALETTE holds nine entries, so counting 8 entries from PALETTE_FIRST (index 1) ends at index
     * 8.
     */
    int PALETTE_SIZE = 8;
    int PALETTE_FIRST = 1;
    int TILE_SIZE = 8;
    int TILE_COUNT = 3;
    // One value per pack, followed by each pack's image file.
    int[] STAGE_LIMITS = {380, 297, 198, 405, 405};
    /**
     * Entry i here pairs with STAGE_LIMITS[i]; each array has five entries.
     */
    String[] PACK_FILES = {
        "Pack_001.png",
        "Pack_002.png",
        "Pack_003.png",
        "Pack_004.png",
        "Pack_005.png"
    };
}
