/*
 * Serializable result holder for a Facebook link-up: an outcome value from FacebookCooperation
 * plus the account's mail, name and token strings. The producer fills the fields through the
 * setters and the consumer reads them back. No setter checks or copies its argument, so each
 * getter returns null until its setter has been called.
 */
package jp.co.welrirel.printsystem.networkprint.entity.dto;

import java.io.Serializable;

import jp.co.welrirel.printsystem.networkprint.usecase.FacebookCooperation;

/**
 * UseCase「Facebook連携」結果
 */
public class CooperateFacebookResult implements Serializable {
	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1627569661040857048L;
	// Facebook連携結果
	private FacebookCooperation.COOPERATE_FACEBOOK_RESULT result;
	// FacebookアカウントMail
	private String facebookMail;
	// Facebookアカウント名
	private String facebookName;
	//facebookトークン
	private String facebookToken;

	/**
	 * 処理結果を返す
	 * @return
	 */
	public FacebookCooperation.COOPERATE_FACEBOOK_RESULT getResult() {
		// Returns null if setResult was never called, so a comparison against the enum constants
		// must allow for that case.
		return result;
	}

	/**
	 * 処理結果を設定する
	 * @param result
	 */
	public void setResult(FacebookCooperation.COOPERATE_FACEBOOK_RESULT result) {
		this.result = result;
	}

	/**
	 * Facebookアカウント名を取得する。<br>
	 * @return Facebookアカウント名
	 */
	public String getFacebookName() {
		return facebookName;
	}

	/**
	 * Facebookアカウント名を設定する。<br>
	 * @param facebookName Facebookアカウント名
	 */
	public void setFacebookName(String facebookName) {
		this.facebookName = facebookName;
	}

	/**
	 * FacebookアカウントMailを取得する。<br>
	 * @return FacebookアカウントMail
	 */
	public String getFacebookMail() {
		return facebookMail;
	}

	/**
	 * FacebookアカウントMailを設定する。<br>
	 * @param facebookMail FacebookアカウントMail
	 */
	public void setFacebookMail(String facebookMail) {
		this.facebookMail = facebookMail;
	}

	/**
	 * Facebookトークンを取得する。<br>
	 * @return Facebookトークン
	 */
	public String getFacebookToken() {
		return facebookToken;
	}

	/**
	 * Facebookトークンを設定する。<br>
	 * @param facebookToken Facebookトークン
	 */
	public void setFacebookToken(String facebookToken) {
		// Stores the string as given, including null or empty, with no validation.
		this.facebookToken = facebookToken;
	}
}
