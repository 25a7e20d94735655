/*
 * Adds nothing to the base error handler; subclasses such as LoginException extend it.
 */
package com.fentevio.appMain.server.errorHandlers;

public class RetryableExceptionBase extends BaseErrorParser{
}
