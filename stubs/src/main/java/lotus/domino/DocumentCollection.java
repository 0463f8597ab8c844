// Stand-in for the Notes API (lotus.domino): the documents a search selected, in file order.
package lotus.domino;

import java.util.Vector;

public class DocumentCollection
{
    private final Vector documents;
    private int next = 0;

    DocumentCollection(Vector documents)
    {
        this.documents = documents;
    }

    public Document getFirstDocument()
    {
        next = 0;
        return getNextDocument();
    }

    public Document getNextDocument()
    {
        if(next >= documents.size())
            return null;
        return (Document) documents.get(next++);
    }
}
