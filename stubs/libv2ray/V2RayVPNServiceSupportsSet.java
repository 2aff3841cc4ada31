// Stand-in for the v2ray core's callback interface to the VPN service.
package libv2ray;

public interface V2RayVPNServiceSupportsSet {
    long onEmitStatus(long j9, String str);

    long prepare();

    boolean protect(long socket);

    long setup(String str);

    long shutdown();
}
