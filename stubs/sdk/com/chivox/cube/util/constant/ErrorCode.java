/* Stand-in for the Chivox speech-evaluation SDK (com.chivox, not served by any registry): it answers as
 * the SDK does for an app without a valid licence, so no core is ever created. */
package com.chivox.cube.util.constant;

public class ErrorCode {
    /** The SDK's code for a missing or invalid licence. */
    public static final int LICENCE = 70001;

    public static ErrorMsg licenceError() {
        return new ErrorMsg("licence invalid", "no valid provision file or app key", "install the licence issued for this app");
    }

    public static class ErrorMsg {
        private final String description, reason, suggest;

        public ErrorMsg(String description, String reason, String suggest) {
            this.description = description; this.reason = reason; this.suggest = suggest;
        }
        public String getDescription() { return description; }
        public String getReason() { return reason; }
        public String getSuggest() { return suggest; }
        @Override public String toString() { return description + "," + reason + "," + suggest; }
    }
}
