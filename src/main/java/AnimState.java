/**
 * One coloured run of text, where start and length index the full text and line and x place it on
 * screen.
 */
class AnimState
{
	// 移动方向类型
	byte mode;	
	
	// 在全文中的起始下标
	int start;
	// 字符数
	int length;
	
	// 颜色
	int color;
	
	// 行号
	int line;
	
	// 行内X偏移
	int x;
}
