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
        temp.record = l;
        temp.prev = this.tail;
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
        temp.intHolder = f;
        temp.prev = this.tail;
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
        temp.prev = this.tail;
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
        temp.step = c;
        temp.prev = this.tail;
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
        temp.box = x;
        temp.prev = this.tail;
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
        temp.spriteData = sp;
        temp.prev = this.tail;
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
        temp.prev = this.tail;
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
        temp.animState = b;
        temp.prev = this.tail;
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
        temp.monster = n;
        temp.prev = this.tail;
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
        temp.sprite = s;
        temp.prev = this.tail;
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
        temp.renderState = r;
        temp.prev = this.tail;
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
        temp.record2 = r;
        temp.prev = this.tail;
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
        if (node.prev != null) {
            node.prev.next = node.next;
        } else {
            this.head = node.next;
        }
        if (node.next != null) {
            node.next.prev = node.prev;
            extraPrev = node.next;
        } else {
            this.tail = node.prev;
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
        return this.cursor.record2;
    }

    IntHolder getForAt(int idx, IntHolder defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.intHolder;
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
        return this.cursor.record;
    }

    StepEntry getCharAt(int idx, StepEntry defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.step;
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
        return this.cursor.box;
    }

    Sprite getIfAt(int idx, Sprite defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.sprite;
    }

    MonsterNode getNullAt(int idx, MonsterNode defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.monster;
    }

    RenderState getCaseAt(int idx, RenderState defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.renderState;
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
        return this.cursor.record2;
    }

    IntHolder headFor(IntHolder defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.intHolder;
    }

    BoxSprite tailGoto(BoxSprite defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.box;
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
        return this.cursor.record;
    }

    StepEntry headChar(StepEntry defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.step;
    }

    Sprite headIf(Sprite defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.sprite;
    }

    AnimState headByte(AnimState defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.animState;
    }

    MonsterNode headNull(MonsterNode defval) {
        if (this.head == null) {
            return defval;
        }
        this.cursor = this.head;
        return this.cursor.monster;
    }

    RenderState headCase(RenderState defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.renderState;
    }

    SpriteData headDo(SpriteData defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.spriteData;
    }

    Record2 tailNew() {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.record2;
    }

    Sprite tailIf(Sprite defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.sprite;
    }

    IntHolder tailFor(IntHolder defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.intHolder;
    }

    AnimState tailByte(AnimState defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.animState;
    }

    MonsterNode tailNull(MonsterNode defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.monster;
    }

    Record2 cursorNew() {
        if (this.cursor == null) {
            this.cursor = new GameContext();
        }
        return this.cursor.record2;
    }

    Record2 nextNew() {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.prev;
        if (this.cursor != null) {
            return this.cursor.record2;
        }
        return null;
    }

    Sprite nextIf(Sprite defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.prev;
        if (this.cursor != null) {
            return this.cursor.sprite;
        }
        return null;
    }

    IntHolder nextFor(IntHolder defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.prev;
        if (this.cursor != null) {
            return this.cursor.intHolder;
        }
        return null;
    }

    MonsterNode nextNull(MonsterNode defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.prev;
        if (this.cursor != null) {
            return this.cursor.monster;
        }
        return null;
    }

    Record nextLong(Record defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.record;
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
            return this.cursor.box;
        }
        return null;
    }

    StepEntry nextChar(StepEntry defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.step;
        }
        return null;
    }

    AnimState nextByte(AnimState defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.animState;
        }
        return null;
    }

    RenderState nextCase(RenderState defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.renderState;
        }
        return null;
    }

    MonsterNode skipNull(MonsterNode defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.monster;
        }
        return null;
    }

    Sprite skipIf(Sprite defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.sprite;
        }
        return null;
    }

    Record2 skipNew() {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.record2;
        }
        return null;
    }

    IntHolder skipFor(IntHolder defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.intHolder;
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
        return node.record2;
    }
}
