/**
 * Holds one round's mode and counter, plus optional info objects that callers attach through
 * setters, one object per kind. Each setter ignores null, so a stored object can be replaced but
 * not cleared, except by clearAll, which drops all seven references at once. ensureParams creates
 * the level params lazily. Because mode starts at 0, params must be set, for example by
 * ensureParams, before randomRange is called on a fresh instance.
 */
class RoundState
{
    int mode;
    int counter;

    static final String ROUND_HEADER = "round_header";
    static final String FDP_DATA = "fdp_data";
    static final String FLB_DATA = "flb_data";
    static final String FRB_DATA = "frb_data";
    static final String OBSTACLE_DATA = "obstacle_data";

    LevelParams params;
    Coords brainInfo;
    Vector6 brain2Info;
    Rect2 curtainInfo;
    Bounds2 scarecrowInfo;
    IceObstacleScreen.IceCell iceInfo;

    GameConfig paperInfo;
    RoundState()
    {
        mode = 0;
        counter = 0;
    }

    int getMode()
    {
        return mode;
    }

    int getCounter()
    {
        return counter;
    }

    void clearAll()
    {
        // Only the info references are dropped; mode and counter keep their values.
        params = null;
        brainInfo = null;
        brain2Info = null;
        curtainInfo = null;
        scarecrowInfo = null;
        iceInfo = null;
        paperInfo = null;
    }

    /**
     * @return the params' span including both ends when the mode is 0, else 0
     */
    int randomRange()
    {
        // Counts both ends: rangeMin 2 and rangeMax 5 give 4.
        if(mode == 0)
            return (params.rangeMax - params.rangeMin) + 1;
        else
            return 0;
    }

    /**
     * Creates the params when missing; the argument is not used.
     */
    LevelParams ensureParams(LevelParams newParams)
    {
        // Once the params exist, repeated calls return the same object.
        if(params == null)
            params = new LevelParams();
        return params;
    }

    void setBrainInfo(Coords newBrainInfo)
    {
        // A null argument returns early and keeps the current value; the other setters follow the
        // same rule.
        if(newBrainInfo == null)
        {
            return;
        } else
        {
            brainInfo = newBrainInfo;
            return;
        }
    }

    void setBrain2Info(Vector6 newBrain2Info)
    {
        if(newBrain2Info == null)
        {
            return;
        } else
        {
            brain2Info = newBrain2Info;
            return;
        }
    }

    void setCurtainInfo(Rect2 newCurtainInfo)
    {
        if(newCurtainInfo == null)
        {
            return;
        } else
        {
            curtainInfo = newCurtainInfo;
            return;
        }
    }

    void setScarecrowInfo(Bounds2 newScarecrowInfo)
    {
        if(newScarecrowInfo == null)
        {
            return;
        } else
        {
            scarecrowInfo = newScarecrowInfo;
            return;
        }
    }

    void setIceInfo(IceObstacleScreen.IceCell newIceInfo)
    {
        if(newIceInfo == null)
        {
            return;
        } else
        {
            iceInfo = newIceInfo;
            return;
        }
    }

    void setPaperInfo(GameConfig newPaperInfo)
    {
        if(newPaperInfo == null)
        {
            return;
        } else
        {
            paperInfo = newPaperInfo;
            return;
        }
    }

}
