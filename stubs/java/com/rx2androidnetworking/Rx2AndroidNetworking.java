// Stand-in for Fast Android Networking rx2 (com.rx2androidnetworking): entry points of the request builders.
package com.rx2androidnetworking;

public class Rx2AndroidNetworking {

    public static Rx2ANRequest.Builder post(String url) {
        return new Rx2ANRequest.Builder(url, null, null);
    }

    public static Rx2ANRequest.Builder download(String url, String dirPath, String fileName) {
        return new Rx2ANRequest.Builder(url, dirPath, fileName);
    }
}
