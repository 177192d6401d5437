/*
 * Carries a class-name tag plus an int code, a payload and three extra arguments, all public.
 */
package com.obdario.yhhd.driver.bean;

public class MessageEvent {
    public String className;
    public int what;
    public Object obj;
    public long arg1;
    public long arg2;
    public String arg3;
    public MessageEvent(String className){
        this.className = className;
    }
}
