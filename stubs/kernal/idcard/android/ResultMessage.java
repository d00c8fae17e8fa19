// Stand-in for the Kernal OCR SDK's recognition result (a device's SDK, not served).
package kernal.idcard.android;

import java.io.Serializable;

public class ResultMessage implements Serializable {
    /** The document type recognised (2: the ID card's front, 3: its back). */
    public int ReturnRecogIDCard;
    /** The recognised fields: names and values at the same index. */
    public String[] fieldNames;
    public String[] fieldValues;
}
