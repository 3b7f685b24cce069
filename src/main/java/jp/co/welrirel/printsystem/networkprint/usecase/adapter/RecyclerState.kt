/*
 * Holds one list row's type, text and number; the no-argument constructor leaves BODY, an empty
 * string and -1.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.adapter

class RecyclerState{
    var type: RecyclerType = RecyclerType.BODY
    var text: String = ""
    var num: Int = -1

    constructor(){}

    constructor(type: RecyclerType, text: String, num: Int){
        this.type = type
        this.text = text
        this.num = num
    }

}
