// Stand-in for the Sametime API: a person of the community. Its directory info is null until the
// directory has answered a query for it.
package com.ibm.collaboration.realtime.people;

import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.rcp.realtime.livenames.LiveName;

import java.util.Hashtable;

public class Person implements LiveName
{
    private final String contactId;
    String displayName = "";
    final Hashtable attributes = new Hashtable();
    private DirectoryInfo directoryInfo;

    Person(String contactId)
    {
        this.contactId = contactId;
    }

    public String getContactId()
    {
        return contactId;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public DirectoryInfo getDirectoryInfo()
    {
        return directoryInfo;
    }

    /**
     * The directory's side: what it knows of the person, and where it caches its answer.
     */
    public Hashtable getAttributes()
    {
        return attributes;
    }

    public void setDirectoryInfo(DirectoryInfo info)
    {
        directoryInfo = info;
    }
}
