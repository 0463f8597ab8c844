// Stand-in for the Sametime live names API: a person shown by name in the client.
package com.ibm.rcp.realtime.livenames;

public interface LiveName
{
    public String getContactId();

    public String getDisplayName();
}
