/*
 * Holds the server host and port list, chosen by initConfig for the live or test setup.
 */
package com.dorratia.hiplayer;

/**
 * <br>功能简述: 服务器配置文件
 */
public class AppConfig {
    public static final int TYPE_LINE = 1001;
    public static final int TYPE_TEST = 1002;

    public static String URL_HOST = "http://203.0.113.10";
    public static String[]URL_PORT = new String[]{"9904","9904","9904","9904","9904"};
    
    public static void initConfig(int config){
        if(config == TYPE_LINE){
            URL_HOST = "http://203.0.113.10";
            URL_PORT = new String[]{"9904","9904","9904","9904","9904"};
        }
        if(config == TYPE_TEST){
            URL_HOST = "http://192.168.31.244";//内网
            URL_PORT = new String[]{"810","810",};
        }
        // Applied after either branch, and even for an unknown type, so a set hiplayer.host system
        // property always wins over the chosen host.
        URL_HOST = System.getProperty("hiplayer.host", URL_HOST);
    }
}
