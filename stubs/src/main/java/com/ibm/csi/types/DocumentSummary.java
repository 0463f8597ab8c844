// Stand-in for the Notes client's selection object: a selected document, with its runtime URL
// (its Notes URL) and its key; toString gives the title the client lists.
package com.ibm.csi.types;

public class DocumentSummary
{
    private final String runtimeUrl;
    private final DocumentKey documentKey;
    private final String title;

    public DocumentSummary(String runtimeUrl, DocumentKey documentKey, String title)
    {
        this.runtimeUrl = runtimeUrl;
        this.documentKey = documentKey;
        this.title = title;
    }

    public String getRuntimeUrl()
    {
        return runtimeUrl;
    }

    public DocumentKey getDocumentKey()
    {
        return documentKey;
    }

    public String toString()
    {
        return title;
    }
}
