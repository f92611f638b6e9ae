/* Stand-in for the Chivox speech-evaluation SDK (com.chivox, not served by any registry): it answers as
 * the SDK does for an app without a valid licence, so no core is ever created. */
package com.chivox.cube.output;

public class JsonResult {
    private final String json;

    public JsonResult(String json) { this.json = json; }
    public String getJsonText() { return json; }
}
