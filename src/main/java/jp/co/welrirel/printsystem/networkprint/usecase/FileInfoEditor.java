/*
 * Static helpers that turn byte counts and server timestamps into display text for file lists. The
 * size helpers divide by 1024 until the value is under 1024, then round to one decimal. The date
 * helpers parse a timestamp with getFormatDate and reformat it by device language, year-first for
 * Japanese and month-first otherwise. createFileInfo(Context, FileInfo) joins a size string with
 * getExpire's expiry text.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.entity.model.FileInfo;
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.DeviceInfo;
import jp.co.welrirel.printsystem.networkprint.usecase.account.AccountOperation;

/**
 * 業務処理（標準なファイル情報の表示編集処理）
 *
 */
public class FileInfoEditor {
	/**
	 * 唯一のコンストラクタ<br>
	 * 
	 */
	private FileInfoEditor() {
		// Throwing here means even reflective instantiation fails, since every member is static.
		throw new IllegalAccessError();
	}

	/**
	 * 標準仕様のファイル情報作成<br>
	 * 例）"1.2MB"<br>
	 * @param aFile File 情報取得したい対象のファイル
	 * @return ファイル情報
	 */
	public static String createFileInfo(File aFile) {
		if (aFile == null) {
			return "";
		} else {
			// length() of a missing file is 0, which createFileSizeString renders as "- KB".
			return createFileSizeString(aFile.length());
		}
	}

	/**
	 * 標準仕様のファイル情報作成<br>
	 * 例）"1.2MB"<br>
	 * @param aFilePath String 情報取得したい対象のファイル名
	 * @return ファイル情報
	 */
	static String createFileInfo(String aFilePath) {
		File file = null;
		try {
			// new File(null) throws NullPointerException, which is how a null path becomes an
			// empty string.
			file = new File(aFilePath);
		} catch (NullPointerException e) {
			return "";
		}
		return createFileInfo(file);
	}

	/**
	 * ファイル情報作成<br>
	 * ファイルサイズ（アカウント無効時は省略）と有効期限を連結する<br>
	 * @param file FileInfo 情報取得したい対象のファイル
	 * @return ファイル情報
	 */
	public static String createFileInfo(Context context, FileInfo file) {
		if (file == null) {
			return "";
		} else {
			String info = "";
			// fileSize
			if(!AccountOperation.getAccountDisable()) {
				info += String.format("%s - ", createFileSizeString(file.getFileSize()));
			}

			info += getExpire(context, file);

			return info;
		}
	}

	/**
	 * ファイルの容量表示<br>
	 * 例）"1.2MB"<br>
	 * @param aSize long バイト単位のファイルサイズ
	 * @return 容量表示
	 */
	public static String createFileSizeString(long aSize) {
		String[] unit = { "KB", "MB", "GB", "TB" }; // 進むに連れ変化していくサイズ値のタイプ
		// The first unit is KB, so count tracks the steps beyond KB. For example, 1,258,291 bytes
		// is 1228.8 KB; one division gives 1.2 with count 1, and the result is "1.2MB".
		double size = (double) aSize / 1024;
		int count = 0;
		while (size >= 1024) {
			size = size / 1024;
			count++;
		}
		// 小数点第2位を四捨五入
		double roundedSize = Math.round(size * 10) / 10.0;

		// A size that rounds to 0.0 shows "- KB". For example, 50 bytes is 0.049 KB and rounds to
		// 0.0, while 60 bytes is 0.059 KB and shows "0.1KB".
		if (roundedSize <= 0) {
			return "- " + unit[0];
		}

		return roundedSize + unit[count];
	}

	/**
	 * ファイル合計容量表示<br>
	 * @param aSize long バイト単位のファイルサイズ
	 * @return 容量表示
	 */
	public static String createTotalFileSizeString(long aSize) {
		// KB,MB,GB表記の場合
		String[] unit = { "KB", "MB", "GB", "TB" }; // 進むに連れ変化していくサイズ値のタイプ
		// Zero reads "0KB", while any nonzero size that rounds to zero, such as 50 bytes, reads
		// "0.1KB" below.
		if (aSize == 0) {
			return "0KB";
		}
		double size = (double) aSize / 1024;
		int count = 0;
		while (size >= 1024) {
			size = size / 1024;
			count++;
		}
		// 小数点第2位を四捨五入
		double roundedSize = (double)Math.round(size * 10) / 10;
		if (roundedSize <= 0) {
			return 0.1 + unit[0];
		}
		double x = roundedSize - Math.floor(roundedSize);

		// 小数点が0は付けない。
		if(x >= 0.099) {
			return roundedSize + unit[count];
		} else {
			return (int)Math.floor(roundedSize) + unit[count];
		}
	}

	/**
	 * ファイルサイズ表示<br>
	 * @param rowFileSize int バイト単位のファイルサイズ
	 * @return mB表示
	 */
	public static int getMbFileSize(int rowFileSize) {
		// Integer division truncates: 1,572,864 bytes returns 1, and anything under 1,048,576
		// returns 0.
		return rowFileSize / 1024 / 1024;
	}

	/**
	 * 言語別に日付をフォーマットし文字列を返却
	 * @param date String
	 * @return String
	 */
	public static String getDate(String date) {
		//言語で表記を変える(日本語は年月日、英語は月日年)
		boolean isJapanese = DeviceInfo.isJapanese();
		SimpleDateFormat sdf;
		if (isJapanese) {
			sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
		} else {
			sdf = new SimpleDateFormat("MMM/dd/yyyy h:mm:ss a", Locale.US);
		}

		return sdf.format(getFormatDate(date));
	}

	/**
	 * 日付と時間の文字列を返す
	 *
	 * @param file
	 * @return 有効期限の日付と時間
	 */
	public static String getExpire(Context context, FileInfo file) {
		// 言語で表記を変える(日本語は年月日、英語は月日年)
		SimpleDateFormat dateFormat;
		SimpleDateFormat timeFormat;
		boolean isJapanese = DeviceInfo.isJapanese();
		if (isJapanese) {
			dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);
			// The Japanese time shows the hour with minutes fixed at 00, so 14:35 becomes "14:00";
			// the US pattern gives "2 PM".
			timeFormat = new SimpleDateFormat("H:00", Locale.JAPAN);
		} else {
			dateFormat = new SimpleDateFormat("MMM/dd/yyyy", Locale.US);
			timeFormat = new SimpleDateFormat("h a", Locale.US);
		}
		Date date = getFormatDate(file.getDeleteDate());

		String strDate = dateFormat.format(date);
		String strTime = timeFormat.format(date);

		// Each resource string receives its part through String.format, and the joined text is
		// wrapped in parentheses below.
		String ret = String.format(context.getResources().getString(R.string.showbox_label_expires_date), strDate) + " " +
						String.format(context.getResources().getString(R.string.detail_expires_time), strTime);

		return "(" + ret + ")";
	}

	/**
	 * 受け取った日付を「yyyy-MM-dd'T'HH:mm:ss」形式のDate型に変換する
	 */
	private static Date getFormatDate(String dateStr) {
		// No time zone is set, so parsing uses the device default. A value with milliseconds
		// matches this pattern; one without fails it and is retried without the fraction. If both
		// fail, null is returned.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
		Date date = null;
		try {
			date = format.parse(dateStr);
		} catch (final ParseException e) {
			Log.e("FileInfoEditor", "exception ms", e);
			format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			try {
				date = format.parse(dateStr);
			} catch (final ParseException e1) {
				Log.e("FileInfoEditor", "exception s", e1);
			}
		}
		return date;
	}
}
