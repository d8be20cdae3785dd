/*
 * Firmware upgrade command of type "upgrade_firmware" that names a step, carries a hash computed
 * by MD5.calculateMD5 over the firmware file, and carries a token computed by
 * MD5.getMD5EncryptedString from the file's name. Both values are computed once in the
 * constructor, and the setters can replace any of them afterwards.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

import com.google.gson.annotations.SerializedName;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command.CommandRequest;
import com.melrevo.lucidapp.module.utils.MD5;

import java.io.File;

public class CameraUpgradeRequest extends CommandRequest {

    /**
     * The titles are the wire values written into the command field.
     */
    public enum UpgradeCommand {
        BEGIN("begin_upgrade"),
        COMPLETE("finalize_upgrade");

        private final String mTitle;

        UpgradeCommand(String title) {
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    @SerializedName("command")
    protected String upgradeCommandKey;

    @SerializedName("md5")
    protected String md5Key;

    @SerializedName("upgrade_token")
    protected String tokenKey;

    /**
     * Build the BEGIN and COMPLETE requests from the same file so that both carry the token
     * derived from the same name.
     */
    public CameraUpgradeRequest(UpgradeCommand upgradeCommand, File firmwareFile) {
        super("upgrade_firmware");
        upgradeCommandKey = upgradeCommand.getTitle();
        md5Key = MD5.calculateMD5(firmwareFile);
        tokenKey = MD5.getMD5EncryptedString(firmwareFile.getName());
    }

    public String getMd5Key() {
        return md5Key;
    }

    public void setMd5Key(String md5Key) {
        this.md5Key = md5Key;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public String getUpgradeCommandKey() {
        return upgradeCommandKey;
    }

    public void setUpgradeCommandKey(String upgradeCommandKey) {
        this.upgradeCommandKey = upgradeCommandKey;
    }
}
