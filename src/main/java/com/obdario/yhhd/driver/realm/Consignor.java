/*
 * Holds one driver account, both as a row of the CONSIGNOR table mapped by ConsignorDao and as the
 * object filled from server data. Local rows are refreshed by copying a server copy into them with
 * copyFormSerice, which leaves the local key alone so the same row is updated. MainService reads
 * these rows to restore a session, choosing the newest lastTime among rows with a non-empty token.
 */
package com.obdario.yhhd.driver.realm;

/**
 * 登录的司机，保存在greenDAO中（ConsignorDao），同时是登录接口"driver"的数据。key为自增主键，服务端不下发
 */
public class Consignor {
    /**
     * Local row id. It is null until greenDAO inserts the object and writes the new row id back
     * through setKey, and it is never taken from server data.
     */
    private Long key;
    private String userId;
    private String userName;
    private String headUrl;
    private String address;
    /**
     * Primitive fields map to NOT NULL columns in ConsignorDao, so an unset value is stored as 0
     * rather than NULL.
     */
    private float starLevel;
    private int compositeScore;
    private int acceptTimeDelay;
    private long createTime;
    /**
     * Sort key for restoring a session: MainService takes the row with the largest lastTime among
     * rows that have a usable token.
     */
    private long lastTime;
    private long expiredTime;
    private String consignorStatus;
    /**
     * A row counts as restorable only when the token is neither null nor the empty string; the
     * restored token is handed to HhdApplication.setToken.
     */
    private String token;
    private String businessName;
    private String truckTypeName;
    private String driverType;
    private String realName;
    private int licenceStatus;
    private String examineStatusStr;

    /**
     * 复制服务端下发的司机数据，本地主键不变
     */
    public void copyFormSerice(Consignor server) {
        // Copies every field except key, overwriting local values even when the server value is
        // null or 0. A later DAO update therefore hits the existing row with fully replaced data.
        userId = server.userId;
        userName = server.userName;
        headUrl = server.headUrl;
        address = server.address;
        starLevel = server.starLevel;
        compositeScore = server.compositeScore;
        acceptTimeDelay = server.acceptTimeDelay;
        createTime = server.createTime;
        lastTime = server.lastTime;
        expiredTime = server.expiredTime;
        consignorStatus = server.consignorStatus;
        token = server.token;
        businessName = server.businessName;
        truckTypeName = server.truckTypeName;
        driverType = server.driverType;
        realName = server.realName;
        licenceStatus = server.licenceStatus;
        examineStatusStr = server.examineStatusStr;
    }

    public Long getKey() {
        return key;
    }

    /**
     * Called by ConsignorDao.readEntity when a row is loaded, and by updateKeyAfterInsert with the
     * new row id.
     */
    public void setKey(Long key) {
        this.key = key;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(float starLevel) {
        this.starLevel = starLevel;
    }

    public int getCompositeScore() {
        return compositeScore;
    }

    public void setCompositeScore(int compositeScore) {
        this.compositeScore = compositeScore;
    }

    public int getAcceptTimeDelay() {
        return acceptTimeDelay;
    }

    public void setAcceptTimeDelay(int acceptTimeDelay) {
        this.acceptTimeDelay = acceptTimeDelay;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getConsignorStatus() {
        return consignorStatus;
    }

    public void setConsignorStatus(String consignorStatus) {
        this.consignorStatus = consignorStatus;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getTruckTypeName() {
        return truckTypeName;
    }

    public void setTruckTypeName(String truckTypeName) {
        this.truckTypeName = truckTypeName;
    }

    public String getDriverType() {
        return driverType;
    }

    public void setDriverType(String driverType) {
        this.driverType = driverType;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getLicenceStatus() {
        return licenceStatus;
    }

    public void setLicenceStatus(int licenceStatus) {
        this.licenceStatus = licenceStatus;
    }

    public String getExamineStatusStr() {
        return examineStatusStr;
    }

    public void setExamineStatusStr(String examineStatusStr) {
        this.examineStatusStr = examineStatusStr;
    }
}
