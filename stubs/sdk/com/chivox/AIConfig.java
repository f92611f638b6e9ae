/* Stand-in for the Chivox speech-evaluation SDK (com.chivox, not served by any registry): it answers as
 * the SDK does for an app without a valid licence, so no core is ever created. */
package com.chivox;

public class AIConfig {
    private static final AIConfig INSTANCE = new AIConfig();
    private String appKey, secretKey, userId, provisionFile, vadRes, resDirectory;
    private com.chivox.media.AudioFormat audioFormat;

    public static AIConfig getInstance() { return INSTANCE; }
    public void setAppKey(String v) { appKey = v; }
    public void setSecretKey(String v) { secretKey = v; }
    public void setUserId(String v) { userId = v; }
    public void setProvisionFile(String v) { provisionFile = v; }
    public void setVadRes(String v) { vadRes = v; }
    public void setResdirectory(String v) { resDirectory = v; }
    public void setAudioFormat(com.chivox.media.AudioFormat v) { audioFormat = v; }
}
