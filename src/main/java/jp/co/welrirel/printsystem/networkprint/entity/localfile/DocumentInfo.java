/*
 * A local file or folder entry with its path and a folder flag. path is protected so subclasses
 * can read it; this class itself only writes both fields.
 */
package jp.co.welrirel.printsystem.networkprint.entity.localfile;

import java.io.Serializable;

/**
 * ローカルファイルのDTO
 *
 */
public class DocumentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// ファイルのパス
	protected String path;

	// フォルダフラグ
	private boolean isFolder;

	/**
	 * パスを設定する<br>
	 * @param path
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * フォルダかどうかを設定する<br>
	 * @param isFolder
	 */
	public void setFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}
}
