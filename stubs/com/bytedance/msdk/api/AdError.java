package com.bytedance.msdk.api;

/**
 * Stand-in for the ByteDance mediation SDK's load error (code and message).
 */
public class AdError {
    public int code;
    public String message;
}
