/* Stand-in for the Chivox speech-evaluation SDK (com.chivox, not served by any registry): it answers as
 * the SDK does for an app without a valid licence, so no core is ever created. */
package com.chivox.core;

public enum CoreType { cn_word_score, cn_sent_score, en_sent_score, en_word_score, en_pred_score }
