class ObstacleData
{
    int hp;

    int x;

    int y;

    int width;

    int state;

    Rect4 physics;

    ObstacleData()
    {
        physics = new Rect4();
    }
}
