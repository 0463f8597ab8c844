// Stand-in for the Sametime API: gives the one community the client is logged in to.
package com.ibm.collaboration.realtime.im.community;

public class CommunityService
{
    public static final String SERVICE_TYPE = "com.ibm.collaboration.realtime.im.community.CommunityService";

    private final Community community = new Community();

    public Community getDefaultCommunity()
    {
        return community;
    }
}
