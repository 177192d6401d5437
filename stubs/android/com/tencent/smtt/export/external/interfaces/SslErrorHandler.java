// Stand-in for the Tencent X5 web engine (not served): answers an SSL error; handed on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    void cancel();
}
