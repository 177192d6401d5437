package com.obdario.yhhd.driver.bean;

import com.a.a.a.c;

public class Oss_Config  {
    public  @c(a = "access_key_id") String access_key_id;
    public  @c(a = "access_key_secret") String access_key_secret;
    public  @c(a = "bucket_name") String bucket_name;
    public  @c(a = "end_point") String end_point;
    public  @c(a = "file_path") String file_path;

}
