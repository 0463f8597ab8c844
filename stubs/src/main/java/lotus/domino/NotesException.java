// Stand-in for the Notes API (lotus.domino): the exception every Notes call may throw.
package lotus.domino;

public class NotesException extends Exception
{
    public NotesException(String message)
    {
        super(message);
    }
}
