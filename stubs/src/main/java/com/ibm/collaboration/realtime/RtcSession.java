// Stand-in for the Sametime API: the community's server session.
package com.ibm.collaboration.realtime;

public class RtcSession
{
}
