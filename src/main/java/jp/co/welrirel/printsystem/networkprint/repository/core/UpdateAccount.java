/*
 * Builds a form-style updateAccount body from an UpdateAccountRequest and posts it through
 * CoreCommunicationBase, returning the CommunicationResult. The token is always included. Old
 * password, new password, nickname and login type are each appended only when non-null, and always
 * in that order.
 */
package jp.co.welrirel.printsystem.networkprint.repository.core;

import java.net.URLEncoder;

import jp.co.welrirel.printsystem.networkprint.entity.core.response.CommunicationResult;
import jp.co.welrirel.printsystem.networkprint.entity.request.UpdateAccountRequest;

/**
 * アカウント情報更新
 */
public class UpdateAccount {
	private static final String UPDATE_ACCOUNT_REQUEST = "M=updateAccount&token=%s";
	private static final String UPDATE_ACCOUNT_REQUEST_OLD_PASSWORD = "&old_password=%s";
	private static final String UPDATE_ACCOUNT_REQUEST_NEW_PASSWORD = "&new_password=%s";
	private static final String UPDATE_ACCOUNT_REQUEST_NICKNAME= "&nickname=%s";
	private static final String UPDATE_ACCOUNT_REQUEST_LOGIN_TYPE= "&login_type=%d";

	/**
	 * アカウント情報更新要求を送信する<br>
	 * @return 要求結果。
	 */
	public CommunicationResult updateAccount(UpdateAccountRequest data){
		CommunicationResult result = null;
        try {
            // String values are URL-encoded as UTF-8, so characters such as & or = cannot split a
            // parameter. For example, token "ab" with nickname "A B" gives
            // M=updateAccount&token=ab&nickname=A+B. A null token makes encode throw, which ends
            // in a null result.
            String query = String.format(UPDATE_ACCOUNT_REQUEST, URLEncoder.encode(data.getToken(), "UTF-8"));

            if (data.getCurrentPassword() != null) {
                query += String.format(UPDATE_ACCOUNT_REQUEST_OLD_PASSWORD, URLEncoder.encode(data.getCurrentPassword(), "UTF-8"));
            }
            if (data.getNewPassword() != null) {
                query += String.format(UPDATE_ACCOUNT_REQUEST_NEW_PASSWORD, URLEncoder.encode(data.getNewPassword(), "UTF-8"));
            }
            if (data.getNewName() != null) {
                query += String.format(UPDATE_ACCOUNT_REQUEST_NICKNAME, URLEncoder.encode(data.getNewName(), "UTF-8"));
            }
            if (data.getLoginType() != null) {
                // Login type is written with %d and is not encoded, so it must be an integral
                // number. For example, 2 appends &login_type=2.
                query += String.format(UPDATE_ACCOUNT_REQUEST_LOGIN_TYPE, data.getLoginType());
            }

            // 通信
            CoreCommunicationBase communication = new CoreCommunicationBase();
            result = communication.communicationPost(query);
        }catch (Exception e) {}
        // Returns null if any step above throws, because the catch discards the exception without
        // setting a result.
        return result;
	}
}
