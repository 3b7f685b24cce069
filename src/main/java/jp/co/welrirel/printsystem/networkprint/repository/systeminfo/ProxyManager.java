/*
 * Builds an HTTP Proxy from the JVM's http.proxyHost and http.proxyPort system properties.
 * getProxy returns null when the host is missing or empty, or the port is unset, so the caller can
 * connect without a proxy.
 */
package jp.co.welrirel.printsystem.networkprint.repository.systeminfo;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyManager {
    // このクラスからインスタンスを作らせないためprivateとする
    private ProxyManager() {
        // Throwing here blocks instantiation even when the constructor is reached through
        // reflection.
        throw new IllegalAccessError();
    }

    /**
     * proxy設定を取得
     * @return Proxy
     */
    public static Proxy getProxy(){
        String  host = getProxyHost();
        int     port = getProxyPort();

        // host または 空文字 または portが設定されていない 場合は null
        if(host == null || port== -1 || host.length()==0){
            return null;
        }

        // InetSocketAddress tries to resolve the host, and throws IllegalArgumentException for a
        // port outside 0 to 65535.
        InetSocketAddress addr=new InetSocketAddress(host,port);
        return new Proxy(Proxy.Type.HTTP, addr);
    }

    /**
     * proxyホストを取得
     * @return String
     */
    public static String getProxyHost(){
        return System.getProperty("http.proxyHost");
    }

    /**
     * proxyポートを取得
     * @return int
     */
    public static int getProxyPort(){
        String   port = System.getProperty("http.proxyPort");
        // A missing property becomes -1, which getProxy treats as no proxy. A non-numeric value
        // makes parseInt throw NumberFormatException.
        if( port == null ) port = "-1";

        return Integer.parseInt(port);
    }

}
