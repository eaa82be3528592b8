package com.taobao.taocoupon.model;

public class ServerConfig
{
    public String host;
    public String path;
    public int port;
    public String scheme;
    public String version;

    public ServerConfig(String host, String path, int port, String scheme, String version)
    {
        this.host = host;
        this.path = path;
        this.port = port;
        this.scheme = scheme;
        this.version = version;
    }
}
