package jp.co.welrirel.printsystem.networkprint.entity.base;

import java.io.Serializable;

import jp.co.welrirel.printsystem.networkprint.entity.constants.NupOrderType;
import jp.co.welrirel.printsystem.networkprint.entity.constants.NupSettingType;
import jp.co.welrirel.printsystem.networkprint.entity.constants.PamphletOpenSettingType;

/**
 * アップロード・更新に共通の文書印刷設定(Nup、パンフレット、パスワード)
 * Serializable so that the settings travel with a subclass put into a Bundle.
 */
public class UploadFileInfoBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * nup_setting
	 */
	private NupSettingType nupSetting = NupSettingType.ONE_UP;

	/**
	 * nup_border
	 */
	private boolean nupBorder;

	/**
	 * nup_order
	 */
	private NupOrderType nupOrder = NupOrderType.DEFAULT;

	/**
	 * pamphlet_setting
	 */
	private PamphletOpenSettingType pamphletOpenType = PamphletOpenSettingType.NONE;

	/**
	 * password (null: 設定なし)
	 */
	private String password;

	/**
	 * Nup設定を取得する
	 * @return Nup設定
	 */
	public NupSettingType getNupSetting() {
		return nupSetting;
	}
	/**
	 * Nup設定を設定する
	 * @param nupSetting Nup設定
	 */
	public void setNupSetting(NupSettingType nupSetting) {
		this.nupSetting = nupSetting;
	}
	/**
	 * Nupの境界線有無を取得する
	 * @return true:境界線あり
	 */
	public boolean isNupBorder() {
		return nupBorder;
	}
	/**
	 * Nupの境界線有無を設定する
	 * @param nupBorder true:境界線あり
	 */
	public void setNupBorder(boolean nupBorder) {
		this.nupBorder = nupBorder;
	}
	/**
	 * Nupの割り付け順序を取得する
	 * @return 割り付け順序
	 */
	public NupOrderType getNupOrder() {
		return nupOrder;
	}
	/**
	 * Nupの割り付け順序を設定する
	 * @param nupOrder 割り付け順序
	 */
	public void setNupOrder(NupOrderType nupOrder) {
		this.nupOrder = nupOrder;
	}
	/**
	 * パンフレット印刷の開き方を取得する
	 * @return 開き方
	 */
	public PamphletOpenSettingType getPamphletOpenType() {
		return pamphletOpenType;
	}
	/**
	 * パンフレット印刷の開き方を設定する
	 * @param pamphletOpenType 開き方
	 */
	public void setPamphletOpenType(PamphletOpenSettingType pamphletOpenType) {
		this.pamphletOpenType = pamphletOpenType;
	}
	/**
	 * PDFパスワードを取得する
	 * @return パスワード
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * PDFパスワードを設定する
	 * @param password パスワード
	 */
	public void setPassword(String password) {
		this.password = password;
	}
}
