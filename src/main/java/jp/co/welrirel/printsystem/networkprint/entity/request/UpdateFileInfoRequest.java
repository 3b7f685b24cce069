package jp.co.welrirel.printsystem.networkprint.entity.request;

import java.io.Serializable;

import jp.co.welrirel.printsystem.networkprint.entity.base.UploadFileInfoBase;
import jp.co.welrirel.printsystem.networkprint.repository.util.PaperSize;

/**
 * Nothing here checks that startPage is at most endPage, or that only one of the document, image
 * and postcard flags is set.
 */
public class UpdateFileInfoRequest extends UploadFileInfoBase implements Serializable  {

	private static final long serialVersionUID = 7473778729529987717L;

	/**
	 * Token
	 */
	private String token;

	/**
	 * file_id
	 */
	private int fileId;

	/**
	 * name
	 */
	private String name;

	/**
	 * paper_size
	 */
	private PaperSize paperSize;

	/**
	 * print_type
	 */
	private int printType;

	/**
	 * fittopage
	 */
	private Boolean fitToPage;

	/**
	 * attr_excel_page
	 */
	private Boolean excelActiveSheet;

	/**
	 * start_page
	 */
	private int startPage;

	/**
	 * end_page
	 */
	private int endPage;

	/**
	 * is_document
	 */
	private boolean isDocument;

	/**
	 * is_image
	 */
	private boolean isImge;

	/**
	 * is_postcard
	 */
	private boolean isPostcard;

	/**
	 * When never set, these default to false and 0.
	 */
	private boolean updatable;
	private int changeStatus;

	/**
	 * トークンを取得する
	 * @return トークン
	 */
	public String getToken() {
		return token;
	}
	/**
	 * トークンを設定する
	 * @param token トークン
	 */
	public void setToken(String token) {
		this.token = token;
	}
	/**
	 * ファイルIDを取得する
	 * @return ファイルID
	 */
	public int getFileId() {
		return fileId;
	}
	/**
	 * ファイルIDを設定する
	 * @param fileId ファイルID
	 */
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}
	/**
	 * 文書名を取得する
	 * @return 文書名
	 */
	public String getName() {
		return name;
	}
	/**
	 * 文書名を設定する
	 * @param name 文書名
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 印刷サイズを取得する
	 * @return 印刷サイズ
	 */
	public PaperSize getPaperSize() {
		// A null paper size reads as A4. This getter therefore never returns null, whether the
		// size was never set or was set to null.
		return paperSize == null ? PaperSize.A4 : paperSize;
	}
	/**
	 * 印刷サイズを設定する
	 * @param paperSize 印刷サイズ
	 */
	public void setPaperSize(PaperSize paperSize) {
		this.paperSize = paperSize;
	}

	/**
	 * 印刷サイズがA3かどうかを判定する
	 * @return 印刷サイズがA3／A3+／長尺A4の場合はtrue、A3／A3+／長尺A4以外の場合はfalse
	 */
	public boolean isA3() {
		// Goes through getPaperSize rather than the field, so an unset size is judged as A4.
		return getPaperSize().isA3();
	}
	/**
	 * 印刷タイプを取得する
	 * @return 印刷タイプ
	 */
	public int getPrintType() {
		// Returns 0 unless set. setPrinttypeFromResourceId only ever stores 0 or 1.
		return printType;
	}
	/**
	 * 選択されたラジオボタンのリソースIDから印刷タイプを設定する
	 * @param resourceId ラジオボタンのリソースID
	 */
	public void setPrinttypeFromResourceId(int resourceId) {
		// 2131231432: カラー印刷のラジオボタン
		this.printType = resourceId == 2131231432 ? 1 : 0;
	}
	/**
	 * 印刷タイプを設定する
	 * @param printType 印刷タイプ
	 */
	public void setPrintType(int printType) {
		this.printType = printType;
	}
	/**
	 * 横のみページに収めるを取得する
	 * @return 横のみページに収める
	 */
	public Boolean getFitToPage() {
		// Can return null when never set, unlike the int and boolean fields, which default to 0 or
		// false.
		return fitToPage;
	}
	/**
	 * 横のみページに収めるを設定する
	 * @param fitToPage 横のみページに収める
	 */
	public void setFitToPage(Boolean fitToPage) {
		this.fitToPage = fitToPage;
	}
	/**
	 * エクセル印刷範囲ページを取得する
	 * @return エクセル印刷範囲ページ
	 */
	public Boolean getExcelActiveSheet() {
		return excelActiveSheet;
	}
	/**
	 * エクセル印刷範囲ページを設定する
	 * @param excelActiveSheet エクセル印刷範囲ページ
	 */
	public void setExcelActiveSheet(Boolean excelActiveSheet) {
		this.excelActiveSheet = excelActiveSheet;
	}
	/**
	 * 選択されたラジオボタンのリソースIDから横のみページに収めるを設定する
	 * @param resourceId ラジオボタンのリソースID
	 */
	public void setFittopageFromResourceId(int resourceId) {
		// Any resource ID other than 2131231433 gives true, including IDs of unrelated views.
		// After this call fitToPage is never null.
		this.fitToPage = resourceId != 2131231433;
	}
	/**
	 * 開始ページを取得する
	 * @return 開始ページ
	 */
	public int getStartPage() {
		return startPage;
	}
	/**
	 * 開始ページを設定する
	 * @param startPage 開始ページ
	 */
	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}
	/**
	 * 終了ページを取得する
	 * @return 終了ページ
	 */
	public int getEndPage() {
		return endPage;
	}
	/**
	 * 終了ページを設定する
	 * @param endPage 終了ページ
	 */
	public void setEndPage(int endPage) {
		this.endPage = endPage;
	}
	/**
	 * ドキュメントフラグを取得する
	 * @return true:ドキュメント、false:上記以外
	 */
	public boolean isDocument() {
		return isDocument;
	}
	/**
	 * 画像フラグを取得する
	 * @return true:画像、false:上記以外
	 */
	public boolean isImge() {
		return isImge;
	}
	/**
	 * ポストカードフラグを取得する
	 * @return true:ポストカード、false:上記以外
	 */
	public boolean isPostcard() {
		return isPostcard;
	}
	/**
	 * ドキュメントフラグを設定する
	 * @param isDocument true:ドキュメント、false:上記以外
	 */
	public void setDocument(boolean isDocument) {
		this.isDocument = isDocument;
	}
	/**
	 * 画像フラグを設定する
	 * @param isImge true:画像、false:上記以外
	 */
	public void setImge(boolean isImge) {
		this.isImge = isImge;
	}
	/**
	 * ポストカードフラグを設定する
	 * @param isPostcard true:ポストカード、false:上記以外
	 */
	public void setPostcard(boolean isPostcard) {
		this.isPostcard = isPostcard;
	}
	/**
	 * 文書の編集可否を取得する
	 * @return true：可、false：否
	 */
	public boolean isUpdatable() {
		return updatable;
	}
	/**
	 * 文書の編集可否を設定する
	 * @param updatable true：可、false：否
	 */
	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}
	/**
	 * 変換ステータスを取得する
	 * @return changeStatus
	 */
	public int getChangeStatus() {
		return changeStatus;
	}
	/**
	 * 変換ステータスを設定する
	 * @param changeStatus 変換ステータス
	 */
	public void setChangeStatus(int changeStatus) {
		this.changeStatus = changeStatus;
	}

	/**
	 * Returns the serialization ID, so changing the constant also changes what this returns.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
