// Stand-in for the Notes API (lotus.domino): a document of the data file, addressed as
// notes:///<replica id>/0/<unid>. Items are lists of values; save writes the whole file back.
package lotus.domino;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class Document
{
    final Database database;
    final String unid;
    final Map items = new LinkedHashMap();

    Document(Database database, String unid)
    {
        this.database = database;
        this.unid = unid;
    }

    public String getNotesURL()
    {
        return "notes:///" + database.replicaId + "/0/" + unid;
    }

    private Vector find(String name)
    {
        for(Iterator it = items.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            if(((String) entry.getKey()).equalsIgnoreCase(name))
                return (Vector) entry.getValue();
        }
        return null;
    }

    public Vector getItemValue(String name)
    {
        Vector values = find(name);
        return values == null ? new Vector() : new Vector(values);
    }

    public String getItemValueString(String name)
    {
        Vector values = find(name);
        return values == null || values.isEmpty() ? "" : values.get(0).toString();
    }

    public boolean hasItem(String name)
    {
        return find(name) != null;
    }

    public void appendItemValue(String name, Object value)
    {
        Vector values = find(name);
        if(values == null)
            items.put(name, values = new Vector());
        values.add(value);
    }

    public void replaceItemValue(String name, Object value)
    {
        Vector values = find(name);
        if(values == null)
            items.put(name, values = new Vector());
        values.clear();
        values.add(value);
    }

    /**
     * Ignores both flags and rewrites the whole data file; in the Notes API, force saves over a
     * concurrent edit, and makeResponse, when force is false, saves a conflicting copy as a
     * response.
     */
    public boolean save(boolean force, boolean makeResponse) throws NotesException
    {
        if(!database.documents.contains(this))
            database.documents.add(this);
        database.session.write();
        return true;
    }
}
