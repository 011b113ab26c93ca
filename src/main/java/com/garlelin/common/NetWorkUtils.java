package com.garlelin.common;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network look-ups.
 */
public class NetWorkUtils {

    /**
     * The first IPv4 address of this device that is not a loopback address, or null when there is
     * none.
     */
    public static String getIPAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("NetWorkUtils", "getIPAddress error:" + e.getMessage());
        }
        return null;
    }
}
