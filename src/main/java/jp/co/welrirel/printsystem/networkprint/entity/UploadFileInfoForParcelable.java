/*
 * Carries the settings of one upload file through an Android `Parcel` by copying them from an
 * `UploadFileInfo`. The list helpers convert whole lists between `UploadFileInfo` and this type in
 * both directions. `writeToParcel` and the private `Parcel` constructor have to handle the same
 * fields in the same order, because a parcel holds only a sequence of values and no field names.
 */
package jp.co.welrirel.printsystem.networkprint.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.printsystem.networkprint.repository.util.FileType;
import jp.co.welrirel.printsystem.networkprint.repository.util.PaperSize;

public class UploadFileInfoForParcelable implements Parcelable {
    private String token ;
    private String name ;
    private PaperSize paperSize ;
    private Boolean printType ;
    private Boolean fitToPage;
    private int startPage;
    private int endPage;
    private String originalName;
    private String localFilePath;
    private String fileInfo;
    private FileType fileType;

    /**
     * `Parcelable` requires this `CREATOR` to rebuild objects when reading from a parcel. It hands
     * each read to the private `Parcel` constructor.
     */
    public static final Creator<UploadFileInfoForParcelable> CREATOR = new Creator<UploadFileInfoForParcelable>() {
        @Override
        public UploadFileInfoForParcelable createFromParcel(Parcel in) {
            return new UploadFileInfoForParcelable(in);
        }

        @Override
        public UploadFileInfoForParcelable[] newArray(int size) {
            return new UploadFileInfoForParcelable[size];
        }
    };

    /**
     * Copies each field one by one. A `null` argument throws a `NullPointerException` on the first
     * getter call.
     */
    public UploadFileInfoForParcelable(UploadFileInfo uploadFileInfo) {
        this.token = uploadFileInfo.getToken();
        this.name = uploadFileInfo.getName();
        this.paperSize = uploadFileInfo.getPaperSize();
        this.printType = uploadFileInfo.getPrintType();
        this.fitToPage = uploadFileInfo.getFitToPage();
        this.startPage = uploadFileInfo.getStartPage();
        this.endPage = uploadFileInfo.getEndPage();
        this.originalName = uploadFileInfo.getOriginalName();
        this.localFilePath = uploadFileInfo.getLocalFilePath();
        this.fileInfo = uploadFileInfo.getFileInfo();
        this.fileType = uploadFileInfo.getFileType();
    }

    /**
     * Reads in exactly the order `writeToParcel` writes: `token`, `name`, `paperSize`,
     * `printType`, `fitToPage`, `startPage`, `endPage`, `originalName`, `localFilePath`,
     * `fileInfo`, `fileType`. Reordering either side shifts every later value.
     */
    private UploadFileInfoForParcelable(Parcel in) {
        token = in.readString();
        name = in.readString();
        // Enums travel as their constant names. `valueOf` throws `IllegalArgumentException` when
        // the name matches no constant, and `NullPointerException` when the string read is `null`.
        paperSize = PaperSize.valueOf(in.readString());
        // Booleans are stored as ints, where any non-zero value reads as `true`. A written 1
        // becomes `true` and 0 becomes `false`.
        printType = in.readInt() != 0;
        fitToPage = in.readInt() != 0;
        startPage = in.readInt();
        endPage = in.readInt();
        originalName = in.readString();
        localFilePath = in.readString();
        fileInfo = in.readString();
        fileType = FileType.valueOf(in.readString());
    }

    /**
     * An instance built this way has `null` references and 0 for both pages. `writeToParcel` needs
     * `paperSize`, `printType`, `fitToPage` and `fileType` to be non-null before it can run.
     */
    public UploadFileInfoForParcelable() {
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.token);
        parcel.writeString(this.name);
        // Calling `name()` on a `null` enum, or unboxing a `null` `printType` or `fitToPage` two
        // lines below, throws a `NullPointerException` while writing.
        parcel.writeString(this.paperSize.name());
        parcel.writeInt(printType ? 1 : 0);
        parcel.writeInt(fitToPage ? 1 : 0);
        parcel.writeInt(startPage);
        parcel.writeInt(endPage);
        parcel.writeString(originalName);
        parcel.writeString(localFilePath);
        parcel.writeString(fileInfo);
        parcel.writeString(fileType.name());
    }

    /**
     * Builds one wrapper per element in list order, and does not use the state of the instance it
     * is called on. An empty list gives an empty result, and a `null` list throws
     * `NullPointerException`.
     */
    public ArrayList<UploadFileInfoForParcelable> createParcelableList(List<UploadFileInfo> serializableList) {
        ArrayList<UploadFileInfoForParcelable> parcelableList = new ArrayList<>();
        for(UploadFileInfo uploadFileInfo : serializableList) {
            parcelableList.add(new UploadFileInfoForParcelable(uploadFileInfo));
        }
        return parcelableList;
    }

    public ArrayList<UploadFileInfo> createSerializableList(List<UploadFileInfoForParcelable> parcelableList) {
        ArrayList<UploadFileInfo> serializableList = new ArrayList<>();
        // A `null` or empty input returns a new empty list, so callers never receive `null`.
        if(parcelableList == null || parcelableList.isEmpty()) {
            return serializableList;
        }
        // The fields are read directly because they belong to the same class. Each element
        // produces a fresh `UploadFileInfo`, so changes to the result do not touch the wrappers.
        // Referenced values such as strings are shared, not copied.
        for(UploadFileInfoForParcelable fileInfoForParcelable : parcelableList) {
            UploadFileInfo uploadFileInfo = new UploadFileInfo();
            uploadFileInfo.setToken(fileInfoForParcelable.token);
            uploadFileInfo.setName(fileInfoForParcelable.name);
            uploadFileInfo.setPaperSize(fileInfoForParcelable.paperSize);
            uploadFileInfo.setPrintType(fileInfoForParcelable.printType);
            uploadFileInfo.setFitToPage(fileInfoForParcelable.fitToPage);
            uploadFileInfo.setStartPage(fileInfoForParcelable.startPage);
            uploadFileInfo.setEndPage(fileInfoForParcelable.endPage);
            uploadFileInfo.setOriginalName(fileInfoForParcelable.originalName);
            uploadFileInfo.setLocalFilePath(fileInfoForParcelable.localFilePath);
            uploadFileInfo.setFileInfo(fileInfoForParcelable.fileInfo);
            uploadFileInfo.setFileType(fileInfoForParcelable.fileType);
            serializableList.add(uploadFileInfo);
        }
        return serializableList;
    }
}
