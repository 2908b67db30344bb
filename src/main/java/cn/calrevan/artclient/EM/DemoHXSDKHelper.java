package cn.calrevan.artclient.EM;

import cn.calrevan.artclient.EM.model.HXSDKModel;

/**
 * The app's side of the chat service: holds its settings model.
 */
public class DemoHXSDKHelper {

    private static final DemoHXSDKHelper INSTANCE = new DemoHXSDKHelper();

    private final HXSDKModel model = new HXSDKModel();

    public static DemoHXSDKHelper getInstance() {
        return INSTANCE;
    }

    public HXSDKModel getModel() {
        return model;
    }
}
