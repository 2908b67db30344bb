// Stand-in for the Easemob chat SDK 2.x (outside chat service, not served by the registry): a refused call to the chat service.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
