package jp.co.welrirel.printsystem.networkprint.repository;

import java.util.HashMap;

/**
 * プレビュー画像キャッシュ
 *
 */
public class ImageCacheManager {
	/** 画像キャッシュ */
	private static HashMap<String, byte[]> cache = new HashMap<>();

	/** プレビュー画像キャッシュ */
	private static HashMap<String, byte[]> previewCache = new HashMap<>();

	/** 詳細画像キャッシュ */
	private static HashMap<String, byte[]> detailCache = new HashMap<>();

	/**
	 * インスタンス作成禁止
	 */
	private ImageCacheManager(){
		// Throws so that the static-only holder cannot be instantiated, even through reflection.
		throw new IllegalAccessError();
	}

	/**
	 * 画像データを取得する<br>
	 * @param key キー
	 * @return 画像データ
	 */
	public static byte[] getImage(String key){
		// Returns null both for a key never saved and for one kept by removeByte. Use hasByte to
		// tell the two apart.
		return cache.get(key);
	}

	/**
	 * 画像を保存する<br>
	 * @param key キー
	 * @param image 画像
	 */
	public static void saveImage(String key,byte[] image){
		// A null image is dropped, so this method never stores null.
		if (image != null) {
			cache.put(key, image);
		}
	}

	/**
	 * キーが登録されているかを判定する
	 * @param key キー
	 * @return true: 登録されている false:キーがnullである、存在しない
	 */
	public static boolean hasByte(String key){
		if (key == null) {
			return false;
		}
		return cache.containsKey(key);
	}

	/**
	 * キーの値を削除する(キーはnull値で残す)
	 * @param key　キー
	 */
	public static void removeByte(String key){
		cache.remove(key);
		// Putting the key back with null keeps hasByte true while getImage returns null.
		cache.put(key,null);
	}

	/**
	 * 画像キャッシュをクリアする
	 */
	public static void clear(){
		// Clears only the general cache. The preview and detail caches have their own clear
		// methods.
		cache.clear();
	}

	/**
	 * 指定の詳細画像を返す
	 * @param inputPath キー
	 * @return 詳細画像
	 */
	public static byte[] getDetailImage(String inputPath){
		return detailCache.get(inputPath);
	}

	/**
	 * 詳細画像を保存する
	 * @param inputPath　キー
	 * @param image image
	 */
	public static void saveDetailImage(String inputPath,byte[] image){
		if (image != null) {
			detailCache.put(inputPath,image);
		}
	}

	/**
	 * 詳細画像キャッシュをクリアする
	 */
	public static void detailClear(){
		detailCache.clear();
	}

	/**
	 * プレビュー画像を取得する<br>
	 * @param key キー
	 * @return 画像データ
	 */
	public static byte[] getPreviewImage(String key){
		return previewCache.get(key);
	}

	/**
	 * プレビュー画像を保存する<br>
	 * @param key キー
	 * @param image 画像データ
	 */
	public static void savePreviewImage(String key,byte[] image){
		if (image != null) {
			previewCache.put(key, image);
		}
	}

	/**
	 * プレビュー画像をクリアする
	 */
	public static void previewClear(){
		previewCache.clear();
	}
}
