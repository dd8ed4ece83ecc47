class Record2 {
	int score;
	int level;
	int lives;
	int bonus;
	int time;
}
