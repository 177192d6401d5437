package com.obdario.yhhd.driver.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhoneUtilsTest {

    @Test
    public void mobileAndPasswordRules() {
        assertTrue(PhoneUtils.isPhoneNumber("13800138000"));
        assertTrue(PhoneUtils.isValidMobile("19912345678"));
        assertFalse(PhoneUtils.isPhoneNumber("12800138000"));
        assertFalse(PhoneUtils.isMobile("1380013800"));
        assertFalse(PhoneUtils.isPhoneNumber("138001380001"));
        assertFalse(PhoneUtils.isPhoneNumber("138 0013 8000"));
        assertFalse(PhoneUtils.isPhoneNumber(null));

        assertTrue(PhoneUtils.isValidPassword("abc123"));
        assertTrue(PhoneUtils.isValidPassword("Abcdef1234567890"));
        assertFalse(PhoneUtils.isValidPassword("abc12"));
        assertFalse(PhoneUtils.isValidPassword("Abcdef12345678901"));
        assertFalse(PhoneUtils.isValidPassword("abc 123"));
        assertFalse(PhoneUtils.isValidPassword(""));
    }
}
