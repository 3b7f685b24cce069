package jp.co.welrirel.printsystem.networkprint.repository.util;

public enum PaperSize {
    A4("A4", 2131231383),
    A3("A3", 2131231382),
    B4("B4", 2131231384),
    B5("B5", 2131231385),
    POST_CARD("POSTCARD", -100),
    UN_SPECIFIED("UNSPECIFIED", 0);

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
     * Returns the first constant whose id matches, or null if none does, so callers must handle
     * null. An id of 0 gives UN_SPECIFIED.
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
