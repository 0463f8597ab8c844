// Stand-in for the Notes API (lotus.domino): hands out sessions over the data file (see Session).
package lotus.domino;

public class NotesFactory
{
    public static Session createSessionWithFullAccess() throws NotesException
    {
        return new Session();
    }
}
