/**
 * Builds a fixed table of five skin records once, when the class is initialized. Each createSkin
 * call fills a new SaveRecord with a display name, description, hint text, image file name, kind,
 * price and a red, green and blue triple. count equals the table's length, so callers can loop
 * over skins with it.
 */
class SkinCatalog
{
  static final int  count=5;
  static SaveRecord[] skins =
  {	  
	 createSkin("清爽海滩", "清爽的夏日~美丽的海边,泡泡们都喜欢.十分清馨的布景.", "", "Skin_img_1.png",
			 	1,   0,0,      165,190, 25), 
	 createSkin("月宫玉兔", "夜晚的城市,明亮的月光,还有月亮上的疯狂兔子.黑暗系的布景.", "", "Skin_img_2.png",
			 	6, 	500,500,       0,76, 143),
	 createSkin("深海世界", "潜入深深的海底,神秘的世界.多彩的布景.", "", "Skin_img_3.png",
		 		6, 	500,500,        114,167, 0) ,
     createSkin("精灵树林", "精灵的世界,幽深的丛林.神秘的布景.", "", "Skin_img_5.png",
			  		6, 	500,500,      160,213, 95),
     createSkin("生命绿洲", "是我最喜欢的皮肤.完成十关后奖励给你.", "热情的沙漠,生命的方舟.热情的布景.", "Skin_img_4.png",
				 	 8,  300,300,      218,157, 110) 
  };
  static SaveRecord createSkin(String name, //名  	
		  String description, //描述
		  String hint, //介绍
		  String path, //路径
		  int kind,   //种类
		  
		  int price,
		  int maxScore,
		  
		  int red, 	
		  int green,
		  int blue) 
  {SaveRecord skin = new SaveRecord();
  	skin.label = name;
  	skin.description = description;
  	skin.hint = hint;
  	skin.imageName = path;
    skin.kind = kind;
    
  	skin.price = price;
  	// maxScore 未被使用
  	skin.red = red;
    skin.green = green;
    skin.blue = blue;
  	return skin;   
  }
}
