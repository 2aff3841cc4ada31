// Stand-in for the v2ray library's VPN service; the device's tunnel is only kept as a flag.
package dev.dev7.lib.v2ray.services;

import android.net.VpnService;

public class V2rayVPNService extends VpnService {
    public boolean tunnelUp;

    public void setup() {
        tunnelUp = true;
    }

    public void stop() {
        stopSelf();
    }
}
