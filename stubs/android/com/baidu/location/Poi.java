// Stand-in for the Baidu location SDK (not served): a point of interest near a fix.
package com.baidu.location;

public class Poi {

    private String name;

    public String getName() {
        return name;
    }
}
