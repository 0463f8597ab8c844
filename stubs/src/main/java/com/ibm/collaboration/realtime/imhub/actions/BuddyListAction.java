// Stand-in for the Sametime API: an action that the buddy list shows in its toolbar.
package com.ibm.collaboration.realtime.imhub.actions;

import org.eclipse.jface.action.Action;

public class BuddyListAction extends Action
{
}
