// Stand-in for the Sametime API: the directory's answer for one person, attribute by key.
package com.ibm.collaboration.realtime.contacts.search;

import java.util.Hashtable;

public class DirectoryInfo extends Hashtable
{
    public boolean hasAttributes()
    {
        return !isEmpty();
    }
}
