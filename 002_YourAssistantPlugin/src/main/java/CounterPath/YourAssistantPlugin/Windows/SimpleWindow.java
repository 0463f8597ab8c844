/*
 * JFace window base that puts a subclass's build() content in a bordered one-column grid. It can
 * add a title line and a right-aligned row of push buttons, made from the style flags and from
 * addButton entries. A button press sets the return code to that button's id and closes the
 * window; closing through the shell reports SWT.CANCEL. The shell resizes to fit the content and
 * button bar whenever they resize, and moves by the same amount as its top-level ancestor. Title,
 * size, location, buttons and hideButtons are read in createContents, so set them before open().
 */
package CounterPath.YourAssistantPlugin.Windows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;

public abstract class SimpleWindow
    extends Window
{
    /**
     * Default size: getSuggestedSize uses it, and translatePoint assumes this width when keeping
     * the window on screen.
     */
    private static final int WINDOW_WIDTH  = 500;
    private static final int WINDOW_HEIGHT = 120;

    /**
     * Style bits the constructor keeps; all other bits passed in are dropped before the style is
     * stored.
     */
    private static final int
          allStyles = SWT.ABORT | SWT.RETRY | SWT.IGNORE | SWT.OK | SWT.CANCEL
                      | SWT.YES | SWT.NO | SWT.NO_TRIM | SWT.SAVE;

    private Point point;
    private Point size;
    private int style;
    private boolean hideButtons;
    /**
     * Maps Integer button id to label text. createContents walks it in ascending id order, and
     * getButtonText also uses it to relabel style buttons.
     */
    private HashMap buttons;
    private Label titleText;
    private String title;
    private Control containedItem;
    private Composite container;
    private Composite buttonBar;
    /**
     * Last seen location of the top-level ancestor; the move follower shifts this shell by the
     * difference from it.
     */
    private Point originalTopLocation;
    /**
     * The initialiser calls Display.getCurrent(), so a window must be constructed on a thread that
     * has a current Display.
     */
    private Color background = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
    private Object data;

    /**
     * Construct window
     * @param parent parent window (can be null)
     * @param style SWT style for the message box, see {@link org.eclipse.swt.widgets.MessageBox}
     * @param blockOnOpen true if open() should block until the window is closed
     */
    public SimpleWindow(Shell parent, int style, boolean blockOnOpen) {
        super(parent);
        this.style = style & allStyles;
        this.buttons = new HashMap();
        this.hideButtons = false;
        this.title = null;
        this.setBlockOnOpen(blockOnOpen);
        // The shell only receives the bits of the masked style that also count as BORDER, TITLE,
        // CLOSE or NO_TRIM; button flags otherwise only drive the button bar.
        this.setShellStyle(this.style & (SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.NO_TRIM));
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#getLayout()
     */
    protected Layout getLayout() {
        // Margins and spacing are zero, so the contents fill the shell's client area. adjustSize
        // relies on this when it treats the shell-minus-client difference as pure trim.
        FillLayout layout = new FillLayout(SWT.VERTICAL);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.spacing = 0;
        return layout;
    }

    /**
     * Perform cancel
     * @see Window#handleShellCloseEvent()
     */
    protected void handleShellCloseEvent() {
        // Reports SWT.CANCEL, the same id a Cancel style button passes to OnButtonPushed, so
        // callers can compare getReturnCode against SWT button constants in both cases.
        this.setReturnCode(SWT.CANCEL);
        this.close();
    }

    /**
     * Populate the window with the information to be displayed
     * @param parent Parent
     * @return Control
     */
    protected abstract Control build(Composite parent);

    protected Color getBackground() {
        return this.background;
    }

    /**
     * Contents of window - not to be used by derived classes
     * @see org.eclipse.jface.window.Window#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent) {
        parent.setBackground(this.getBackground());

        this.container = new Composite(parent, SWT.BORDER);
        this.container.setBackground(this.getBackground());
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginBottom = 0;
        layout.marginRight = 0;
        layout.marginTop = 0;
        layout.marginLeft = 0;
        layout.marginWidth = 0;
        this.container.setLayout(layout);

        if (this.title != null) {
            // A NO_TRIM shell has no title bar, so the title becomes a label plus a separator at
            // the top of the grid. Otherwise the title is placed in the shell's own title bar.
            if ((this.style & SWT.NO_TRIM) != 0) {
                this.titleText = new Label(this.container, SWT.NONE);
                this.titleText.setBackground(this.getBackground());
                this.titleText.setText(this.title);
                this.titleText.addControlListener(new ControlListener() {
                    public void controlResized(ControlEvent e) {
                        SimpleWindow.this.adjustSize();
                    }

                    public void controlMoved(ControlEvent e) {}
                });
                Label line = new Label(this.container, SWT.HORIZONTAL | SWT.SEPARATOR);
                line.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                line.setBackground(this.getBackground());
            }
            else {
                this.getShell().setText(this.title);
            }
        }

        // follow a little hack to make window move with parent; without a parent the top is the
        // window's own shell, which is not followed. The listener goes with the window's shell.
        Composite temp = parent;
        // Climbs to the outermost composite. With a parent shell, this is that parent's top-level
        // shell; without one, it is this window's own shell.
        while (temp.getParent() != null)
            temp = temp.getParent();
        this.originalTopLocation = temp.getLocation();
        final Composite top = temp;
        final ControlListener follower = new ControlListener() {
            public void controlResized(ControlEvent e) {}

            // Example: the top moves from (100,100) to (130,90) and this shell sits at (400,300);
            // the shell goes to (430,290), and (130,90) becomes the base for the next move.
            public void controlMoved(ControlEvent e) {
                Point ptTop = ((Composite)e.getSource()).getLocation();
                if (SimpleWindow.this.getShell() != null) {
                    Point ptOrig = SimpleWindow.this.getShell().getLocation();
                    SimpleWindow.this.getShell().setLocation(ptOrig.x+ (ptTop.x-SimpleWindow.this.originalTopLocation.x),
                                                            ptOrig.y+(ptTop.y-SimpleWindow.this.originalTopLocation.y));
                    SimpleWindow.this.originalTopLocation = ptTop;
                }
            }
        };
        // The follower is skipped when the top is this shell, since the window would otherwise
        // move itself again on every move. It is removed on dispose so the longer-lived top keeps
        // no listener into a dead window.
        if (top != this.getShell()) {
            top.addControlListener(follower);
            this.getShell().addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent e) {
                    if (!top.isDisposed())
                        top.removeControlListener(follower);
                }
            });
        }

        // Built after the title controls, so the content appears below them in the one-column
        // grid.
        this.containedItem = build(this.container);

        this.containedItem.addControlListener(new ControlListener() {
            public void controlResized(ControlEvent e) {
                SimpleWindow.this.adjustSize();
            }

            public void controlMoved(ControlEvent e) {
            }
        });

        // Custom buttons force a bar even when hideButtons is set; hideButtons only suppresses
        // bars made purely from style flags. A style with only NO_TRIM still creates an empty bar.
        if ((!this.hideButtons && this.style != 0) || this.buttons.size() > 0) {
            this.buttonBar = new Composite(this.container, SWT.NONE);
            buttonBar.setLayout(new RowLayout(SWT.HORIZONTAL));
            buttonBar.setBackground(this.getBackground());
            GridData buttonBarData = new GridData();
            buttonBarData.horizontalAlignment = SWT.RIGHT;
            this.buttonBar.setLayoutData(buttonBarData);

            this.buttonBar.addControlListener(new ControlListener() {
                public void controlResized(ControlEvent e) {
                    SimpleWindow.this.adjustSize();
                }

                public void controlMoved(ControlEvent e) {}
            });

            if (this.buttons.size() == 0) {
                addStylesButtons(this.buttonBar);
            }
            else {
                Set keys = this.buttons.keySet();
                if (keys != null) {
                    List ids = new ArrayList (keys);
                    Collections.sort(ids);
                    Iterator itr = ids.iterator();
                    boolean addedStyles = false;
                    while (itr.hasNext()) {
                        int id = ((Integer)itr.next()).intValue();
                        // Style buttons are inserted before the first custom id that is zero or
                        // greater. Example: custom ids -1 and 3 with OK|CANCEL give custom -1,
                        // Cancel, OK, custom 3.
                        if (!addedStyles && id >= 0) {
                            addedStyles = true;
                            addStylesButtons(this.buttonBar);
                        }
                        createButton(this.buttonBar, id);
                    }
                }
            }
        }
        this.getShell().redraw();
        this.setFocus();
        return this.container;
    }

    private void adjustSize() {
        // The shell-minus-client difference is the trim, which is added back onto the new content
        // size.
        Point client = this.getContents().getSize();
        Point window = this.getShell().getSize();
        Rectangle rc = this.containedItem.getBounds();

        // Width comes only from the built content, not from the title or button bar. Height runs
        // to the bottom of the button bar when one exists, else to the bottom of the content.
        int width = rc.width;
        if (this.buttonBar != null)
            rc = this.buttonBar.getBounds();

        int height = rc.y+rc.height;
        Point size = new Point(width, height);
        this.container.setSize(size);
        this.container.layout();

        // Example: client 500x120, shell 502x122, content 300 wide, bar bottom at 90. The
        // container becomes 300x90 and the shell 302x92.
        this.getShell().setSize(size.x + (window.x - client.x), size.y + (window.y - client.y));
    }

    private void addStylesButtons(Composite parent) {
        // Buttons appear in this fixed order, regardless of the order the flags were combined in.
        if (this.style != 0) {
            addStyleButton(parent, SWT.ABORT);
            addStyleButton(parent, SWT.RETRY);
            addStyleButton(parent, SWT.IGNORE);
            addStyleButton(parent, SWT.YES);
            addStyleButton(parent, SWT.NO);
            addStyleButton(parent, SWT.CANCEL);
            addStyleButton(parent, SWT.SAVE);
            addStyleButton(parent, SWT.OK);
        }
    }

    private void addStyleButton(Composite parent, int style) {
        if ((this.style & style) != 0)
            createButton(parent, style);
    }

    private String getButtonText(int id) {
        // Text set through addButton wins, even for a style id. Unknown ids without text get an
        // "invalid:" label instead of an exception.
        String text = (String)this.buttons.get(new Integer(id));
        if (text != null)
            return text;
        switch(id) {
          case SWT.ABORT: return "Abort";
          case SWT.RETRY: return "Retry";
          case SWT.IGNORE: return "Ignore";
          case SWT.YES: return "Yes";
          case SWT.NO: return "No";
          case SWT.CANCEL: return "Cancel";
          case SWT.OK: return "OK";
          case SWT.SAVE: return "Save";
        }
        return "invalid:" + id;
    }

    private Button createButton(Composite parent, final int id) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(getButtonText(id));
        button.setBackground(this.getBackground());
        button.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {}

            public void widgetSelected(SelectionEvent e) {
                // The id is captured in the closure, so every button reports its own id.
                OnButtonPushed(id);
            }
        });
        return button;
    }

    /**
     * Shifts x left so a window of WINDOW_WIDTH stays on screen, then leaves a 5-pixel gap, or
     * clamps to 1 or 0 near the left edge. Example: screen 0..1920 and x 1600 gives 1420, then
     * 1415. y is never changed, and the shell's real width is not used.
     */
    private Point translatePoint(Point point) {
        Point pt = new Point(point.x, point.y);
        Rectangle screen = Display.getCurrent().getBounds();
        int edge = screen.x + screen.width;
        if (edge > WINDOW_WIDTH) {
            if ((pt.x + WINDOW_WIDTH) > edge) {
                pt.x = edge - WINDOW_WIDTH;
                if (pt.x > 5)
                    pt.x -= 5;
                else if (pt.x > 0)
                    pt.x = 1;
                else
                    pt.x = 0;
            }
        }
        return pt;
    }

    /**
     * @see org.eclipse.jface.window.Window#getInitialLocation(org.eclipse.swt.graphics.Point)
     */
    protected Point getInitialLocation(Point initialSize) {
        // A location set with setInitialLocation is preferred over the JFace default, but both
        // pass through translatePoint.
        Point pt = this.point;
        if (pt == null) pt = super.getInitialLocation(initialSize);
        return translatePoint(pt);
    }

    /**
     * Gets the recommended size (depends on whether if the window was created
     * with a title).
     * @return Point
     */
    protected Point getSuggestedSize() {
        if (this.title == null) return new Point(WINDOW_WIDTH, WINDOW_HEIGHT);

        // A title adds 25 pixels each way, giving 525x145.
        return new Point(WINDOW_WIDTH + 25, WINDOW_HEIGHT + 25);
    }

    /**
     * @see org.eclipse.jface.window.Window#getInitialSize()
     */
    protected Point getInitialSize() {
        Point defaultSize = super.getInitialSize();
        Point requestedSize = this.size;
        if (requestedSize == null) requestedSize = this.getSuggestedSize();
        // Takes the larger value on each axis, so a requested size can enlarge but never shrink
        // the JFace computed size. Example: computed 300x200 with suggested 500x120 gives 500x200.
        return new Point(Math.max(defaultSize.x, requestedSize.x), Math.max(defaultSize.y, requestedSize.y));
    }

    /**
     * Sets the location at which the window should appear
     * @param point Position on screen
     */
    public void setInitialLocation(Point point) {
        this.point = point;
    }

    public void setInitialSize(int width, int height) {
        this.size = new Point(width, height);
    }

    public void addButton(int id, String text) {
        // Adding the same id again replaces its text and still yields only one button.
        this.buttons.put(new Integer(id), text);
    }

    public void setHideButtons(boolean hide) {
        this.hideButtons = hide;
    }

    /**
     * Sets the dialog title
     * @param title String
     */
    public void setTitle(String title) {
        this.title = title;
        // After open, only a label title can change: null disposes the label for good, and later
        // titles are only stored. A title shown in the shell bar is not updated.
        if (this.titleText != null && !this.titleText.isDisposed()) {
            if (title == null) {
                this.titleText.dispose();
            }
            else {
                this.titleText.setText(title);
            }
            this.getShell().layout();
            this.getShell().redraw();
        }
    }

    /**
     * Gets the dialog title
     * @return Title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @return state of visibility
     * @see org.eclipse.jface.window.Window#getShell()
     */
    public boolean isVisible() {
        Shell shell = this.getShell();
        // A window that was never opened, or whose shell was closed and disposed, counts as not
        // visible instead of throwing.
        if (shell == null) return false;
        if (shell.isDisposed()) return false;
        return shell.isVisible();
    }

    /**
     * Changes visibility of dialog window
     * @param visible Whether the dialog window must be visible
     * @see org.eclipse.jface.window.Window#getShell()
     */
    public void setVisible(boolean visible) {
        Shell shell = this.getShell();
        if (shell != null)
            shell.setVisible(visible);
    }

    /**
     * Does not take focus.
     * @return false
     */
    public boolean setFocus() {
        return false;
    }

    /**
     * Associate an object with dialog, like a data source
     * @param data Object
     */
    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Retrieve a previously associated object with a dialog
     * @return Object associated with dialog
     */
    public Object getData() {
        return this.data;
    }

    protected void OnButtonPushed(int id) {
        // The return code becomes the button id, e.g. SWT.YES. Subclasses can override this to act
        // on a press before, or instead of, closing.
        this.setReturnCode(id);
        this.close();
    }
}
