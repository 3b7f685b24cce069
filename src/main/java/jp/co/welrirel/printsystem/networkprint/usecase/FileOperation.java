package jp.co.welrirel.printsystem.networkprint.usecase;

import java.io.File;

import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.DeviceInfo;

/**
 * 業務処理（ファイル操作）
 *
 */
public class FileOperation {
	/**
	 * コンストラクタ(隠蔽)
	 */
	private FileOperation() {
		throw new IllegalAccessError();
	}

	/**
	 * ファイルの削除
	 *
	 * @param aFullPath
	 *            String ファイルフルパス
	 */
	static void deleteFile(String aFullPath) {
		File file = new File(aFullPath);
		deleteFile(file);
	}

	/**
	 * ファイルの削除
	 *
	 * @param aFile
	 *            File ファイル
	 */
	static void deleteFile(File aFile) {
		// A missing path is a no-op.
		if (!aFile.exists()) {
			return;
		}
		if (aFile.isFile()) {
			try {
				aFile.delete();
			} catch(Exception e) {
			}
		}
		// Contents are removed depth-first before the directory itself, since a non-empty
		// directory cannot be deleted.
		if (aFile.isDirectory()) {
			File[] list = aFile.listFiles();
			for (int i = 0; i < list.length; i++) {
				deleteFile(list[i]);
			}
			aFile.delete();
		}
	}

	/**
	 * ファイルのアクセス許可
	 *
	 * @param aFullPath
	 *            String ファイルフルパス
	 * @return boolean アクセス許可あり／アクセス許可なし
	 */
	static boolean hasAccessAuth(String aFullPath) {
		// "Access" here means only that the path exists.
		return new File(aFullPath).exists();
	}

	/**
	 * フォルダの削除
	 *
	 * @param aFolderName
	 *            String フォルダ名
	 */
	public static void deleteTempFolder(String aFolderName) {
		String path = DeviceInfo.getApplicationCachePath(aFolderName);
		// Nothing is deleted when no cache path is returned.
		if (path != null) {
			deleteFile(path);
		}
	}
}
