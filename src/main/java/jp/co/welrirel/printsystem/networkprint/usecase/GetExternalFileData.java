/*
 * Copies files handed over by another app into the app's cache folder on a background thread, then
 * returns them with local paths and size text. doInBackground walks the list in order through
 * addFileInfo and getLocalFilePath and stops at the first file that fails to copy, so the result
 * holds only the files copied before it. An image whose content does not match its declared type
 * is decoded and re-encoded rather than copied byte for byte. onPostExecute passes the list and
 * the error flag to the callback, which must be set before execution ends or nothing is reported.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfo;
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.DeviceInfo;
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType;

/**
 * 外部APから渡されたファイルをローカルにコピーし、ファイルIDデータを取得する。
 *
 */
public class GetExternalFileData extends AsyncTask<String, Integer, ArrayList<UploadFileInfo>> {

	/**
	 * 外部APから提供されたファイルのリスト
	 */
	private List<UploadFileInfo> resList;

	/**
	 * コールバック処理
	 */
	private GetExternalFileDataCallback callback;

	/**
	 * コンテキスト
	 */
	private Context mContext;

	/**
	 * エラーが発生したかフラグ
	 */
	private boolean occuredError;

	/**
	 * コンストラクタ
	 *
	 * @param aResList
	 *            List<UploadFileInfo> 外部APから提供されたファイルのリスト
	 * @param aContext
	 *            Context コンテキスト
	 */
	public GetExternalFileData(List<UploadFileInfo> aResList, Context aContext) {
		super();
		resList = aResList;
		mContext = aContext;
		occuredError = false;
	}

	@Override
	protected ArrayList<UploadFileInfo> doInBackground(String... param) {

		ArrayList<UploadFileInfo> fList = new ArrayList<UploadFileInfo>();

		// Null or empty input returns an empty list, and the callback still runs with errflg
		// false.
		if(resList == null || resList.isEmpty()) {
			return fList;
		}

		for (UploadFileInfo file : resList) {
			// The first failure ends the loop, so later files are neither copied nor returned.
			if (addFileInfo(file, fList) != 0) {
				break;
			}
		}

		return fList;
	}

	/**
	 * 一つのデータをローカルにコピーし、ファイル情報をセット
	 *
	 * @param file
	 *            外部APから提供されたファイル
	 * @param fList
	 *            FIleIDデータリスト
	 * @return 成功／失敗
	 */
	private int addFileInfo(UploadFileInfo file, ArrayList<UploadFileInfo> fList) {
		String localPath = getLocalFilePath(file);
		if (localPath == null) {
			return -1;
		}

		// The input's own UploadFileInfo objects are updated and added to the result, not copies
		// of them.
		file.setLocalFilePath(localPath);
		// The size text is taken from the copied file, for example "1.2MB".
		file.setFileInfo(FileInfoEditor.createFileInfo(localPath));

		fList.add(file);
		return 0;
	}

	@Override
	protected void onPostExecute(ArrayList<UploadFileInfo> aFileList) {
		if (callback != null) {
			// occuredError is set when a copy fails with an exception; the failure also stops
			// the loop.
			callback.callBack(aFileList, this.occuredError);
		}
	}

	/**
	 * Getter/Setter群
	 */
	public void setCallback(GetExternalFileDataCallback callback) {
		this.callback = callback;
	}

	public GetExternalFileDataCallback getCallback() {
		return callback;
	}

	/**
	 * 外部APのファイルパスをPrintsystemのディレクトリへコピー
	 *
	 * @param file
	 *            外部AP提供のファイルパス
	 * @return コピー先のパス（失敗時はnull）
	 */
	private String getLocalFilePath(UploadFileInfo file) {
		String path = null;

		// ファイルコピー処理
		String filename = file.getOriginalName();
		if (filename != null) {
			// Only the last path component is kept, so "dir/a.pdf" is stored as "a.pdf" in the
			// cache folder.
			filename = new File(filename).getName();
		}

		String localFolderPath = DeviceInfo.getApplicationCachePath("tmpFiles");
		String localFilePath = localFolderPath + "/" + filename;
		File localFile = new File(localFilePath);
		int i = 0;
		// Existing files are never overwritten: if "a.pdf" exists the name becomes "0a.pdf", then
		// "1a.pdf", and so on.
		while (localFile.exists()) {
			localFilePath = localFolderPath + "/" + i + filename;
			localFile = new File(localFilePath);
			i++;
		}

		try(InputStream inputStream = mContext.getContentResolver().openInputStream(file.getUri());
			FileOutputStream fos = new FileOutputStream(localFilePath)
		){
			boolean isChanged = false;
			// isChangeMimeType opens its own stream, so inputStream here is still at the start of
			// the content in either branch.
			if (file.getFileType().isImage()) {
				isChanged = isChangeMimeType(file);
			}
			if (!isChanged) {
				byte[] buf = new byte[1024];
				int size = 0;
				while ((size = inputStream.read(buf)) != -1) {
					fos.write(buf, 0, size);
				}
			} else {
				// Re-encoding at quality 100 writes JPEG when the declared type is JPG and PNG for
				// every other image type.
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				if (file.getFileType() == FileType.JPG) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} else {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				}
			}
			fos.flush();

			// path is set only after the whole copy and the flush succeed; any exception leaves it
			// null.
			path = localFilePath;

		} catch (FileNotFoundException e) {
			occuredError = true;

		} catch (Exception e) {
			Log.e("GetExternalFileData", "getLocalFilePath", e);
			occuredError = true;
		}

		return path;
	}

	/**
	 * ファイルの拡張子と中身のデータタイプが合っているかを判断する。
	 * @param uploadFileInfo UploadFileInfo
	 * @return boolean
	 */
	private boolean isChangeMimeType(UploadFileInfo uploadFileInfo) {
		AnalyzeFileInfo analyzeFile = new AnalyzeFileInfo();
		try (InputStream is = mContext.getContentResolver().openInputStream(uploadFileInfo.getUri());) {
			// available() sizes the buffer, with a minimum of 8 bytes, and the bytes from one read
			// go to type detection.
			int size = is.available();
			if (size < 8) {
				size = 8;
			}
			byte[] bytes = new byte[size];
			size = is.read(bytes);
			if (size <= 0) {
				return false;
			}
			String mime = analyzeFile.getMimeTypeByBinary(bytes);
			String ext = analyzeFile.getExtensionByMimeType(mime);

			// ファイルの拡張子とファイルのタイプが一致するかチェック
			if (uploadFileInfo.getFileType() != FileType.fileTypeBy(ext)) {
				// 異なる場合、trueを返す
				return true;
			}
		} catch (Exception e) {
			Log.e("GetExternalFileData", "isChangeMimeType", e);
		}
		return false;

	}

	/**
	 * Callers subclass this and override callBack; the default ignores the result.
	 */
	public static class GetExternalFileDataCallback {
		public void callBack(List<UploadFileInfo> fileList, boolean errflg) {}
	}
}
