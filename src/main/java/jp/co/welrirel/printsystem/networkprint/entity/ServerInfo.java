/*
 * One server entry from ServerList.json, with a display name and a URL that can only be read.
 */
package jp.co.welrirel.printsystem.networkprint.entity;

/**
 * 接続先サーバー(assets/ServerList.json の1件: {"name": ..., "url": ...})
 */
public class ServerInfo {
    /** 表示名 */
    private String name;
    /** サーバーURL */
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
