// Stand-in for the Sametime live names UI: the service that hands out business cards.
package com.ibm.rcp.realtime.livenames.ui;

import org.eclipse.swt.widgets.Shell;

public class BusinessCardService
{
    public static final String SERVICE_TYPE = "com.ibm.rcp.realtime.livenames.ui.BusinessCardService";

    public HoverBusinessCard getHoverBusinessCard(Shell shell)
    {
        return new HoverBusinessCard(shell);
    }
}
