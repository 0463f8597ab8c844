// Stand-in for the Notes client's document key: the document's unique id.
package com.ibm.csi.types;

public class DocumentKey
{
    private final String uniqueId;

    public DocumentKey(String uniqueId)
    {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId()
    {
        return uniqueId;
    }
}
