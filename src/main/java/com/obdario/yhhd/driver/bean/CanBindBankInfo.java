package com.obdario.yhhd.driver.bean;

/**
 * 可绑定的银行
 */
public class CanBindBankInfo {
}
