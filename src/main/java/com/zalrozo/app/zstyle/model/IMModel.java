/*
 * Serializable bean carrying three instant-messaging login strings (a user name, a password and an
 * app key) through plain getters and setters with no validation.
 */
package com.zalrozo.app.zstyle.model;

import java.io.Serializable;

public class IMModel implements Serializable{

    /**
     * Changing this breaks reading back instances serialized earlier.
     */
    private static final long serialVersionUID = 8043711326730005314L;

    private String imuname; // 环信id
    private String impwd; // 环信密码
    private String imAppKey; // 环信key

    public String getImuname() {
        return imuname;
    }

    public void setImuname(String imuname) {
        this.imuname = imuname;
    }

    public String getImpwd() {
        return impwd;
    }

    public void setImpwd(String impwd) {
        this.impwd = impwd;
    }

    public String getImAppKey() {
        return imAppKey;
    }

    public void setImAppKey(String imAppKey) {
        this.imAppKey = imAppKey;
    }

}
