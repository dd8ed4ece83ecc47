/*
 * Keeps a doubly linked chain of GameContext nodes, each carrying the one payload set by the add
 * method that created it, along with a count and a shared cursor. Add methods append at the tail.
 * The indexed, head, tail, next and prev accessors all move the single cursor, so a walk starts
 * with a head, tail or indexed call and continues with next or prev calls. Any other positioning
 * call in between changes where the walk continues. Removal unlinks a node and moves the cursor
 * off a removed node.
 */
import javax.microedition.lcdui.Image;

class NodeChain {
    /**
     * Position shared by every positioning accessor. It becomes null after a walk runs off either
     * end, and after reset.
     */
    GameContext cursor;
    GameContext head;
    /**
     * Number of linked nodes, kept in step by the add and remove methods; every index range check
     * relies on it.
     */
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

    /**
     * Appends a node holding only the record at the tail and returns the new count, which is one
     * more than the new node's index: the third add returns 3, for index 2. The other add methods
     * follow the same steps for their own payload slot.
     */
    int addRecord(Record l) {
        GameContext temp = new GameContext();
        temp.record = l;
        temp.prev = this.tail;
        temp.next = null;
        // An empty chain has no tail, so the new node also becomes the head.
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

    int addStep(StepEntry c) {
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

    int addBox(BoxSprite x) {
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

    int addSpriteData(SpriteData sp) {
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

    int addAnimState(AnimState b) {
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

    int addMonster(MonsterNode n) {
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

    int addSprite(Sprite s) {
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

    int addRenderState(RenderState r) {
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

    int addPack(PackRecord r) {
        GameContext temp = new GameContext();
        temp.pack = r;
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

    /**
     * Ignores indexes outside 0 to count-1. getPackAt walks the cursor to the node, which is then
     * unlinked, and the cursor moves to the node after it, or to null if it was the tail. Example:
     * removeAt(1) on A, B, C leaves A, C with a count of 2 and the cursor on C.
     */
    void removeAt(int idx) {
        if (idx >= 0 && idx < this.count) {
            getPackAt(idx);
            this.cursor = unlink(this.cursor);
            this.count--;
        }
    }

    /**
     * node must belong to this chain, since count drops in every case. The cursor moves to the
     * following node only when it pointed at the removed one, so it is not left on a detached
     * node.
     */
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
        // Head and tail are updated when the node sits at either end; the node's own prev and next
        // links are left as they were.
        if (node.prev != null) {
            node.prev.next = node.next;
        } else {
            this.head = node.next;
        }
        if (node.next != null) {
            node.next.prev = node.prev;
            following = node.next;
        } else {
            this.tail = node.prev;
        }
        return following;
    }

    /**
     * Returns null for an out-of-range index and leaves the cursor untouched. Otherwise it walks
     * idx steps from the head and leaves the cursor on that node, so the cost grows with idx.
     * removeAt calls it to position the cursor.
     */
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
        return this.cursor.pack;
    }

    /**
     * Uses the same index walk as getPackAt: an out-of-range index gives null, and otherwise the
     * cursor is left on the returned node.
     */
    IntHolder getIntHolderAt(int idx, IntHolder defval) {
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
        return this.cursor.record;
    }

    StepEntry getStepAt(int idx, StepEntry defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.step;
    }

    BoxSprite getBoxAt(int idx, BoxSprite defval) {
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

    Sprite getSpriteAt(int idx, Sprite defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.sprite;
    }

    MonsterNode getMonsterAt(int idx, MonsterNode defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.monster;
    }

    RenderState getRenderStateAt(int idx, RenderState defval) {
        if (idx < 0 || idx >= this.count) {
            return null;
        }
        this.cursor = this.head;
        for (int ix = 0; ix < idx; ix++) {
            this.cursor = this.cursor.next;
        }
        return this.cursor.renderState;
    }

    /**
     * Follows a link without touching the cursor, unlike the nextX methods. A null node gives
     * null.
     */
    GameContext nextOf(GameContext node) {
        if (node == null) {
            return null;
        }
        return node.next;
    }

    /**
     * Positions the cursor on the head, ready for a forward walk with nextPack. An empty chain
     * gives null and leaves the cursor where it was.
     */
    PackRecord headPack() {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.pack;
    }

    IntHolder headIntHolder(IntHolder defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.intHolder;
    }

    /**
     * Puts the cursor on the tail, the starting point for a walk with the prevX methods.
     */
    BoxSprite tailBox(BoxSprite defval) {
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

    Record headRecord(Record defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.record;
    }

    StepEntry headStep(StepEntry defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.step;
    }

    Sprite headSprite(Sprite defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.sprite;
    }

    AnimState headAnimState(AnimState defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.animState;
    }

    /**
     * Unlike the other head accessors, an empty chain returns defval rather than null.
     */
    MonsterNode headMonster(MonsterNode defval) {
        if (this.head == null) {
            return defval;
        }
        this.cursor = this.head;
        return this.cursor.monster;
    }

    RenderState headRenderState(RenderState defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.renderState;
    }

    SpriteData headSpriteData(SpriteData defval) {
        if (this.head == null) {
            return null;
        }
        this.cursor = this.head;
        return this.cursor.spriteData;
    }

    PackRecord tailPack() {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.pack;
    }

    Sprite tailSprite(Sprite defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.sprite;
    }

    IntHolder tailIntHolder(IntHolder defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.intHolder;
    }

    AnimState tailAnimState(AnimState defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.animState;
    }

    MonsterNode tailMonster(MonsterNode defval) {
        if (this.tail == null) {
            return null;
        }
        this.cursor = this.tail;
        return this.cursor.monster;
    }

    /**
     * Reads the pack at the cursor without moving it. A null cursor is first replaced by a new
     * GameContext that is not linked into the chain, and that node's pack is returned.
     */
    PackRecord cursorPack() {
        if (this.cursor == null) {
            this.cursor = new GameContext();
        }
        return this.cursor.pack;
    }

    /**
     * Steps the cursor one node back. Passing the head sets the cursor to null, and every later
     * prev or next call returns null until a head, tail or indexed call repositions it.
     */
    PackRecord prevPack() {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.prev;
        if (this.cursor != null) {
            return this.cursor.pack;
        }
        return null;
    }

    Sprite prevSprite(Sprite defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.prev;
        if (this.cursor != null) {
            return this.cursor.sprite;
        }
        return null;
    }

    IntHolder prevIntHolder(IntHolder defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.prev;
        if (this.cursor != null) {
            return this.cursor.intHolder;
        }
        return null;
    }

    MonsterNode prevMonster(MonsterNode defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.prev;
        if (this.cursor != null) {
            return this.cursor.monster;
        }
        return null;
    }

    /**
     * Steps the cursor forward and returns that node's record slot. A node built by a different
     * add method had only its own slot set by that method.
     */
    Record nextRecord(Record defval) {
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

    BoxSprite nextBox(BoxSprite defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.box;
        }
        return null;
    }

    StepEntry nextStep(StepEntry defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.step;
        }
        return null;
    }

    AnimState nextAnimState(AnimState defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.animState;
        }
        return null;
    }

    RenderState nextRenderState(RenderState defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.renderState;
        }
        return null;
    }

    MonsterNode nextMonster(MonsterNode defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.monster;
        }
        return null;
    }

    Sprite nextSprite(Sprite defval) {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.sprite;
        }
        return null;
    }

    PackRecord nextPack() {
        if (this.cursor == null) {
            return null;
        }
        this.cursor = this.cursor.next;
        if (this.cursor != null) {
            return this.cursor.pack;
        }
        return null;
    }

    IntHolder nextIntHolder(IntHolder defval) {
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

    /**
     * Returns the node left by the last positioning call, or null after a walk ran off an end.
     */
    GameContext getCursor() {
        return this.cursor;
    }

    /**
     * Reads a node's pack without touching the cursor; a null node gives null.
     */
    PackRecord packOf(GameContext node) {
        if (node == null) {
            return null;
        }
        return node.pack;
    }
}
