/*
 * Paper sizes that pair the size string, such as "POSTCARD", with an upload setting button ID from
 * UploadParamResource, so a selected button converts to a size and a size back to its button.
 */
package jp.co.welrirel.printsystem.networkprint.repository.util;

import jp.co.welrirel.printsystem.networkprint.entity.constants.UploadParamResource;

public enum PaperSize {
    A4("A4", UploadParamResource.PAPER_SIZE_A4_RESOURCE),
    A3("A3", UploadParamResource.PAPER_SIZE_A3_RESOURCE),
    B4("B4", UploadParamResource.PAPER_SIZE_B4_RESOURCE),
    B5("B5", UploadParamResource.PAPER_SIZE_B5_RESOURCE),
    POST_CARD("POSTCARD", UploadParamResource.PAPER_SIZE_POSTCARD_RESOURCE),
    UN_SPECIFIED("UNSPECIFIED", UploadParamResource.PAPER_SIZE_UNSPECIFIED_RESOURCE);

    private String size;
    private int uploadButton;

    PaperSize(String size, int uploadButton) {
        this.size = size;
        this.uploadButton = uploadButton;
    }

    public int getButtonIdForUpsetting() {
        return uploadButton;
    }

    public String getSize() {
        return size;
    }
    public boolean isA3() {
        return this == A3;
    }

    /**
     * Linear search over values() in declaration order, where the first constant whose button ID
     * equals buttonId wins. An ID matching no constant returns null, so callers must handle null.
     */
    public static PaperSize getSizeFromUpsettingId(int buttonId) {
        for (PaperSize size : values()) {
            if (buttonId == size.getButtonIdForUpsetting()) {
                return size;
            }
        }
        return null;
    }
}
