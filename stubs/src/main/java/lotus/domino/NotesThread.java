// Stand-in for the Notes API (lotus.domino): a thread for Notes calls; the stand-in needs no
// per-thread set-up, so sinitThread and stermThread do nothing.
package lotus.domino;

public class NotesThread extends Thread
{
    public NotesThread(Runnable runnable)
    {
        super(runnable);
    }

    public static void sinitThread()
    {
    }

    public static void stermThread()
    {
    }
}
