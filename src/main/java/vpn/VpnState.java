/*
 * Mutable holder for the current VPN service, if any, and its status.
 */
package vpn;

import android.net.VpnService;

import status.ServiceStatus;

public class VpnState {
    public VpnService service;
    public ServiceStatus status;
}
