/*
 * Folder node in a local-file tree. It extends DocumentInfo with an expanded flag, which starts as
 * true, and an owned list of child DocumentInfo entries. Because FolderInfo is itself a
 * DocumentInfo, the list can also hold nested folders.
 */
package jp.co.welrirel.printsystem.networkprint.entity.localfile;

import java.util.ArrayList;
import java.util.List;

/**
 * ローカルファイルのフォルダDTO
 *
 */
public class FolderInfo extends DocumentInfo {

	private static final long serialVersionUID = -4585773274323986293L;

	// フォルダ展開状態
	private boolean isOpen = true;

	// フォルダに含まれるファイル
	private List<DocumentInfo> fileInfoList = new ArrayList<>();

	/**
	 * A newly constructed instance reports folder as false. copyFolderInfo is the shown path that
	 * sets it to true.
	 */
	public FolderInfo(){
		// 初期化時はフォルダフラグをfalseとする。
		this.setFolder(false);
	}
	/**
	 * フォルダが開かれているかどうかを返す<br>
	 * @return
	 */
	public boolean isOpen() {
		return isOpen;
	}

	/**
	 * フォルダが開かれているかどうかを設定する<br>
	 * @param isOpen
	 */
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * フォルダに含まれるファイル一覧を返す
	 * @return
	 */
	public List<DocumentInfo> getFileInfoList() {
		// Returns the live list, not a copy, so changes a caller makes alter this folder's
		// contents directly.
		return fileInfoList;
	}
	/**
	 * 格納ファイルを追加する
	 */
	public void addFileInfo(DocumentInfo info) {
		// Null entries are dropped, so this method never adds null. A duplicate entry is appended
		// again.
		if (info == null) {
			return ;
		}
		fileInfoList.add(info);
	}

	/**
	 * フォルダ情報をコピーする。 ファイル一覧リストは含めない
	 * @return
	 */
	public FolderInfo copyFolderInfo(){
		// The copy starts with a new empty child list. Only the path, the open state and a folder
		// flag forced to true carry over.
		FolderInfo newInfo = new FolderInfo();
		newInfo.setPath(this.path);
		newInfo.setFolder(true);
		newInfo.isOpen = this.isOpen;
		return newInfo;
	}

}
