package com.melrevo.lucidapp.module.core.tabs.camera.communication;

import java.net.UnknownHostException;

public class LucidImageReceiver extends UdpImageReceiver {

    /**
     * Camera endpoint from CameraManager. The host name is resolved only when the worker starts.
     */
    public LucidImageReceiver(UdpDataListener udpDataListener) throws UnknownHostException {
        super(CameraManager.HOST, CameraManager.STREAMING_PORT, udpDataListener);
    }
}
