// Stand-in for the Notes API (lotus.domino): a database of the data file, addressed as
// notes:///<replica id>; search evaluates a formula (see Formula) over its documents.
package lotus.domino;

import java.util.Vector;

public class Database
{
    final Session session;
    final String replicaId;
    final Vector documents = new Vector();

    Database(Session session, String replicaId)
    {
        this.session = session;
        this.replicaId = replicaId;
    }

    public boolean isOpen()
    {
        return true;
    }

    public DocumentCollection search(String formula) throws NotesException
    {
        Formula selection = new Formula(formula);
        Vector found = new Vector();
        for(int i = 0; i < documents.size(); i++)
        {
            Document doc = (Document) documents.get(i);
            if(selection.matches(doc))
                found.add(doc);
        }
        return new DocumentCollection(found);
    }

    public Document createDocument()
    {
        return new Document(this, Long.toHexString(System.nanoTime()).toUpperCase());
    }
}
