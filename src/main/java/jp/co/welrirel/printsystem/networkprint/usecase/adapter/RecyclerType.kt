/*
 * Maps row types to integer codes; fromInt returns BODY for any unmatched value, so fromInt(2)
 * yields BODY.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.adapter

enum class RecyclerType(private val int : Int){
    HEADER(0),
    FOOTER(1),
    BODY(3)
    ;
    fun getInt():Int{
        return int
    }
    companion object {
        fun fromInt(value: Int): RecyclerType =
            values().find { it.getInt() == value  } ?: BODY
    }
}
