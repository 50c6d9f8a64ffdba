/*
 * JSON-mapped entry with an int ISBJ, strings XM, XH and NAME, and DATA items carrying XM and XH.
 */
package com.torrovel.beans.haoyou;

import java.util.List;

public class ChidJson {
    public int ISBJ;
    public String XM;
    public String XH;
    public String NAME;
    public List<ChidItemJson> DATA;

    public static class ChidItemJson {
        public String XM;
        public String XH;
    }
}
