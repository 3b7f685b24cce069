/*
 * Turns URIs handed to the app through an Intent into UploadFileInfo entries. Each public entry
 * point pulls a URI list from a different Intent shape (no action, ACTION_SEND,
 * ACTION_SEND_MULTIPLE) and passes it to getFileInfoListFromUri, which calls createInfo once per
 * URI. createInfo first tries to resolve a real file path outside the app's data directory and
 * build the entry from that file. Failing that, it builds a URI-only entry whose type comes from
 * the content resolver, the file name or the stream's first bytes.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jp.co.welrirel.printsystem.networkprint.NWPApplication;
import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfo;
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType;
import jp.co.welrirel.printsystem.networkprint.repository.util.PaperSize;
import jp.co.welrirel.printsystem.networkprint.repository.util.PathUtils;

public class AnalyzeFileInfo {

    /**
     * Returns an empty list for a null or empty input. URIs that yield no entry are skipped, so
     * the result can be shorter than the input.
     */
    private List<UploadFileInfo> getFileInfoListFromUri(final ArrayList<Uri> uriArrayList) {
        final ArrayList<UploadFileInfo> fileInfoArrayList = new ArrayList<>();
        if (uriArrayList != null && !uriArrayList.isEmpty()) {
            for (final Uri uri : uriArrayList) {
                // 8 is the most header bytes getMimeTypeByBinary reads: the PNG check indexes
                // bytes[0] to bytes[7].
                createInfo(8, fileInfoArrayList, uri);
            }
        }
        return fileInfoArrayList;
    }

    private void createInfo(final int bufferSize, final List<UploadFileInfo> fileInfoList, final Uri uri) {
        final String uriScheme = uri.getScheme();
        if (uriScheme == null) {
            return;
        }
        if ("file".equalsIgnoreCase(uriScheme)) {
            // file://
            final String path = uri.getPath();
            if (path != null && !isInAppDataDir(path)) {
                final UploadFileInfo info = buildFileInfo(uri, path);
                if (info != null) {
                    fileInfoList.add(info);
                }
            }
            return;
        } else if ("content".equalsIgnoreCase(uriScheme)) {
            // content://
            final String filePath = getFilePath(uri);
            // The file-backed route also needs FileOperation.hasAccessAuth for the path and
            // external-storage read/write permission. If any check fails or buildFileInfo returns
            // null, control falls through to the URI-only route.
            if (filePath != null && !isInAppDataDir(filePath) && FileOperation.hasAccessAuth(filePath) && PermissionUtils
                    .isReadWriteExternalStoragePermitted(NWPApplication.getInstance().getApplicationContext())) {
                final UploadFileInfo info = buildFileInfo(uri, filePath);
                if (info != null) {
                    fileInfoList.add(info);
                    return;
                }
            }
        }

        // The MIME type is sought in this order: the resolver's reported type, the MediaStore
        // MIME_TYPE column, the file name's extension, then the stream's header bytes. Each later
        // step runs only while the type is still null.
        String mimeType = getMimeType(uri);
        String fileName = getFileName(uri);

        if (fileName != null && mimeType == null) {
            mimeType = getMimeTypeByFileName(fileName);
        }

        if (mimeType == null) {
            // This gives null only when the stream cannot supply a full header. A header that
            // matches no signature still gives a non-null result, so an entry is created and its
            // type maps to the "other" extension.
            mimeType = getMimeTypeByUri(bufferSize, uri);
        }

        // This entry keeps only the URI and no local path. Its name is adjusted to end in an
        // extension matching the MIME type, and image types get PaperSize.B4, as in buildFileInfo.
        if (mimeType != null) {
            final UploadFileInfo fileInfo = new UploadFileInfo();
            fileInfo.setOriginalName(modifyFileNameByMime(mimeType, fileName));
            fileInfo.setFileType(FileType.getFileTypeFromFileName(fileInfo.getOriginalName()));
            if (fileInfo.getFileType().isImage()) {
                fileInfo.setPaperSize(PaperSize.B4);
            }
            fileInfo.setUri(uri);
            fileInfoList.add(fileInfo);
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. Appending the separator keeps a sibling such as dataDir + "x" from matching. An
     * IOException counts as inside, which excludes the path.
     */
    private boolean isInAppDataDir(final String path) {
        try {
            final String dataDir = new File(NWPApplication.getInstance().getApplicationContext()
                    .getApplicationInfo().dataDir).getCanonicalPath();
            final String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Reads with a single read call. The header is classified only when that call fills all
     * bufferSize bytes; otherwise, or on IOException, null is returned.
     */
    private String getMimeTypeByUri(int bufferSize, Uri uri) {
        String mimeType = null;
        try (final InputStream inputStream = NWPApplication.getInstance().getApplicationContext().getContentResolver().openInputStream(uri)) {
            final byte[] byteArray = new byte[bufferSize];
            final int readSize = inputStream.read(byteArray);
            if (readSize >= bufferSize) {
                mimeType = getMimeTypeByBinary(byteArray);
            }
        } catch (IOException e) {

        }
        return mimeType;
    }

    /**
     * Prefers the provider's DISPLAY_NAME and falls back to the URI's last path segment, which may
     * carry no extension.
     */
    private String getFileName(final Uri uri) {
        String fileName = getMediaValueByColumn(uri, MediaStore.MediaColumns.DISPLAY_NAME);
        if (fileName == null) {
            fileName = uri.getLastPathSegment();
        }
        return fileName;
    }

    /**
     * Tries the DATA column of the URI itself, then the document-id lookup in the MediaStore
     * external images table.
     */
    private String getFilePath(final Uri uri) {
        String filePath = getMediaValueByColumn(uri, MediaStore.MediaColumns.DATA);
        if (filePath == null) {
            filePath = getContentFilePathKitUpper(uri);
        }
        return filePath;
    }

    private String getMimeType(final Uri uri) {
        String mimeType = NWPApplication.getInstance().getApplicationContext().getContentResolver().getType(uri);
        if (mimeType == null) {
            mimeType = getMediaValueByColumn(uri, MediaStore.MediaColumns.MIME_TYPE);
        }
        return mimeType;
    }

    /**
     * Takes the second ':'-separated part of the document id (for an id "image:42" that is "42")
     * and looks up DATA for that _id. Any failure, such as a non-document URI or an id with no
     * ':', leaves the result null.
     */
    private String getContentFilePathKitUpper(final Uri uri) {
        String result = null;
        try {
            final String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            final String[] selectionArgs = {id};
            result = getMediaValueByColumn(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA,
                    "_id=?", selectionArgs);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Expects a non-null intent, because the URI extraction reads its ClipData and data without a
     * null check.
     */
    public List<UploadFileInfo> getInfoListWithNoAction(final Intent intent) {
        final ArrayList<Uri> uriArrayList = getUriListFromIntentForNoAction(intent);
        return getFileInfoListFromUri(uriArrayList);
    }

    public List<UploadFileInfo> getInfoListWithActionSend(final Intent intent) {
        final ArrayList<Uri> uriArrayList = getUriListFromIntentForSend(intent);
        return getFileInfoListFromUri(uriArrayList);
    }

    public List<UploadFileInfo> getInfoListWithActionSendMultiple(final Intent intent) {
        final ArrayList<Uri> uriArrayList = getUriListFromIntentForMultiple(intent);
        return getFileInfoListFromUri(uriArrayList);
    }

    /**
     * A name whose extension FileType recognises is kept. A null name, or one with an unrecognised
     * extension, is replaced by the current local time as 14 digits in yyyyMMddHHmmss form. If
     * PathUtils then finds no extension, one from getExtensionByMimeType is appended, e.g.
     * application/pdf gives the timestamp plus ".pdf".
     */
    String modifyFileNameByMime(final String mime, String name) {
        if (name == null || !isEnableExtension(name)) {
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            name = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        }
        final String extension = PathUtils.getExtension(name);
        if (extension == null) {
            return name + "." + getExtensionByMimeType(mime);
        }
        return name;
    }

    private boolean isEnableExtension(final String fileName) {
        final FileType type = FileType.fileTypeBy(PathUtils.getExtension(fileName));
        return type != FileType.OTHER && type != FileType.UNKNOWN;
    }

    /**
     * The lookup is lower-cased, so "IMAGE/PNG" gives "png". A null type maps to "pdf" and an
     * unlisted type to "other".
     */
    public String getExtensionByMimeType(final String mimeType) {
        if (mimeType == null) {
            return "pdf";
        }
        final String type = MIME_TO_EXT.get(mimeType.toLowerCase());
        if (type == null) {
            return "other";
        }
        return type;
    }

    private static final Map<String, String> MIME_TO_EXT;

    static {
        final Map<String, String> mimeToExtension = new HashMap<>();
        mimeToExtension.put("image/jpeg", "jpeg");
        mimeToExtension.put("image/*", "jpeg");
        mimeToExtension.put("image/png", "png");
        mimeToExtension.put("application/msword", "doc");
        mimeToExtension.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "doc");
        mimeToExtension.put("application/vnd.ms-excel", "xls");
        mimeToExtension.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xls");
        mimeToExtension.put("application/vnd.ms-powerpoint", "ppt");
        mimeToExtension.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", "ppt");
        mimeToExtension.put("application/pdf", "pdf");

        MIME_TO_EXT = Collections.unmodifiableMap(mimeToExtension);
    }

    private static final Map<String, String> EXT_TO_MIME;

    static {
        final Map<String, String> extensionToMime = new HashMap<>();
        extensionToMime.put("jpeg", "image/jpeg");
        extensionToMime.put("jpeg", "image/*");
        extensionToMime.put("png", "image/png");
        extensionToMime.put("doc", "application/msword");
        extensionToMime.put("docx", "application/msword");
        extensionToMime.put("xls", "application/vnd.ms-excel");
        extensionToMime.put("xlsx", "application/vnd.ms-excel");
        extensionToMime.put("ppt", "application/vnd.ms-powerpoint");
        extensionToMime.put("pptx", "application/vnd.ms-powerpoint");
        extensionToMime.put("pdf", "application/pdf");

        EXT_TO_MIME = Collections.unmodifiableMap(extensionToMime);
    }

    /**
     * The extension is lower-cased first, so "A.PDF" gives application/pdf. The result is null
     * when no extension is found or it is not a key of EXT_TO_MIME.
     */
    String getMimeTypeByFileName(final String fileName) {
        final String extension = PathUtils.getExtension(fileName);
        if (extension == null) {
            return null;
        }
        return EXT_TO_MIME.get(extension.toLowerCase());
    }

    /**
     * Matches the leading bytes against three signatures: FF D8 FF for JPEG, "%PDF" for PDF and
     * the eight-byte PNG header. Each byte is widened to int with sign extension, and masking with
     * 0xFF restores its unsigned value: byte 0xFF becomes -1, and -1 & 0xFF = 255. The array must
     * hold 8 bytes when neither of the first two checks matches.
     */
    String getMimeTypeByBinary(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        if ((bytes[0] & (0xFF & 0xFF)) == (0xFF & 0xFF) &&
                (bytes[1] & (0xD8 & 0xFF)) == (0xD8 & 0xFF) &&
                (bytes[2] & (0xFF & 0xFF)) == (0xFF & 0xFF)) {
            return "image/jpeg";
        } else if ((bytes[0] & (0x25 & 0xFF)) == (0x25 & 0xFF) &&
                (bytes[1] & (0x50 & 0xFF)) == (0x50 & 0xFF) &&
                (bytes[2] & (0x44 & 0xFF)) == (0x44 & 0xFF) &&
                (bytes[3] & (0x46 & 0xFF)) == (0x46 & 0xFF)) {
            return "application/pdf";
        } else if ((bytes[0] & (0x89 & 0xFF)) == (0x89 & 0xFF) &&
                (bytes[1] & (0x50 & 0xFF)) == (0x50 & 0xFF) &&
                (bytes[2] & (0x4E & 0xFF)) == (0x4E & 0xFF) &&
                (bytes[3] & (0x47 & 0xFF)) == (0x47 & 0xFF) &&
                (bytes[4] & (0x0D & 0xFF)) == (0x0D & 0xFF) &&
                (bytes[5] & (0x0A & 0xFF)) == (0x0A & 0xFF) &&
                (bytes[6] & (0x1A & 0xFF)) == (0x1A & 0xFF) &&
                (bytes[7] & (0x0A & 0xFF)) == (0x0A & 0xFF)) {
            return "image/png";
        } else {
            return "";
        }
    }

    // ストレージ用にcolumn指定で取得する
    private String getMediaValueByColumn(final Uri uri, final String column) {
        return getMediaValueByColumn(uri, column, null, null);
    }

    /**
     * Projects only the requested column and reads it from the first row, and try-with-resources
     * closes the cursor. Any exception, including a read from an empty cursor, is swallowed and
     * gives null.
     */
    private String getMediaValueByColumn(final Uri uri, final String column, final String selection,
                                         final String[] selectionArgs) {
        String result = null;
        try {
            final String[] columns = {column};
            try (Cursor cursor = NWPApplication.getInstance().getApplicationContext().getContentResolver()
                    .query(uri, columns, selection, selectionArgs, null)) {
                if (cursor != null) {
                    cursor.moveToFirst();
                    result = cursor.getString(0);
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * ファイル実体の情報をInfo内へ収める
     *
     * @param absolutePath ファイルの絶対パス
     * @return ファイルの必要情報
     */
    UploadFileInfo buildFileInfo(final Uri uri, final String absolutePath) {
        // Any exception while reading the file's details returns null, which the caller treats as
        // having no file-backed entry.
        final UploadFileInfo uploadFileInfo = new UploadFileInfo();
        uploadFileInfo.setUri(uri);
        try {
            final File file = new File(absolutePath);
            uploadFileInfo.setLocalFilePath(file.getPath());
            uploadFileInfo.setOriginalName(file.getName());
            uploadFileInfo.setFileInfo(FileInfoEditor.createFileInfo(file));
            uploadFileInfo.setFileType(FileType.getFileTypeFromFileName(file.getName()));
            if (uploadFileInfo.getFileType().isImage()) {
                uploadFileInfo.setPaperSize(PaperSize.B4);
            }
        } catch (Exception ignored) {
            return null;
        }
        return uploadFileInfo;
    }

    /**
     * Under ACTION_SEND the Intent's data is used when present. Otherwise the EXTRA_STREAM extra
     * is used whatever the action, so the list holds at most one URI.
     */
    private ArrayList<Uri> getUriListFromIntentForSend(final Intent intent) {
        final ArrayList<Uri> uriList = new ArrayList<>();
        if (intent == null) {
            return uriList;
        }

        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getData() != null) {
            uriList.add(intent.getData());
        } else if (intent.getExtras() != null && intent.getExtras().containsKey(Intent.EXTRA_STREAM)) {
            uriList.add(intent.getExtras().getParcelable(Intent.EXTRA_STREAM));
        }
        return uriList;
    }

    private ArrayList<Uri> getUriListFromIntentForMultiple(final Intent intent) {
        final ArrayList<Uri> uriList = new ArrayList<>();
        if (intent == null) {
            return uriList;
        }

        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            return getUris(intent, uriList);
        }
        return uriList;
    }

    /**
     * A non-null EXTRA_STREAM list replaces the passed-in list and is returned if it is non-empty.
     * Otherwise ClipData URIs are appended to it, skipping null items.
     */
    private ArrayList<Uri> getUris(final Intent intent, ArrayList<Uri> result) {
        if (intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM) != null) {
            result = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        }

        if (!result.isEmpty()) {
            return result;
        }

        final ClipData clipData = intent.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                final Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    result.add(uri);
                }
            }
        }
        return result;
    }

    /**
     * ClipData takes priority: when it exists, the Intent's data is never read.
     */
    private ArrayList<Uri> getUriListFromIntentForNoAction(final Intent intent) {
        final ArrayList<Uri> uriArrayList = new ArrayList<>();
        final ClipData clipData = intent.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                final Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uriArrayList.add(uri);
                }
            }
        } else if (intent.getData() != null) {
            uriArrayList.add(intent.getData());
        }
        return uriArrayList;
    }
}
