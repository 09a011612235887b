/*
 * Holds the backend and WebSocket address constants used by the network layer, plus a release flag
 * that is false here.
 */
package com.auto.pad.net.request;

/**
 * 网络相关常量
 */
public class ApiConstants {
    public static String BASE_URL_DEV = "https://api-test.example/prod-api/";
    /**
     * 服务器地址
     */
    public static final String BASE_URL = "http://203.0.113.10/prod-api/";


    /**
     * webSocket 服务
     */
    public static String BASE_WEB_SOCKET_PAY_DEV = "ws://ws.example:52006/noticeSocket/";
    public static final String BASE_WEB_SOCKET = "ws://ws.example:52006/noticeSocket/W-S1348022480612118528";

    /**
     * Ends in a slash, unlike BASE_WEB_SOCKET, which already carries a full final path segment.
     */
    public static final String BASE_WEB_SOCKET_PAY = "ws://203.0.113.10:52006/noticeSocket/";

    /**
     * 是否是正式版服务器
     */
    public final static boolean isRelease = false;


}
