package com.melreria.lib.custom_exception;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class UnknownError extends Exception{

    //Parameterless Constructor
    public UnknownError() {}

    //Constructor that accepts a message
    public UnknownError(String message)
    {
        super(message);
    }
}
