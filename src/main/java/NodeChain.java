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

    int addRecord(Record l) {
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

    int addIntHolder(IntHolder f) {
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

    int addStep(StepEntry c) {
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

    int addSlot(Slot2 x) {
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

    int addSpriteData(SpriteData sp) {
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

    int addAnimState(AnimState b) {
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

    int addMonster(MonsterNode n) {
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

    int addSprite(Sprite s) {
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

    int addRenderState(RenderState r) {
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

    int addPack(PackRecord r) {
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
            getPackAt(idx);
            this.cursor = unlink(this.cursor);
            this.count--;
        }
    }

    void removeNode(GameContext node) {
        GameContext result = unlink(node);
        if (node == this.cursor) {
            this.cursor = result;
        }
        this.count--;
    }

    // Detaches the node from the chain and returns the node that followed it.
    GameContext unlink(GameContext node) {
        GameContext following = null;
        if (node.parent != null) {
            node.parent.next = node.next;
        } else {
            this.head = node.next;
        }
        if (node.next != null) {
            node.next.parent = node.parent;
            following = node.next;
        } else {
            this.tail = node.parent;
        }
        return following;
    }

    PackRecord getPackAt(int idx) {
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

    IntHolder getIntHolderAt(int idx, IntHolder defval) {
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

    Record getRecordAt(int idx, Record defval) {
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

    StepEntry getStepAt(int idx, StepEntry defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.scene;
    }

    Slot2 getSlotAt(int idx, Slot2 defval) {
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

    Sprite getSpriteAt(int idx, Sprite defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.screen;
    }

    MonsterNode getMonsterAt(int idx, MonsterNode defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.settings;
    }

    RenderState getRenderStateAt(int idx, RenderState defval) {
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

    PackRecord headPack() {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.stats;
    }

    IntHolder headIntHolder(IntHolder defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.dialog;
    }

    Slot2 tailSlot(Slot2 defval) {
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

    Record headRecord(Record defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.level;
    }

    StepEntry headStep(StepEntry defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.scene;
    }

    Sprite headSprite(Sprite defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.screen;
    }

    AnimState headAnimState(AnimState defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.player;
    }

    MonsterNode headMonster(MonsterNode defval) {
        if (this.head == null) {
            return defval;
        }
        this.cursor = this.head;
        return this.cursor.settings;
    }

    RenderState headRenderState(RenderState defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.menu;
    }

    SpriteData headSpriteData(SpriteData defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.scores;
    }

    PackRecord tailPack() {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.stats;
    }

    Sprite tailSprite(Sprite defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.screen;
    }

    IntHolder tailIntHolder(IntHolder defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.dialog;
    }

    AnimState tailAnimState(AnimState defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.player;
    }

    MonsterNode tailMonster(MonsterNode defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.settings;
    }

    PackRecord cursorPack() {
        if (this.cursor == null) {
            this.cursor = new GameContext();
        }
        return this.cursor.stats;
    }

    PackRecord prevPack() {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.parent;
        if (this.cursor != null) {
            return this.cursor.stats;
        }
        return null;
    }

    Sprite prevSprite(Sprite defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.parent;
        if (this.cursor != null) {
            return this.cursor.screen;
        }
        return null;
    }

    IntHolder prevIntHolder(IntHolder defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.parent;
        if (this.cursor != null) {
            return this.cursor.dialog;
        }
        return null;
    }

    MonsterNode prevMonster(MonsterNode defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.parent;
        if (this.cursor != null) {
            return this.cursor.settings;
        }
        return null;
    }

    Record nextRecord(Record defval) {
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

    Slot2 nextSlot(Slot2 defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.progress;
        }
        return null;
    }

    StepEntry nextStep(StepEntry defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.scene;
        }
        return null;
    }

    AnimState nextAnimState(AnimState defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.player;
        }
        return null;
    }

    RenderState nextRenderState(RenderState defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.menu;
        }
        return null;
    }

    MonsterNode nextMonster(MonsterNode defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.settings;
        }
        return null;
    }

    Sprite nextSprite(Sprite defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.screen;
        }
        return null;
    }

    PackRecord nextPack() {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.stats;
        }
        return null;
    }

    IntHolder nextIntHolder(IntHolder defval) {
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

    PackRecord packOf(GameContext node) {
        if (node == null) {
            return null;
        }
        return node.stats;
    }
}
