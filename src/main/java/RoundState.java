class RoundState
{
    int flag;
    int counter;

    static final String ROUND_HEADER = "round_header";
    static final String FDP_DATA = "fdp_data";
    static final String FLB_DATA = "flb_data";
    static final String FRB_DATA = "frb_data";
    static final String OBSTACLE_DATA = "obstacle_data";

    LevelParams timer;
    Coords gotoInfo;
    Vector6 caseInfo;
    Rect2 nullInfo;
    Bounds2 forInfo;
    IceObstacleScreen.IceCell intInfo;

    GameConfig newInfo;
    RoundState()
    {
        flag = 0;
        counter = 0;
    }

    int getFlag()
    {
        return flag;
    }

    int getCounter()
    {
        return counter;
    }

    void clearAll()
    {
        timer = null;
        gotoInfo = null;
        caseInfo = null;
        nullInfo = null;
        forInfo = null;
        intInfo = null;
        newInfo = null;
    }

    /**
     * @return the timer's span including both ends when the flag is 0, else 0
     */
    int randomRange()
    {
        if(flag == 0)
            return (timer.rangeMax - timer.rangeMin) + 1;
        else
            return 0;
    }

    /**
     * Creates the timer when missing; the argument is not used.
     */
    LevelParams ensureTimer(LevelParams newTimer)
    {
        if(timer == null)
            timer = new LevelParams();
        return timer;
    }

    void setGotoInfo(Coords newGotoInfo)
    {
        if(newGotoInfo == null)
        {
            return;
        } else
        {
            gotoInfo = newGotoInfo;
            return;
        }
    }

    void setCaseInfo(Vector6 newCaseInfo)
    {
        if(newCaseInfo == null)
        {
            return;
        } else
        {
            caseInfo = newCaseInfo;
            return;
        }
    }

    void setNullInfo(Rect2 newNullInfo)
    {
        if(newNullInfo == null)
        {
            return;
        } else
        {
            nullInfo = newNullInfo;
            return;
        }
    }

    void setForInfo(Bounds2 newForInfo)
    {
        if(newForInfo == null)
        {
            return;
        } else
        {
            forInfo = newForInfo;
            return;
        }
    }

    void setIntInfo(IceObstacleScreen.IceCell newIntInfo)
    {
        if(newIntInfo == null)
        {
            return;
        } else
        {
            intInfo = newIntInfo;
            return;
        }
    }

    void setNewInfo(GameConfig newNewInfo)
    {
        if(newNewInfo == null)
        {
            return;
        } else
        {
            newInfo = newNewInfo;
            return;
        }
    }

}
