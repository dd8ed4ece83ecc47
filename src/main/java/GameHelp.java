/**
 * Stores the in-game help pages as a static table, one string array per page with its title first,
 * and publishes the page titles through the shared static names array. Constructing an instance
 * runs init, which copies each page's first entry into names. Until some instance has been built,
 * names holds only nulls, so truncateName depends on a constructor having run first.
 */
class GameHelp {
    static final int COUNT = 12;
    static final String[][] HELP_TEXTS;
    static int count;
    static String[] names;
    static GameHelp instance = null;

    static {
        // Each row is one help page in which even positions hold headings and odd positions the
        // text under them, so a row has two or four entries; there must be at least COUNT rows
        // because init indexes rows 0 to count - 1.
        HELP_TEXTS = new String[][]{new String[]{"[游戏操作]", "方向键:上(↑),下(↓),左(←),右(→)，确认键:确认(5)，菜单:左软键,返回:右软键"}, new String[]{"[图片找错]", "点击两幅或三幅图片中不一样的地方,找出错误.每关有3处错误,全部找到后顺利过关."}, new String[]{"-坏猫咪-", "按确认键擦拭猫爪子印可以将其擦掉.", "[清除障碍物]", "游戏中会出现小猫,怪兽等效果.快速清除效果找出不同处."}, new String[]{"-幕帘-", "持续按0键可以拉起幕帘.", "-木桩-", "按数字键,砍断木桩."}, new String[]{"-冰块-", "按冰块上提示的数字键可以将冰块打碎.", "-泡泡卷轴-", "按0键可以将卷轴移至另一侧.通过记忆来找出不一样的地方."}, new String[]{"-算术达人-", "找出出现的公式中哪些是错误的公式.", "-看数辨色-", "对比两幅图片,在出现的数字当中找出颜色不同的数字."}, new String[]{"-动态找茬-", "在移动的图片中找出不一样的地方.", "-三图找茬-", "给出3副图片,找出其中与其他两张图片不一样的地方."}, new String[]{"[帮手]", "游戏中可以使用曲奇购买有各式各样的帮手帮助清理游戏中的障碍物.每个帮手有一个特定的技能用于清理某一项障碍物效果."}, new String[]{"[布景]", "购买布景可以装饰游戏上端的背景画面.", "有些布景或帮手,需要完成特定条件才可以得到.在游戏中不断砍掉木桩,而木桩也会不断出现."}, new String[]{"[曲奇]", "收集游戏中出现的曲奇可开启图形和人物.", "[连击]", "在连击时间内连续找到图片中的错处可以得到双倍积分."}, new String[]{"[评分]", "根据游戏所得分数,每关过后会给出本次游戏的评分.评分结果分7种,金泡泡,银泡泡,铜泡泡,酷,帅,好,笨."}, new String[]{"[夺牌分数]", "在选择关卡时可以看到要得到金、银、铜泡泡所需要的分数."}};
        count = COUNT;
        names = new String[COUNT];
    }

    static int getCount() {
        return count;
    }

    GameHelp() {
        init();
    }

    void reset() {
    }

    int init() {
        // count is set again before the loop so the copy always covers COUNT titles.
        count = COUNT;
        for (int i = 0; i < count; i++)
            names[i] = HELP_TEXTS[i][0];
        return 0;
    }

    static String truncateName(int i, String s, int limit) {
        if (s == null) {
            return null;
        } else {
            // Only the upper end is clamped: i = 15 with count 12 becomes 11, while a smaller i is
            // kept as given.
            i = count > i ? i : count - 1;
            // A zero or negative limit is raised to 1 before it is used as the substring bound.
            limit = limit > 0 ? limit : 1;
            return names[i].substring(0, MathUtil.min(names[i].length(), limit - 1));
        }
    }
}
