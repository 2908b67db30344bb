package cn.calrevan.artclient.net;

/**
 * The server's answer does not fit the bean it is read into.
 */
public class FormatJsonException extends Exception {

    public FormatJsonException(Throwable cause) {
        super(cause);
    }
}
