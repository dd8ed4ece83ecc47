/**
 * Groups named int constants for animation, drawing, playback, state, sprite properties, kinds and
 * options. Each value equals the number in its name, apart from SPRITE_PROP_NONE, which is -1, and
 * KIND_DEFAULT, which shares 0 with KIND_0. Values repeat across groups, so ANIM_FLAG_2,
 * DRAW_FLAG_2, PLAYBACK_FLAG_2, STATE_FLAG_2, KIND_2 and OPTION_2 are all 2 and can't be told
 * apart at runtime. The group a value belongs to comes only from where it is used. Some numbers
 * are skipped, such as SPRITE_PROP_17, SPRITE_PROP_18 and OPTION_1.
 */
interface FlagConstants {
    static final int ANIM_FLAG_0 = 0;
    static final int ANIM_FLAG_1 = 1;
    static final int ANIM_FLAG_2 = 2;
    static final int ANIM_FLAG_3 = 3;
    static final int ANIM_FLAG_4 = 4;
    static final int ANIM_FLAG_5 = 5;

    static final int DRAW_FLAG_0 = 0;
    static final int DRAW_FLAG_1 = 1;
    static final int DRAW_FLAG_2 = 2;
    static final int DRAW_FLAG_3 = 3;

    static final int PLAYBACK_FLAG_0 = 0;
    static final int PLAYBACK_FLAG_1 = 1;
    static final int PLAYBACK_FLAG_2 = 2;

    static final int STATE_FLAG_0 = 0;
    static final int STATE_FLAG_1 = 1;
    static final int STATE_FLAG_2 = 2;
    static final int STATE_FLAG_17 = 17;
    static final int STATE_FLAG_18 = 18;

    static final int SPRITE_PROP_1 = 1;
    static final int SPRITE_PROP_2 = 2;
    static final int SPRITE_PROP_3 = 3;
    static final int SPRITE_PROP_4 = 4;
    static final int SPRITE_PROP_5 = 5;
    static final int SPRITE_PROP_6 = 6;
    static final int SPRITE_PROP_7 = 7;
    static final int SPRITE_PROP_8 = 8;
    static final int SPRITE_PROP_9 = 9;
    static final int SPRITE_PROP_10 = 10;
    static final int SPRITE_PROP_11 = 11;
    static final int SPRITE_PROP_12 = 12;
    static final int SPRITE_PROP_13 = 13;
    static final int SPRITE_PROP_14 = 14;
    static final int SPRITE_PROP_15 = 15;
    static final int SPRITE_PROP_16 = 16;
    static final int SPRITE_PROP_19 = 19;
    static final int SPRITE_PROP_20 = 20;
    static final int SPRITE_PROP_21 = 21;
    static final int SPRITE_PROP_22 = 22;
    static final int SPRITE_PROP_NONE = -1;
    static final int SPRITE_PROP_32 = 32;

    static final int PROP_TYPE_16 = 16;

    static final int KIND_DEFAULT = 0;
    static final int KIND_0 = 0;
    static final int KIND_1 = 1;
    static final int KIND_2 = 2;
    static final int KIND_3 = 3;
    static final int KIND_4 = 4;
    static final int KIND_5 = 5;

    static final int KIND_6 = 6;
    static final int KIND_7 = 7;
    static final int KIND_8 = 8;
    static final int OPTION_0 = 0;

    static final int OPTION_2 = 2;
}
