package com.galmera.gameplus.config;

/** Test environment (my_initGame's testenv, set through HttpUtil.setSandbox): no waiting dialog around requests. */
public class Sandbox {
    public static boolean used = false;
}
