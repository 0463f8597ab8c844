// Stand-in for the Sametime live names UI: the client's own business card is replaced by a plain
// small shell showing the live name at the point, without taking the focus; a click closes it.
package com.ibm.rcp.realtime.livenames.ui;

import com.ibm.rcp.realtime.livenames.LiveName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class HoverBusinessCard
{
    private final Shell parent;
    private LiveName liveName;
    private int delay;

    HoverBusinessCard(Shell parent)
    {
        this.parent = parent;
    }

    public void setLiveName(LiveName liveName)
    {
        this.liveName = liveName;
    }

    public void setTimeBeforeDisplayed(int milliseconds)
    {
        delay = milliseconds;
    }

    public void show(final Point location)
    {
        final Shell card = new Shell(parent, SWT.ON_TOP | SWT.TOOL | SWT.BORDER);
        card.setLayout(new FillLayout());
        Label label = new Label(card, SWT.NONE);
        label.setText(" " + liveName.getDisplayName() + " \n " + liveName.getContactId() + " ");
        card.pack();
        card.setLocation(location);
        label.addListener(SWT.MouseDown, e -> card.dispose());
        card.getDisplay().timerExec(delay, () -> card.setVisible(true));
    }
}
