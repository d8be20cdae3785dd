package com.melrevo.lucidapp.module.core.tabs.camera.communication;

import java.net.UnknownHostException;

public class LucidImageReceiver extends UdpImageReceiver {

    /**
     * Fixed camera endpoint. The host name is resolved only when the worker starts.
     */
    public LucidImageReceiver(UdpDataListener udpDataListener) throws UnknownHostException {
        super("192.168.43.1", 8888, udpDataListener);
    }
}
