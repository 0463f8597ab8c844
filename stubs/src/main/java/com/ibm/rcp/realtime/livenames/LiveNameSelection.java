// Stand-in for the Sametime live names API: the object a view selects for a live name.
package com.ibm.rcp.realtime.livenames;

public class LiveNameSelection
{
    private final LiveName liveName;

    public LiveNameSelection(LiveName liveName)
    {
        this.liveName = liveName;
    }

    public LiveName getLiveName()
    {
        return liveName;
    }

    public String toString()
    {
        return liveName.getDisplayName();
    }
}
