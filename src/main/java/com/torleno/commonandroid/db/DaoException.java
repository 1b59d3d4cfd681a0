package com.torleno.commonandroid.db;

/**
 * A failure of a DAO to reach or read its data.
 */
public class DaoException extends RuntimeException {

    public DaoException(String message, Throwable cause) {
        super(message, cause);
    }
}
