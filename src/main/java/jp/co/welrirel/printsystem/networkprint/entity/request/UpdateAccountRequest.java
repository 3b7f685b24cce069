/*
 * Collects the fields of an account update: token, current password, new password and its
 * confirmation, new nickname, login type, mail address and user code. A null field is not sent, so
 * a caller fills only the fields it changes and leaves the rest null. For the same reason
 * loginType is an Integer rather than an int, so it can stay unset.
 */
package jp.co.welrirel.printsystem.networkprint.entity.request;

import java.io.Serializable;

/**
 * アカウント更新リクエスト. A null value is not sent.
 */
public class UpdateAccountRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * トークン
	 */
	private String token;

	/**
	 * 現在のパスワード
	 */
	private String currentPassword;

	/**
	 * 新しいパスワード
	 */
	private String newPassword;

	/**
	 * 新しいパスワード(確認)
	 */
	private String newPasswordConfirm;

	/**
	 * 新しいニックネーム
	 */
	private String newName;

	/**
	 * ログイン種別(MfpLoginType.value)
	 */
	private Integer loginType;

	/**
	 * メールアドレス
	 */
	private String mailAddress;

	/**
	 * ユーザーコード
	 */
	private String userCode;

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getCurrentPassword() {
		return currentPassword;
	}
	public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}
	public String getNewPassword() {
		return newPassword;
	}
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
	public String getNewPasswordConfirm() {
		return newPasswordConfirm;
	}
	public void setNewPasswordConfirm(String newPasswordConfirm) {
		this.newPasswordConfirm = newPasswordConfirm;
	}
	/**
	 * newName has no setter, and this class never assigns it.
	 */
	public String getNewName() {
		return newName;
	}
	public Integer getLoginType() {
		return loginType;
	}
	public void setLoginType(Integer loginType) {
		this.loginType = loginType;
	}
	public String getMailAddress() {
		return mailAddress;
	}
	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
}
