/*
 * Serializable holder for an account update: an UpdateAccountResultStatus and the
 * UpdateAccountResponse. Both fields start as null. They have package access, so classes in the
 * same package can read or change them without going through the accessors.
 */
package jp.co.welrirel.printsystem.networkprint.entity.dto;

import java.io.Serializable;

import jp.co.welrirel.printsystem.networkprint.entity.core.response.UpdateAccountResponse;
import jp.co.welrirel.printsystem.networkprint.usecase.constant.UpdateAccountResultStatus;

/**
 * UseCase「アカウント更新」結果
 */
public class UpdateAccountResult implements Serializable {
	/**
	 * Fixed serialization version; changing it stops older serialized instances from
	 * deserializing.
	 */
	private static final long serialVersionUID = 1607222110800619749L;
	// アカウント更新結果
	UpdateAccountResultStatus result;
	// アカウント更新応答
	UpdateAccountResponse updateAccountResponse;

	/**
	 * アカウント更新結果を返す
	 * @return アカウント更新結果
	 */
	public UpdateAccountResultStatus getResult() {
		return result;
	}

	/**
	 * アカウント更新結果を設定する
	 * @param result
	 */
	public void setResult(UpdateAccountResultStatus result) {
		this.result = result;
	}

	/**
	 *  アカウント更新応答を返す
	 * @return  アカウント更新応答
	 */
	public UpdateAccountResponse getUpdateAccountResponse() {
		return updateAccountResponse;
	}

	/**
	 * アカウント更新応答を設定する
	 * @param updateAccountResponse
	 */
	public void setUpdateAccountResponse(UpdateAccountResponse updateAccountResponse) {
		this.updateAccountResponse = updateAccountResponse;
	}
}
