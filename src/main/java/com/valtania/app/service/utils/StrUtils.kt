/*
 * Splits a string into fixed-length chunks, logging each with an arrow before the middle one; null
 * or empty input returns null.
 */
package com.valtania.app.service.utils

object StrUtils {

    //将一个长字符串按指定长度分行显示
    fun getStrList(inputString: String?, length: Int):List<String>? {
        if (inputString.isNullOrEmpty()) return null
        val result = ArrayList<String>()
        // Ceiling division, so length must be positive: 10 characters with length 4 give 3 rows,
        // with middle row 2.
        var size = (inputString.length + length - 1) / length  //总行数
        var middle_num=(size+1)/2 //取中间行
        println("长度:" + inputString.length)
        println("可以分为:" + size + "行")
        val array = inputString.toCharArray()
        var index = 0
        var i = 0
        while (i < array.size) {
            print("中间行="+middle_num+"当前行:"+(index+1)+"")
            var childStr = array[i].toString()
            for (j in 1 until length) {
                val k = i + j
                // The last chunk may be shorter, e.g. "ij" after "abcd" and "efgh".
                if (k < array.size) {
                    childStr += array[k]
                }
            }

            if(index+1==middle_num) {
                print("--->")
            }

            println(childStr)

            result.add(childStr)
            index++
            i += length
        }
        return result
    }

}
