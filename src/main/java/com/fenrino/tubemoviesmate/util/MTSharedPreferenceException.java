/*
 * Checked exception that carries only a message; the preference store throws it for value types it
 * does not accept.
 */
package com.fenrino.tubemoviesmate.util;

public class MTSharedPreferenceException extends Exception{
    private static final long serialVersionUID = 1L;

    /**
     * Parameterized constructor.
     *
     * @param pMessage - Exception message.
     */
    public MTSharedPreferenceException(String pMessage) {
        super(pMessage);
    }
}
