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
            return (timer.timeLimit - timer.height) + 1;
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
        if(gotoInfo == null)
        {
            return;
        } else
        {
            gotoInfo = gotoInfo;
            return;
        }
    }

    void setCaseInfo(Vector6 newCaseInfo)
    {
        if(caseInfo == null)
        {
            return;
        } else
        {
            caseInfo = caseInfo;
            return;
        }
    }

    void setNullInfo(Rect2 newNullInfo)
    {
        if(nullInfo == null)
        {
            return;
        } else
        {
            nullInfo = nullInfo;
            return;
        }
    }

    void setForInfo(Bounds2 newForInfo)
    {
        if(forInfo == null)
        {
            return;
        } else
        {
            forInfo = forInfo;
            return;
        }
    }

    void setIntInfo(IceObstacleScreen.IceCell newIntInfo)
    {
        if(intInfo == null)
        {
            return;
        } else
        {
            intInfo = intInfo;
            return;
        }
    }

    void setNewInfo(GameConfig newNewInfo)
    {
        if(newInfo == null)
        {
            return;
        } else
        {
            newInfo = newInfo;
            return;
        }
    }

}
