/*
 * Holds the outcome of a request as a numeric code, a message, a detail text and an array of
 * strings, each stored and returned exactly as given.
 */
package com.dallanex.creditcard.android.data;

public final class ResponseInfo
{
    private int resultCode;
    private String resultMessage;
    private String resultDetail;
    private String[] resultFields;

    public final String getResultMessage()
    {
        return resultMessage;
    }

    public final void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }

    public final void setResultMessage(String resultMessage)
    {
        this.resultMessage = resultMessage;
    }

    public final void setResultFields(String[] resultFields)
    {
        this.resultFields = resultFields;
    }

    public final String getResultDetail()
    {
        return resultDetail;
    }

    public final void setResultDetail(String resultDetail)
    {
        this.resultDetail = resultDetail;
    }

    /**
     * Returns the array passed to setResultFields itself, not a copy, so edits through it change
     * this object's state.
     */
    public final String[] getResultFields()
    {
        return resultFields;
    }
}
