package io.realm;

/**
 * Declares the Realm accessor pairs a proxy implements for each stored consignor field, from
 * identity and profile data through scores and timestamps to status strings and the token. There
 * are nineteen getters and nineteen matching setters of the same types.
 */
public interface ConsignorRealmProxyInterface {
    public long realmGet$key();
    public String realmGet$userId();
    public String realmGet$userName();
    public String realmGet$headUrl();
    public String realmGet$address();
    public float realmGet$starLevel();
    public int realmGet$compositeScore();
    public int realmGet$acceptTimeDelay();
    /**
     * createTime, lastTime and expiredTime are plain long values, and the interface fixes no unit
     * for them.
     */
    public long realmGet$createTime();
    public long realmGet$lastTime();
    public long realmGet$expiredTime();
    public String realmGet$consignorStatus();
    public String realmGet$token();
    public String realmGet$businessName();
    public String realmGet$truckTypeName();
    public String realmGet$driverType();
    public String realmGet$realName();
    public int realmGet$licenceStatus();
    public String realmGet$examineStatusStr();
    /**
     * The setters follow the getters in the same order and with the same types, so adding or
     * changing a field means touching both lists.
     */
    public void realmSet$key(long value);
    public void realmSet$userId(String value);
    public void realmSet$userName(String value);
    public void realmSet$headUrl(String value);
    public void realmSet$address(String value);
    public void realmSet$starLevel(float value);
    public void realmSet$compositeScore(int value);
    public void realmSet$acceptTimeDelay(int value);
    public void realmSet$createTime(long value);
    public void realmSet$lastTime(long value);
    public void realmSet$expiredTime(long value);
    public void realmSet$consignorStatus(String value);
    public void realmSet$token(String value);
    public void realmSet$businessName(String value);
    public void realmSet$truckTypeName(String value);
    public void realmSet$driverType(String value);
    public void realmSet$realName(String value);
    public void realmSet$licenceStatus(int value);
    public void realmSet$examineStatusStr(String value);
}
