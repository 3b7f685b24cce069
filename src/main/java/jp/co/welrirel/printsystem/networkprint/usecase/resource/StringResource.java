package jp.co.welrirel.printsystem.networkprint.usecase.resource;

import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager;

public class StringResource {

    /**
     * Throws so this utility class cannot be instantiated, even through reflection.
     */
    private StringResource() {
        throw new IllegalAccessError();
    }

    /**
     * Get the message id displayed when Capacity over.<br>
     * Since the message differs depending on whether it is Sharebox or Mybox, select it depending on the situation<br>
     * @return Message ID
     */
    public static int getDiskFullMessageID() {
        // Mybox text when uploads go to Mybox, otherwise Sharebox text.
        boolean isMyBox = ShareBoxInfoManager.isUploadedInMybox();
        if(isMyBox) {
            return R.string.alert_capacity_over_mybox;
        } else {
            return  R.string.alert_capacity_over_sharebox;
        }
    }
}
