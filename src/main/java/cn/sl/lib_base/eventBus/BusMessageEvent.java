package cn.sl.lib_base.eventBus;

/**
 * EventBus message: a code that says what happened, and optional data.
 */
public class BusMessageEvent<T> {

    private final int messageCode;
    private T messageData;

    public BusMessageEvent(int messageCode) {
        this.messageCode = messageCode;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public T getMessageData() {
        return messageData;
    }

    public void setMessageData(T messageData) {
        this.messageData = messageData;
    }
}
