import javax.microedition.lcdui.Image;

class NodeChain {
    GameContext cursor;
    GameContext head;
    int count;
    GameContext tail;

    NodeChain() {
        reset();
    }

    void reset() {
        this.head = null;
        this.tail = null;
        this.cursor = null;
        this.count = 0;
    }

    int addLong(Record l) {
        GameContext temp = new GameContext();
        temp.level = l;
        temp.parent = this.tail;
        temp.next = null;
        if (this.tail != null) {
            this.tail.next = temp;
        } else {
            this.head = temp;
        }
        this.tail = temp;
        this.count++;
        return this.count;
    }

    int addFor(IntHolder f) {
        GameContext temp = new GameContext();
        temp.dialog = f;
        temp.parent = this.tail;
        temp.next = null;
        if (this.tail != null) {
            this.tail.next = temp;
        } else {
            this.head = temp;
        }
        this.tail = temp;
        this.count++;
        return this.count;
    }

    int addImage(Image img) {
        GameContext temp = new GameContext();
        temp.icon = img;
        temp.parent = this.tail;
        temp.next = null;
        if (this.tail != null) {
            this.tail.next = temp;
        } else {
            this.head = temp;
        }
        this.tail = temp;
        this.count++;
        return this.count;
    }

    int addChar(StepEntry c) {
        GameContext temp = new GameContext();
        temp.scene = c;
        temp.parent = this.tail;
        temp.next = null;
        if (this.tail != null) {
            this.tail.next = temp;
        } else {
            this.head = temp;
        }
        this.tail = temp;
        this.count++;
        return this.count;
    }

    int addGoto(BoxSprite x) {
        GameContext temp = new GameContext();
        temp.progress = x;
        temp.parent = this.tail;
        temp.next = null;
        if (this.tail != null) {
            this.tail.next = temp;
        } else {
            this.head = temp;
        }
        this.tail = temp;
        this.count++;
        return this.count;
    }

    int addDo(SpriteData sp) {
        GameContext temp = new GameContext();
        temp.scores = sp;
        temp.parent = this.tail;
        temp.next = null;
        if (this.tail != null) {
            this.tail.next = temp;
        } else {
            this.head = temp;
        }
        this.tail = temp;
        this.count++;
        return this.count;
    }

    int addName(String str) {
        GameContext temp = new GameContext();
        temp.label = str;
        temp.parent = this.tail;
        temp.next = null;
        if (this.tail != null) {
            this.tail.next = temp;
        } else {
            this.head = temp;
        }
        this.tail = temp;
        this.count++;
        return this.count;
    }

    int addByte(AnimState b) {
        GameContext temp = new GameContext();
        temp.player = b;
        temp.parent = this.tail;
        temp.next = null;
        if (this.tail != null) {
            this.tail.next = temp;
        } else {
            this.head = temp;
        }
        this.tail = temp;
        this.count++;
        return this.count;
    }

    int addNull(MonsterNode n) {
        GameContext temp = new GameContext();
        temp.settings = n;
        temp.parent = this.tail;
        temp.next = null;
        if (this.tail != null) {
            this.tail.next = temp;
        } else {
            this.head = temp;
        }
        this.tail = temp;
        this.count++;
        return this.count;
    }

    int addIf(Sprite s) {
        GameContext temp = new GameContext();
        temp.screen = s;
        temp.parent = this.tail;
        temp.next = null;
        if (this.tail != null) {
            this.tail.next = temp;
        } else {
            this.head = temp;
        }
        this.tail = temp;
        this.count++;
        return this.count;
    }

    int addCase(RenderState r) {
        GameContext temp = new GameContext();
        temp.menu = r;
        temp.parent = this.tail;
        temp.next = null;
        if (this.tail != null) {
            this.tail.next = temp;
        } else {
            this.head = temp;
        }
        this.tail = temp;
        this.count++;
        return this.count;
    }

    int addNew(Record2 r) {
        GameContext temp = new GameContext();
        temp.stats = r;
        temp.parent = this.tail;
        temp.next = null;
        if (this.tail != null) {
            this.tail.next = temp;
        } else {
            this.head = temp;
        }
        this.tail = temp;
        this.count++;
        return this.count;
    }

    void removeAt(int idx) {
        if (idx >= 0 && idx < this.count) {
            getNewAt(idx);
            this.cursor = unlink(this.cursor);
            this.count--;
        }
    }

    void removeNode(GameContext node) {
        GameContext result = unlink(node);
        if (node == this.cursor) {
            this.cursor = result;
        }
        result = null;
        this.count--;
    }

