/*
 * Holds five public strings that Gson fills from snake_case JSON keys matching each field name;
 * there are no accessors.
 */
package com.obdario.yhhd.driver.bean;

import com.google.gson.annotations.SerializedName;

public class Oss_Config  {
    public  @SerializedName("access_key_id") String access_key_id;
    public  @SerializedName("access_key_secret") String access_key_secret;
    public  @SerializedName("bucket_name") String bucket_name;
    public  @SerializedName("end_point") String end_point;
    public  @SerializedName("file_path") String file_path;

}
