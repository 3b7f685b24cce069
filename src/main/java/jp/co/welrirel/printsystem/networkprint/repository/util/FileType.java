/*
 * Classifies files by extension and by server type name. Each constant holds image, document and
 * postcard flags, an icon resource and zero or more lowercase extensions. getFileTypeFromFileName
 * takes the extension from PathUtils, and fileTypeBy matches it against those lists. The constants
 * without extensions match no extension and are reached by name, for example through the
 * @SerializedName values Gson reads.
 */
package jp.co.welrirel.printsystem.networkprint.repository.util;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.welrirel.printsystem.networkprint.R;

public enum FileType {
    DOC(false, true, false, R.drawable.ic_file_doc, "doc"),
    DOCX(false, true, false, R.drawable.ic_file_docx, "docx"),
    XLS(false, true, false, R.drawable.ic_file_xls, "xls"),
    XLSX(false, true, false, R.drawable.ic_file_xlsx, "xlsx"),
    PPT(false, true, false, R.drawable.ic_file_ppt, "ppt"),
    PPTX(false, true, false, R.drawable.ic_file_pptx, "pptx"),
    PDF(false, true, false, R.drawable.ic_file_pdf, "pdf"),
    /**
     * JPG is the only constant with two extensions, so both "jpg" and "jpeg" map to it.
     */
    JPG(true, false, false, R.drawable.ic_file_jpeg, "jpg", "jpeg"),
    PNG(true, false, false, R.drawable.ic_file_png, "png"),
    /**
     * Constants from OTHER onward take no extensions, so fileTypeBy never returns them by a match.
     * OTHER and UNKNOWN are only its fallbacks.
     */
    OTHER(false, false, false, R.drawable.ic_file_other),
    UNKNOWN(false, false, false, R.drawable.ic_file_unknown),
    FOLDER(false, false, false, R.drawable.file_icon_folder),
    POSTCARD(false, false, true, R.drawable.ic_file_unknown),
    @SerializedName("IMAGE") PHOTO(true, false, false, R.drawable.ic_file_unknown),
    @SerializedName("DOCUMENT") DOCUMENT(false, true, false, R.drawable.ic_file_unknown),
    @SerializedName("IMAGE_POSTCARD") PHOTO_POSTCARD(true, false, true, R.drawable.ic_file_unknown),
    @SerializedName("DOCUMENT_POSTCARD") DOC_POSTCARD(false, true, true, R.drawable.ic_file_unknown);

    private boolean image;
    private boolean document;
    private boolean postCard;
    private int iconId;
    private List<String> extensions;

    FileType(boolean image, boolean document, boolean postCard, int iconId, String... extensions) {
        this.image = image;
        this.document = document;
        this.postCard = postCard;
        this.iconId = iconId;
        this.extensions = Arrays.asList(extensions);
    }

    public boolean isImage() {
        return image;
    }

    public boolean isDocument() {
        return document;
    }

    public boolean isPostCard() {
        return postCard;
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * Null or empty input gives UNKNOWN. Otherwise the lowercased extension is looked up in
     * declaration order, and an unmatched one gives OTHER: "PDF" gives PDF, "JPEG" gives JPG and
     * "txt" gives OTHER. No leading dot is expected, so ".pdf" gives OTHER.
     */
    public static FileType fileTypeBy(String fileExtension) {
        if (fileExtension == null || fileExtension.isEmpty()) {
            return UNKNOWN;
        }
        String lowerCaseExtension = fileExtension.toLowerCase();

        for (FileType fileType : values()) {
            if (fileType.extensions.contains(lowerCaseExtension)) return fileType;
        }

        return OTHER;
    }

    /**
     * A name with no dot yields null from PathUtils and so UNKNOWN. "report.final.DOCX" gives
     * DOCX, because only the text after the last dot counts.
     */
    public static FileType getFileTypeFromFileName(String fileName) {
        return fileTypeBy(PathUtils.getExtension(fileName));
    }

    /**
     * Gathers the extensions of every document constant in declaration order: doc, docx, xls,
     * xlsx, ppt, pptx, pdf. DOCUMENT and DOC_POSTCARD add nothing because they have no extensions.
     * The returned list cannot be modified.
     */
    public static List<String> getDocumentExtensions() {
        List<String> documentExtension = new ArrayList<>();
        for (FileType fileType : values()) {
            if (fileType.isDocument()) {
                documentExtension.addAll(fileType.extensions);
            }
        }
        return Collections.unmodifiableList(documentExtension);
    }

    /**
     * Every constant except OTHER and UNKNOWN counts as supported, including FOLDER and the
     * postcard types.
     */
    public boolean isSupportedOnNwps() {
        return !(this == OTHER || this == UNKNOWN);
    }
    
    public boolean isWord() {
        return this == DOC || this == DOCX;
    }
    
    public boolean isExcel() {
        return this == XLS || this == XLSX;
    }
    
    public boolean isPowerPoint() {
        return this == PPT || this == PPTX;
    }
    
    public boolean isPdf() {
        return this == PDF;
    }
}
