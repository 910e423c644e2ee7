// Stand-in for the Cocos engine's a_2, which no registry serves: static forwarders that do what
// the SDKWrapper.SDKInterface defaults do, which is nothing.
package com.cocos.service;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public final class a_2 {
    public static void b(SDKWrapper.SDKInterface service, int requestCode, int resultCode, Intent data) {}
    public static void c(SDKWrapper.SDKInterface service) {}
    public static void d(SDKWrapper.SDKInterface service, Configuration newConfig) {}
    public static void f(SDKWrapper.SDKInterface service) {}
    public static void g(SDKWrapper.SDKInterface service, Intent intent) {}
    public static void h(SDKWrapper.SDKInterface service) {}
    public static void i(SDKWrapper.SDKInterface service) {}
    public static void j(SDKWrapper.SDKInterface service, Bundle savedInstanceState) {}
    public static void k(SDKWrapper.SDKInterface service) {}
    public static void l(SDKWrapper.SDKInterface service, Bundle outState) {}
    public static void m(SDKWrapper.SDKInterface service) {}
    public static void n(SDKWrapper.SDKInterface service) {}

    private a_2() {}
}
