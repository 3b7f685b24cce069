/*
 * Status of a file as read by Gson. Each constant carries a numeric code, a drawable and a string
 * resource used to show that state. Gson reads the names given in @SerializedName, so "PRINTABLE"
 * becomes OK.
 */
package jp.co.welrirel.printsystem.networkprint.repository.util;

import com.google.gson.annotations.SerializedName;

import jp.co.welrirel.printsystem.networkprint.R;

public enum FileStatus {
    @SerializedName("PROCESSING") PROCESSING(0, R.drawable.box_load_status, R.string.showbox_label_status_open),
    @SerializedName("PRINTABLE") OK(1, R.drawable.box_complete_status, R.string.showbox_label_status_ok),
    FAILED(2, R.drawable.box_alert_status, R.string.showbox_label_status_notice),
    @SerializedName("FAILED") ERROR(3, R.drawable.box_fail_status, R.string.showbox_label_status_error);

    private int status;
    private int resourceId;
    private int stringId;

    FileStatus(int status, int resourceId, int stringId) {
        this.status = status;
        this.resourceId = resourceId;
        this.stringId = stringId;
    }

    public int getStatus() {
        return status;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getStringId() {
        return stringId;
    }
    
    /**
     * Only OK, the constant read from "PRINTABLE", counts as printable. PROCESSING, FAILED and
     * ERROR all return false.
     */
    public boolean isPrintOk() {
        return this == OK;
    }

}
