/*
 * Unchecked exception type with no state of its own; serialVersionUID keeps its serialized form
 * stable.
 */
package com.dorvotor.sats.login;

public class LoginExceededMaxTriesException extends RuntimeException {

    private static final long serialVersionUID = 6318170193665247485L;

}
