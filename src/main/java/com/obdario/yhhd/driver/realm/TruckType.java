/*
 * Describes one vehicle type and maps its numeric type to a drawable. It is Serializable, so it
 * can be put into Intent or Bundle extras.
 */
package com.obdario.yhhd.driver.realm;

import com.obdario.yhhd.driver.R;

import java.io.Serializable;

/**
 * 车型：1 小面，2 中面，3 小货，4 中货
 */
public class TruckType implements Serializable {
    private int type;
    private String name;
    /**
     * capacity, size and weight have setters only, and nothing in this class reads them.
     */
    private String capacity;
    private String size;
    private String weight;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * 车型图片，未知车型为0
     */
    public int getResId() {
        // Only types 1 to 4 have images. Any other value returns 0, which is never a valid
        // resource id, so callers must check for 0 before loading it.
        switch (type) {
            case 1:
                return R.drawable.truck_type_1;
            case 2:
                return R.drawable.truck_type_2;
            case 3:
                return R.drawable.truck_type_3;
            case 4:
                return R.drawable.truck_type_4;
            default:
                return 0;
        }
    }
}
