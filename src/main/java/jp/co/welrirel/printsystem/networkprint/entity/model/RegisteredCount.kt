/*
 * Holds registered document, image and postcard counts, each defaulting to zero.
 */
package jp.co.welrirel.printsystem.networkprint.entity.model

class RegisteredCount {
    var documents = 0
    var images = 0
    var postcards = 0
}
