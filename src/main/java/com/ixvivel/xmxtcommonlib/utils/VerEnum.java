package com.ixvivel.xmxtcommonlib.utils;

/**
 * Which app is running: the host (MobileXMXT) or one module run as its own app. Each Application
 * puts its value in Constants.mVerEnum; it decides, among others, which tables UserDBHelper makes.
 */
public enum VerEnum {
    MobileXMXT, MobileAQJC, MobileZLJC, MobileZLYS, MobileJZQY, MobileWZYS, MobileTZGL, MobileJLPZ, MobileSGJL
}
