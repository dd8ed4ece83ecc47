class AnimState
{
	// 移动方向类型
	byte mode;	
	
	// X坐标
	int startX;
	// Y坐标
	int startY;
	
	// 移动速度
	int speed;
	
	// 等待时间
	int delay;
	
	// 等待计数器
	int count;
}
