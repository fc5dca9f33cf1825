package com.fendazo.colorint.backpress;

/**
 * A screen part that may consume the back button. Returns true when it did.
 */
public interface BackPressHandler {
    /**
     * A false result leaves the back press to the caller.
     */
    boolean onBackPressed();
}
