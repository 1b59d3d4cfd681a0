package com.torleno.ivcompatibilitynative.db;

import com.torleno.commonandroid.db.DaoException;

/**
 * A failure of the compatibility DAO.
 */
public class CompatibilityDaoException extends DaoException {

    public CompatibilityDaoException(String message, Throwable cause) {
        super(message, cause);
    }
}
