/*
 * Mutable holder of six integer settings, each with a plain getter and setter. Every field starts
 * at 0, and no setter checks or limits the value it stores, so any meaning of the numbers lies
 * with the callers.
 */
package com.melreria.lib.model.coach;

public class HDMCoachMetaData
{

    /**
     * Because 0 is both the default and a value a setter can store, this holder cannot tell an
     * unset field from one set to zero.
     */
    private int type;
    private int subType;
    private int option;
    private int viewId;
    private int screenId;
    private int method;


    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getSubType()
    {
        return subType;
    }

    public void setSubType(int subType)
    {
        this.subType = subType;
    }

    public int getOption()
    {
        return option;
    }

    public void setOption(int option)
    {
        this.option = option;
    }

    public int getViewId()
    {
        return viewId;
    }

    public void setViewId(int viewId)
    {
        this.viewId = viewId;
    }

    public int getScreenId()
    {
        return screenId;
    }

    public void setScreenId(int screenId)
    {
        this.screenId = screenId;
    }

    public int getMethod()
    {
        return method;
    }

    public void setMethod(int method)
    {
        this.method = method;
    }
}
