// Stand-in for Fast Android Networking (com.androidnetworking): request priority; requests here run as soon as they are made.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
