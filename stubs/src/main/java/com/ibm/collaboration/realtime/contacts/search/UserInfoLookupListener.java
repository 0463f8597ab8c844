// Stand-in for the Sametime API: told the directory's answer to a user attribute query.
package com.ibm.collaboration.realtime.contacts.search;

public interface UserInfoLookupListener
{
    public void userInfoReceived(DirectoryInfo info);
}
