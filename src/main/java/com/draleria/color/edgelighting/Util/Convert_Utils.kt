/*
 * Converts color values between int lists, comma-joined strings and IntArrays, and stores Theme
 * lists as JSON through Application's theme-array storage. getConvertArray reads back what
 * convertColorArray writes, and getArrayIntFromString parses the text that convertArrayIntToString
 * builds.
 */
package com.draleria.color.edgelighting.Util

import android.graphics.Color
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.draleria.color.edgelighting.Model.Theme
import java.lang.reflect.Type
import java.util.StringTokenizer

object Convert_Utils {


     /**
      * Every value gets a trailing comma, so [1, 2] becomes "1,2,"; the tokenizer in
      * getArrayIntFromString skips the empty last token.
      */
     fun convertArrayIntToString(list: ArrayList<Int>): String {
        val stringBuilder = StringBuilder()
        for (i in list) {
            stringBuilder.append(i)
            stringBuilder.append(",")
        }
        return stringBuilder.toString()
    }

     @JvmStatic
     fun convertColorArray(arrayTheme: ArrayList<Theme>) {
        val json = Gson().toJson(arrayTheme)
        Application.putThemeArray(json)
    }

     @JvmStatic
     fun getConvertArray(): ArrayList<Theme> {
        val stringarry: String = Application.getThemeArray()

        // The anonymous TypeToken subclass keeps the List<Theme> element type that erasure would
        // otherwise lose, so Gson builds Theme objects.
        val type: Type? = object : TypeToken<List<Theme>>() {}.type
        // Gson gives null for the empty string saved before the first start.
        val array: List<Theme> = Gson().fromJson(stringarry, type) ?: emptyList()

        // Copies into an ArrayList to match the return type, whatever List class Gson built.
        val theme_new  = ArrayList<Theme>()
        theme_new.addAll(array)

        return theme_new
    }

    /**
     * Empty text gives an empty list; a token that is not an integer makes toInt throw
     * NumberFormatException.
     */
    fun getArrayIntFromString(text: String): ArrayList<Int> {

        val arrayList = ArrayList<Int>()

        val st = StringTokenizer(text, ",")

        val size = st.countTokens()

        for (i in 1..size) {
            arrayList.add(st.nextToken().toInt())
        }
        return arrayList
    }

    @JvmStatic
    fun convertArray(arraylist: ArrayList<Int>): IntArray {

        if (arraylist.size > 1) {
            // One slot longer than the input, so [A, B, C] becomes [A, B, C, A].
            val number = IntArray(arraylist.size + 1)
            var a: Int
            for (i in 0 until arraylist.size) {
                try {
                    a = arraylist[i]
                } catch (e: Exception) {
                    a = Color.RED
                }
                number[i] = a
            }
            // Repeat the first color at the end so the sequence wraps around
            number[arraylist.size] = number[0]
            return number
        } else {
            // With zero or one entry the result still has two slots: a single color is doubled,
            // and an empty list yields red twice.
            val number = IntArray(2)
            val a = try {
                if (arraylist.size == 1) {
                    arraylist[0]
                } else {
                    Color.RED
                }
            } catch (e: Exception) {
                Color.RED
            }
            number[0] = a
            number[1] = a
            return number
        }
    }
}