    // Detaches the node from the chain and returns the node that followed it.
    GameContext unlink(GameContext node) {
        GameContext extraPrev = null;
        if (node.parent != null) {
            node.parent.next = node.next;
        } else {
            this.head = node.next;
        }
        if (node.next != null) {
            node.next.parent = node.parent;
            extraPrev = node.next;
        } else {
            this.tail = node.parent;
        }
        return extraPrev;
    }

    Record2 getNewAt(int idx) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        if (this.head != null) {
            this.cursor = this.head;
        } else {
            this.cursor = new GameContext();
        }
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.stats;
    }

    IntHolder getForAt(int idx, IntHolder defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.dialog;
    }

    String getNameAt(int idx, String defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.label;
    }

    Record getLongAt(int idx, Record defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        if (this.head != null) {
            this.cursor = this.head;
        } else {
            this.cursor = new GameContext();
        }
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.level;
    }

    StepEntry getCharAt(int idx, StepEntry defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.scene;
    }

    BoxSprite getGotoAt(int idx, BoxSprite defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        if (this.head != null) {
            this.cursor = this.head;
        } else {
            this.cursor = new GameContext();
        }
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.progress;
    }

    Sprite getIfAt(int idx, Sprite defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.screen;
    }

    MonsterNode getNullAt(int idx, MonsterNode defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.settings;
    }

    RenderState getCaseAt(int idx, RenderState defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.menu;
    }

    GameContext nextOf(GameContext node) {
        if (node == null) {
            return null;
        }
        return node.next;
    }

    Record2 headNew() {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.stats;
    }

    IntHolder headFor(IntHolder defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.dialog;
    }

    BoxSprite tailGoto(BoxSprite defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.progress;
    }

    Image headImage(Image defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.icon;
    }

    Record headLong(Record defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.level;
    }

    StepEntry headChar(StepEntry defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.scene;
    }

    Sprite headIf(Sprite defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.screen;
    }

    AnimState headByte(AnimState defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.player;
    }

    MonsterNode headNull(MonsterNode defval) {
        if (this.head == null) {
            return defval;
        }
        this.cursor = this.head;
        return this.cursor.settings;
    }

    RenderState headCase(RenderState defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.menu;
    }

    SpriteData headDo(SpriteData defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.scores;
    }

    Record2 tailNew() {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.stats;
    }

    Sprite tailIf(Sprite defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.screen;
    }

    IntHolder tailFor(IntHolder defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.dialog;
    }

    AnimState tailByte(AnimState defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.player;
    }

    MonsterNode tailNull(MonsterNode defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.settings;
    }

    Record2 cursorNew() {
        if (this.cursor == null) {
            this.cursor = new GameContext();
        }
        return this.cursor.stats;
    }

    Record2 nextNew() {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.parent;
        if (this.cursor != null) {
            return this.cursor.stats;
        }
        return null;
    }

    Sprite nextIf(Sprite defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.parent;
        if (this.cursor != null) {
            return this.cursor.screen;
        }
        return null;
    }

    IntHolder nextFor(IntHolder defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.parent;
        if (this.cursor != null) {
            return this.cursor.dialog;
        }
        return null;
    }

    MonsterNode nextNull(MonsterNode defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.parent;
        if (this.cursor != null) {
            return this.cursor.settings;
        }
        return null;
    }

    Record nextLong(Record defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.level;
        }
        return null;
    }

    Image nextImage(Image defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.icon;
        }
        return null;
    }

    BoxSprite nextGoto(BoxSprite defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.progress;
        }
        return null;
    }

    StepEntry nextChar(StepEntry defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.scene;
        }
        return null;
    }

    AnimState nextByte(AnimState defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.player;
        }
        return null;
    }

    RenderState nextCase(RenderState defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.menu;
        }
        return null;
    }

    MonsterNode skipNull(MonsterNode defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.settings;
        }
        return null;
    }

    Sprite skipIf(Sprite defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.screen;
        }
        return null;
    }

    Record2 skipNew() {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.stats;
        }
        return null;
    }

    IntHolder skipFor(IntHolder defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.dialog;
        }
        return null;
    }

    int getCount() {
        return this.count;
    }

    GameContext getHead() {
        return this.head;
    }

    GameContext getCursor() {
        return this.cursor;
    }

    Record2 newOf(GameContext node) {
        if (node == null) {
            return null;
        }
        return node.stats;
    }
}
