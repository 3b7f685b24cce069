/*
 * Holds the file id and the token for a file information request.
 */
package jp.co.welrirel.printsystem.networkprint.entity.request

import java.io.Serializable

class FileInfoRequest : Serializable {

    /**
     * ファイルID
     */
    var fileId = 0
    /**
     * トークン
     */
    var token = ""
}
