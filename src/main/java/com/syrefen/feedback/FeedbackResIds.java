/*
 * Holds two fixed integer identifiers for the feedback code, read statically.
 */
package com.syrefen.feedback;

public final class FeedbackResIds {
    public static final int feedbackTitleId = 2131820866;
    public static final int feedbackMessageId = 2131820867;
}
